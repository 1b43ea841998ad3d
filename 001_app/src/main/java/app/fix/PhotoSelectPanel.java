/*
 * Shows one album as a single button labelled with the album's name. Clicking the button asks the
 * ToolPanel to show that album. The panel lays its content out left to right and centres itself
 * horizontally.
 */
package app.fix;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import app.imaging.ImageProcessor;

public class PhotoSelectPanel extends JPanel implements ActionListener {
	private ToolPanel selector;
	private ImageProcessor album;
	
	public PhotoSelectPanel(ImageProcessor album, ToolPanel selector) {
		super();
		
		this.selector = selector;
		this.album = album;
		
		buildUi();	
	}
	
	private void buildUi() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setAlignmentX(JComponent.CENTER_ALIGNMENT);
		
		// The button's minimum, preferred and maximum sizes are all 180 pixels wide, so BoxLayout
		// keeps it at that width whatever the name's length. Its height is left to the look and
		// feel.
		JButton btn = new JButton(album.getName()) {
			public Dimension getMinimumSize() {
				return new Dimension(180, super.getMinimumSize().height);
			}
			public Dimension getPreferredSize() {
				return new Dimension(180, super.getPreferredSize().height);
			}
			public Dimension getMaximumSize() {
				return new Dimension(180, super.getMaximumSize().height);
			}
		};
		btn.addActionListener(this);
		btn.setActionCommand("select");
		add(btn);
	}
	
	/**
	 * Any action event leads to this same call, whatever its action command.
	 */
	public void actionPerformed(ActionEvent e) {
		selector.showTool(this.album);
	}
}
