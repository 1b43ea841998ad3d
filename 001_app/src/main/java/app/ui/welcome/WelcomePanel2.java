/*
 * Builds the welcome page: a painted decorative strip on the west and a vertical center column
 * holding the logo with the validation panel, the quickstart panel, and a bottom row with the
 * webspace and sync status boxes. The panel is non-opaque so the parent's background shows through
 * everywhere the children do not paint. The logo is a link label wired to this panel, and
 * actionPerformed opens the home page URL from the version properties in a browser. The controller
 * is handed on to the quickstart and validation panels built here.
 */
package app.ui.welcome;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.browser.BrowserLauncher;
import app.desktop.VersionProperties;
import app.swing.LinkLabel;
import app.swing.WrappedTextLabel;
import app.ui.AppController;
import app.ui.ColorPalette;
import app.ui.IconCache;

/**
 * The welcome page panel showing the logo, the quickstart panel and the webspace and sync status
 * boxes.
 */
public class WelcomePanel2 extends JPanel implements ActionListener {

	/**
	 * The controller of the application.
	 */
	protected AppController controller;

	/**
	 * The alpha value of this panel.
	 */
	protected int alpha = 0xFF;

	/**
	 * The font to be drawn on the panel.
	 */
	protected Font font = new Font("Dialog", Font.BOLD, 48);

	/**
	 * The smaller font of this panel.
	 */
	protected Font smallFont = new Font("Dialog", Font.BOLD, 26);

	protected long timestamp = 0L;

	/**
	 * The first panel containing the description of this welcome panel.
	 */
	protected JPanel centerPanel;

	/**
	 * The second panel containing important application controls like the webspace access or the
	 * upgrade button panel.
	 */
	protected JPanel bottomPanel;

	/**
	 * The quickstart panel.
	 */
	protected QuickstartPanel quickstartPanel;

	/**
	 * Creates a new welcome page panel.
	 * 
	 * @param controller the controller of the application
	 */
	public WelcomePanel2(AppController controller) {
		// Must be assigned before buildUi, which passes it to QuickstartPanel and ValidationPanel.
		this.controller = controller;
		buildUi();
		setOpaque(false);
	}

	/**
	 * Builds the layout of this panel.
	 */
	protected void buildUi() {
		setLayout(new BorderLayout());

		// Paints a solid background, a faint white gradient over it inset by one pixel, then a
		// background-colored triangle over the lower-right half, so the gradient shows only in the
		// upper-left triangle.
		final JComponent leftPanel = new JComponent() {
			public void paintComponent(Graphics g) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);

				g2.setColor(ColorPalette.getInstance()
						.getColor("welcome.title.background"));
				g2.fillRect(0, 0, getWidth(), getHeight());

				// The gradient end point uses integer division by the height; at the preferred
				// 64x512 size it runs from (0,0) to (64, 64*64/512 = 8).
				g2.setPaint(new GradientPaint(0, 0, new Color(0xFF, 0xFF, 0xFF,
						64), getWidth(), (getWidth() * getWidth()) / getHeight(),
						new Color(0xFF, 0xFF, 0xFF, 8)));

				g2.fillRect(1, 1, getWidth() - 2, getHeight() - 2);

				g2.setColor(ColorPalette.getInstance().getColor(
						"welcome.title.background"));
				g2.fillPolygon(new int[] { getWidth() - 1, getWidth() - 1, 1 },
						new int[] { 0, getHeight(), getHeight() }, 3);

				// Resets the hint so later painting with this Graphics is not antialiased.
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_OFF);
			}
		};
		// Width is pinned to 64 pixels at minimum, preferred and maximum, while the height may
		// stretch.
		leftPanel.setOpaque(false);
		leftPanel.setMinimumSize(new Dimension(64, 128));
		leftPanel.setPreferredSize(new Dimension(64, 512));
		leftPanel.setMaximumSize(new Dimension(64, 16384));

		this.add(leftPanel, BorderLayout.WEST);

		centerPanel = new JPanel();
		centerPanel.setOpaque(false);
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));

		JPanel p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.setAlignmentX(LEFT_ALIGNMENT);
		// The label gets this panel as listener with command "website"; actionPerformed opens the
		// home page without checking the command.
		LinkLabel l = new LinkLabel("", IconCache.getInstance().getIcon(
				"logofull.png"), this, "website");
		l.setAlignmentY(TOP_ALIGNMENT);
		p.add(l);
		p.add(Box.createHorizontalGlue());
		// The glue pushes the validation panel to the right edge of the logo row.
		p.add(new ValidationPanel(controller));
		centerPanel.add(p);

		quickstartPanel = new QuickstartPanel(controller);
		quickstartPanel.setAlignmentX(LEFT_ALIGNMENT);

		centerPanel.add(Box.createVerticalStrut(10));
		centerPanel.add(quickstartPanel);
		centerPanel.add(Box.createVerticalStrut(10));

		
		bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);
		bottomPanel.setAlignmentX(LEFT_ALIGNMENT);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		
		WebspacePanel webspacePanel = new WebspacePanel();
		// Alignment 0 top-aligns both boxes in the horizontal row, so boxes of different heights
		// line up at the top.
		webspacePanel.setAlignmentY(0);
		bottomPanel.add(webspacePanel);		
		
		SyncStatusPanel syncStatusPanel = new SyncStatusPanel();
		syncStatusPanel.setAlignmentY(0);
		bottomPanel.add(Box.createHorizontalStrut(10));
		bottomPanel.add(syncStatusPanel);
		
		// layout invalidate
		bottomPanel.revalidate();
		bottomPanel.repaint();
		
		centerPanel.add(bottomPanel);
		
		add(centerPanel, BorderLayout.CENTER);
	}

	/**
	 * Builds a titled box with text wrapped at 256 pixels above a right-aligned button; the button
	 * gets no listener here.
	 */
	private JPanel createSection(String title, String text, String buttonText, Icon icon) {
		JPanel mainBox = new JPanel();
		mainBox.setOpaque(false);
		mainBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		mainBox.setBorder(BorderFactory.createTitledBorder(title));
		mainBox.setLayout(new BoxLayout(mainBox, BoxLayout.Y_AXIS));
		
		WrappedTextLabel wrappedLabel = new WrappedTextLabel(text, 256);
		wrappedLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		mainBox.add(wrappedLabel);
		
		JPanel box = new JPanel();
		box.setOpaque(false);
		box.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		box.setLayout(new BoxLayout(box, BoxLayout.X_AXIS));
		box.add(Box.createHorizontalGlue());
		
		JButton button = new JButton(buttonText, icon);
		button.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.add(button);
		
		mainBox.add(box);
		return mainBox;
	}
	
	/**
	 * Returns the logo panel.
	 */
	private JPanel createLogoRow() {
		// The two glues keep the logo horizontally centered when the row is wider than the icon.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);
		panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);

		JLabel logoLabel = new JLabel(IconCache.getInstance().getIcon(
				"logofull.png"));
		logoLabel.setAlignmentY(0.5f);

		panel.add(Box.createHorizontalGlue());
		panel.add(logoLabel);
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	/**
	 * Returns a panel containing a centered validation panel.
	 */
	private JPanel createAdRow() {
		// A fresh ValidationPanel is created on each call, centered between two glues.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);
		panel.setAlignmentY(JPanel.TOP_ALIGNMENT);

		panel.add(Box.createHorizontalGlue());
		panel.add(new ValidationPanel(controller));
		panel.add(Box.createHorizontalGlue());
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Reads the "web.home" property on every call, so any action routed to this panel opens
		// that address.
		BrowserLauncher.open(VersionProperties.getInstance().getProperty("web.home"));
	}

}
