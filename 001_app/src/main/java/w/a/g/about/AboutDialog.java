package w.a.g.about;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import app.swing.LinkLabel;
import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import app.util.SwingUtils;
import app.browser.BrowserLauncher;
import w.a.d.i18n.LocalizedStrings;

public class AboutDialog extends JDialog implements ActionListener, WindowListener {
	
	private AboutContent model;
	private JEditorPane editorPane;
	private JPanel logoRow, footerPanel, buttonRow;
	
	public AboutDialog(JFrame parent, AboutContent model) {
		// Passing true makes the dialog modal, so it blocks input to the parent frame until it is
		// disposed.
		super(parent, true);
		this.model = model;
		build();
		// The default close action is turned off, so closing the window is handled only by
		// windowClosing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
		setResizable(false);
	}
	
	private void build() {
		JPanel topLevelPanel = new JPanel();
		BorderLayout borderLayout = new BorderLayout();
		topLevelPanel.setLayout(borderLayout);
		topLevelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The 10-pixel vertical gap separates the logo row in CENTER from the button row in SOUTH.
		borderLayout.setVgap(10);
		// begin build
		buildLogoRow();
		topLevelPanel.add(logoRow, BorderLayout.CENTER);
		buildButtonRow();
		topLevelPanel.add(buttonRow, BorderLayout.SOUTH);
		getContentPane().add(topLevelPanel);
		setTitle(model.getTitle());
	}
	
	private void buildButtonRow() {
		buttonRow = new JPanel();
		buttonRow.setLayout(new BoxLayout(buttonRow, BoxLayout.X_AXIS));
		// The leading glue takes up all free width, which pushes the close button to the right
		// edge.
		buttonRow.add(Box.createHorizontalGlue());
		// close button
		JButton closeButton = SwingUtils.createButton(model.getCloseText(), model.getCloseIcon());
		closeButton.addActionListener(this);
		// actionPerformed checks for "close" to dispose the dialog instead of opening a link.
		closeButton.setActionCommand("close");
		buttonRow.add(closeButton);
	}
	
	private void buildLogoRow() {
		logoRow = new JPanel();
		logoRow.setLayout(new BoxLayout(logoRow, BoxLayout.X_AXIS));
		JComponent logo = model.getLogo();
		// Both the logo and the info panel use TOP_ALIGNMENT, so in this horizontal BoxLayout they
		// line up along their top edges even when their heights differ.
		logo.setAlignmentY(Component.TOP_ALIGNMENT);
		logoRow.add(logo);
		logoRow.add(Box.createHorizontalStrut(10));
		logoRow.add(createInfoPanel());
	}
	
	private JPanel createInfoPanel() {
		JPanel infoPanel = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				// Paints a white fill and a one-pixel gray outline without calling super.
				// Subtracting 1 keeps the outline inside the bounds: a 340x200 panel gets its
				// rectangle from (0,0) to (339,199).
				g.setColor(Color.white);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(Color.gray);
				g.drawRect(0, 0, getWidth()-1, getHeight()-1);
			}
		};
		infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		infoPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		infoPanel.setBackground(Color.white);
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
	
		// replaceAll treats its second argument as a replacement pattern, so a '$' or '\' in the
		// version would be interpreted rather than copied. For example, a template "Version
		// %VERSION%" with version "2.1" yields "Version 2.1".
		String versionText = LocalizedStrings.getInstance()
				.getString("about.version").replaceAll("%VERSION%", model.getVersion());
		// Every WrappedTextLabel here gets the same 320 argument and LEFT_ALIGNMENT, so the text
		// blocks line up in the vertical BoxLayout.
		WrappedTextLabel versionLabel = new WrappedTextLabel(versionText, 320);
		versionLabel.setAntialiased(true);
		versionLabel.setFont(UiFonts.BOLD_14);
		versionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(versionLabel);
		
		WrappedTextLabel copyrightLabel = new WrappedTextLabel("(c) Example Software 2005-2007", 320);
		copyrightLabel.setAntialiased(true);
		copyrightLabel.setFont(UiFonts.PLAIN_10);
		copyrightLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(copyrightLabel);
		
		infoPanel.add(Box.createVerticalStrut(16));
		
		WrappedTextLabel textLabel = new WrappedTextLabel(
				LocalizedStrings.getInstance().getString("about.text"), 320);
		textLabel.setAntialiased(true);
		textLabel.setFont(UiFonts.PLAIN_12);
		textLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(textLabel);
		
		infoPanel.add(Box.createVerticalStrut(16));
		
		// website link
		LinkLabel webLink = new LinkLabel(model.getWebText(), this, model.getWebUrl());
		webLink.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(webLink);

		infoPanel.add(Box.createVerticalStrut(16));

		// The glue absorbs any extra height, so the acknowledgement block sits at the bottom of
		// the info panel when there is spare room.
		infoPanel.add(Box.createVerticalGlue());
		
		WrappedTextLabel ackLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("about.acknowledgements"), 320);
		ackLabel.setAntialiased(true);
		ackLabel.setFont(UiFonts.BOLD_12);
		ackLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(ackLabel);
		
		infoPanel.add(Box.createVerticalStrut(5));

		infoPanel.add(createLinkRow("JLayer by JavaZoom", "http://www.javazoom.net"));
		infoPanel.add(createLinkRow("JRegistryKey by BEC Technologies, Inc.", "http://sourceforge.net/projects/jregistrykey"));
		infoPanel.add(createLinkRow("JCalendar by Alex Sample", "http://www.alexsample.example"));
		infoPanel.add(createLinkRow("EXIF metadata extractor by Chris Example", "http://www.chrisexample.example/code/exif/"));
		
		return infoPanel;
	}
	
	/**
	 * Builds one bullet-and-link row. Its maximum size is pinned to its preferred size, so the
	 * vertical BoxLayout does not stretch the row into spare width or height.
	 */
	private JPanel createLinkRow(String label, String url) {
		JPanel links = new JPanel() {
			@Override
			public Dimension getMaximumSize() {
				return getPreferredSize();
			}
		};
		links.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Non-opaque so that the white background painted by the info panel shows through.
		links.setOpaque(false);
		links.setLayout(new BoxLayout(links, BoxLayout.X_AXIS));
		
		links.add(new JLabel(model.getBulletIcon()));
		
		links.add(Box.createHorizontalStrut(10));
		// The dialog is passed as the link's listener, which is how a click on the link reaches
		// actionPerformed.
		LinkLabel ll = new LinkLabel(label, this, url);
		ll.setFont(UiFonts.PLAIN_10);
		links.add(ll);
		
		return links;
	}
	
	// implements ActionListener
	
	@Override
	public void actionPerformed(ActionEvent e) {
		final String command = e.getActionCommand();
		// Only the close button sends "close". Any other command is taken as an address and handed
		// to BrowserLauncher.open.
		if ("close".equals(command)) {
			dispose();
		} else {
			BrowserLauncher.open(command);
		}
	}

	// implements WindowListener

	public void windowActivated(WindowEvent e) { }

	public void windowClosed(WindowEvent e) { }

	/**
	 * Reached because the default close operation is DO_NOTHING_ON_CLOSE. Disposing here makes the
	 * window's close box act like the close button.
	 */
	public void windowClosing(WindowEvent e) {
		dispose();
	}

	public void windowDeactivated(WindowEvent e) { }

	public void windowDeiconified(WindowEvent e) { }

	public void windowIconified(WindowEvent e) { }

	public void windowOpened(WindowEvent e) { }
}
