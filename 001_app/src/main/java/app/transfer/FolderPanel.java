/*
 * Builds the first wizard step: two bold wrapped messages, the current download folder and a
 * button to change it. The folder shown comes from the applet's ImageDownloader. The button opens
 * a directories-only chooser and hands the chosen folder to ImageDownloader.setDestination. The
 * label then shows whatever destination the downloader holds afterwards, which is also the case
 * when the folder is refused and the downloader falls back to its own choice.
 */
package app.transfer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.swing.UiFonts;
import app.swing.WrappedTextLabel;
import w.a.d.i18n.LocalizedStrings;

public class FolderPanel extends JPanel implements ActionListener, PropertyChangeListener {
	private TransferApplet applet;
	private JLabel pathLabel;
	private JFileChooser folderChooser;

	public FolderPanel(TransferApplet applet) {
		this.applet = applet;
		this.buildUi();
	}

	private void buildUi() {
		this.setOpaque(false);
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		WrappedTextLabel label;

		label = new WrappedTextLabel(LocalizedStrings.getInstance().getString(
				"transfer_applet.init").replace("%SERVICE%", this.applet.getServiceName()),
				384);
		label.setAlignmentX(LEFT_ALIGNMENT);
		label.setFont(UiFonts.BOLD_12);
		label.setAntialiased(true);
		this.add(label);

		this.add(Box.createVerticalStrut(10));

		label = new WrappedTextLabel(LocalizedStrings.getInstance().getString(
				"transfer_applet.gathering"), 384);
		label.setAlignmentX(LEFT_ALIGNMENT);
		label.setFont(UiFonts.BOLD_12);
		label.setAntialiased(true);
		this.add(label);

		this.add(Box.createVerticalStrut(10));

		// Capping the maximum height at the preferred height stops the vertical BoxLayout from
		// stretching this row into spare space, while still letting it widen.
		JPanel currentFolderPanel = new JPanel() {
			@Override
			public Dimension getMaximumSize() {
				return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);
			}
		};
		currentFolderPanel.setOpaque(false);
		currentFolderPanel.setLayout(new BoxLayout(currentFolderPanel, BoxLayout.X_AXIS));
		// Read at construction, so the downloader must already exist; the applet creates it in
		// init, before start builds the wizard.
		this.pathLabel = new JLabel(this.applet.getDownloader().getDestination().getAbsolutePath());
		// A minimum width of 128 pixels lets a long path shrink to that width when the row runs
		// short of space.
		this.pathLabel.setMinimumSize(new Dimension(128, this.pathLabel.getPreferredSize().height));
		currentFolderPanel.add(this.pathLabel);
		currentFolderPanel.add(Box.createHorizontalStrut(10));
		currentFolderPanel.add(Box.createHorizontalGlue());
		JButton changeFolderButton = new JButton(LocalizedStrings.getInstance().getString(
				"transfer_applet.change_folder"));
		changeFolderButton.setActionCommand("change");
		changeFolderButton.addActionListener(this);
		currentFolderPanel.add(changeFolderButton);
		currentFolderPanel.setAlignmentX(LEFT_ALIGNMENT);
		this.add(currentFolderPanel);

		this.add(Box.createVerticalStrut(10));
	}

	public void actionPerformed(ActionEvent event) {
		if ("change".equals(event.getActionCommand())) {
			// The chooser starts in the parent of the current destination with that destination
			// preselected, so it opens on the folder in use.
			JFileChooser folderChooser = new JFileChooser(this.applet.getDownloader().getDestination().getParentFile());
			folderChooser.setSelectedFile(this.applet.getDownloader().getDestination());
			folderChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (folderChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				File selectedFolder = folderChooser.getSelectedFile();
				// If the approved selection is null or not an existing directory, for example a
				// typed name that does not exist, the directory the chooser is showing is used
				// instead.
				if ((selectedFolder == null) || !selectedFolder.isDirectory()) {
					selectedFolder = folderChooser.getCurrentDirectory();
				}
				// setDestination tries to create a new numbered subfolder inside the chosen
				// folder. On failure it has already switched back to its default choice, so only
				// the error message is needed here.
				if (!this.applet.getDownloader().setDestination(selectedFolder)) {
					JOptionPane
							.showMessageDialog(this, LocalizedStrings.getInstance().getString(
									"transfer_applet.impossible_folder"),
									LocalizedStrings.getInstance().getString("bradaro.error"),
									JOptionPane.ERROR_MESSAGE);
				}
				// Refreshed in both outcomes, because the downloader replaces its destination on
				// success and on failure alike.
				this.pathLabel.setText(this.applet.getDownloader().getDestination()
						.getAbsolutePath());
			}
		}
	}

	public void propertyChange(PropertyChangeEvent event) {
	}
}
