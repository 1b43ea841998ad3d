/*
 * Shows one photo's preview, resolution, file size and action toolbar on the left and its editable
 * title, comment and date on the right, with previous and next buttons at the sides that call a
 * PhotoNavigator. setPhoto saves edits to the current photo, moves the listener registration to
 * the new one, reloads the fields and rebuilds the toolbar from a PhotoMenuModel. Toolbar clicks
 * and key bindings both arrive in actionPerformed, which forwards non-navigation commands to that
 * model. onPhotoChanged refreshes parts of the display when the shown photo reports a change, and
 * commit writes pending text edits back.
 */
package app.album.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import print.service.api.Order;
import print.service.api.ProbeOptions;
import app.ui.AppController;
import app.ui.IconCache;
import app.ui.PhotoThumbnail2;
import app.ui.menu.MenuItem2;
import app.ui.menu.PhotoMenuModel;
import app.swing.IconButton;
import app.swing.KeyBindingAction;
import app.swing.TextClipboardMenu;
import app.swing.UiFonts;
import app.util.FormatUtils;
import w.a.d.i18n.LocalizedStrings;
import app.widgets.date.DatePicker;

/**
 * Fotoeigenschaften.
 * Vorschau und Toolbar links, Titel, Kommentar und Aufnahmedatum rechts.
 */
public class PhotoInfoPanel extends JPanel
				 implements ActionListener, ProbeOptions {
	
	/** Der Photo, auf den sich die hier angezeigten Eigenschaften beziehen. */
	private Order photo;
	private PhotoNavigator navigator;
	private AppController appController;
	/**
	 * Menu model of the current photo; rebuilt on each setPhoto and null until then, which
	 * actionPerformed checks.
	 */
	private PhotoMenuModel currentList;
	
	private JPanel infoPanel;

	private PhotoThumbnail2 thumbnail;
	private JToolBar toolbar;
	private JLabel resolutionLabel;
	private JLabel diskSizeLabel;

	private JLabel infoTitleLabel;
	private JTextField titleField;
	private JLabel commentLabel;
	private JScrollPane commentScroll;
	private JTextArea commentArea;
	private JLabel dateLabel;
	private DatePicker datePicker;
	
	private JButton nextButton, previousButton;
	private JButton spareButton;
	
	/**
	 * Klasse initialisieren und UI bauen.
	 */
	public PhotoInfoPanel(AppController appController, PhotoNavigator navigator) {
		this.appController = appController;
		this.navigator = navigator; 
		buildUi();
	}
	

	/**
	 * Using the preferred size as the maximum keeps the parent box layouts from stretching this
	 * panel.
	 */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	
	/**
	 * Erzeugt die Panelkomponenten.
	 */
	private void buildUi() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.X_AXIS));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		JPanel miniPanel = new JPanel();
		miniPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		miniPanel.setLayout(new BoxLayout(miniPanel, BoxLayout.Y_AXIS));
		
		
		//
		// Vorschau des Bildes
		//
		thumbnail = new PhotoThumbnail2(256, 192);
		thumbnail.setAlignmentX(Component.LEFT_ALIGNMENT);
		miniPanel.add(thumbnail);
		
		//
		// Toolbar
		//
		toolbar = new JToolBar();
		toolbar.setFloatable(false);
		// A horizontal BoxLayout lets the glue that buildToolbar adds first push the buttons to
		// the right edge.
		toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.X_AXIS));
		toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		miniPanel.add(toolbar);

		miniPanel.add(Box.createVerticalStrut(10));

		resolutionLabel = new JLabel(IconCache.getInstance().getNumberedIcon("resolution", 16));
		resolutionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		resolutionLabel.setFont(UiFonts.PLAIN_10);
		miniPanel.add(resolutionLabel);
		
		diskSizeLabel = new JLabel(IconCache.getInstance().getNumberedIcon("disksize", 16));
		diskSizeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		diskSizeLabel.setFont(UiFonts.PLAIN_10);
		miniPanel.add(diskSizeLabel);
		
		
		miniPanel.add(Box.createVerticalGlue());
		
		centerPanel.add(miniPanel);

		centerPanel.add(Box.createHorizontalStrut(10));
		
		
		infoPanel = new JPanel();
		infoPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));

		
		
		//
		// Panel für die Detailinfos rechts.
		// Titel, Kommentar, Datum.
		//

		//
		// Titel
		//
		infoTitleLabel = new JLabel(LocalizedStrings.
									getInstance().
									getString("photo.info_title"));
		
		infoTitleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(infoTitleLabel);
		
		titleField = new JTextField(30) {
			//
			// Den Titel kritisch geizig handhaben.
			//
			@Override
			public Dimension getMaximumSize() {
				// Both overrides fix the width at 220 pixels regardless of the 30-column request
				// and keep the default preferred height.
				int height = super.getPreferredSize().height;
				return new Dimension(220, height);
			}

			@Override
			public Dimension getPreferredSize() {
				int height = super.getPreferredSize().height;
				return new Dimension(220, height);
			}
		};
		new TextClipboardMenu(titleField);

		titleField.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(titleField);

		infoPanel.add(Box.createVerticalStrut(10));

		//
		// Kommentar
		//
		commentLabel = new JLabel(LocalizedStrings.
									getInstance().
									getString("photo.info_comment"));
		commentLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(commentLabel);
		 
		commentArea = new JTextArea(5, 20);
		new TextClipboardMenu(commentArea);

		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		commentScroll = new JScrollPane(commentArea, 
										JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		commentScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(commentScroll);
		
		infoPanel.add(Box.createVerticalStrut(10));
		//
		// Datum
		//
		dateLabel = new JLabel(LocalizedStrings.
						getInstance().getString("photo.info_date"));
		dateLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(dateLabel);
		
		datePicker = new DatePicker(
							(ImageIcon) IconCache.getInstance().
							getNumberedIcon("calendar", 16));
		// Caps the picker at 180 pixels wide and at its preferred height, so the vertical layout
		// does not stretch it.
		datePicker.setMaximumSize(new Dimension(
						Math.min(180, datePicker.getMaximumSize().width), 
						datePicker.getPreferredSize().height));
		datePicker.setAlignmentX(Component.LEFT_ALIGNMENT);
		infoPanel.add(datePicker);
	
		infoPanel.add(Box.createVerticalStrut(10));
		infoPanel.add(Box.createVerticalGlue());
		
		centerPanel.add(infoPanel);
		add(centerPanel, BorderLayout.CENTER);

		//
		// ... und die Bilderauswahlbuttons.
		// 
		nextButton = new JButton(IconCache.getInstance().getNumberedIcon("next", 32));
		nextButton.setActionCommand("next");
		nextButton.addActionListener(this);
		nextButton.setToolTipText(
				LocalizedStrings.getInstance().getString("bradaro.next"));
		// The arrow keys work anywhere in the focused window and reach actionPerformed with the
		// same commands as the buttons; Right maps to next.
		KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW,
				nextButton, KeyEvent.VK_RIGHT, 0, 
				this, "next"); 
		
		add(nextButton, BorderLayout.EAST);
		
		previousButton = new JButton(IconCache.getInstance().getNumberedIcon("previous", 32));
		previousButton.setActionCommand("previous");
		previousButton.addActionListener(this);
		previousButton.setToolTipText(
				LocalizedStrings.getInstance().getString("bradaro.previous"));
		KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW,
				previousButton, KeyEvent.VK_LEFT, 0, 
				this, "previous"); 
		
		add(previousButton, BorderLayout.WEST);
		
	}

	
	/**
	 * Zeigt den übergebenen Photo an.
	 */
	public void setPhoto(Order photo) {
		// Edits are saved before the photo field changes, so they go to the previous photo.
		saveEdits();
		
		if (this.photo != null) {
			this.photo.removeListener(this);
		}

		this.photo = photo;		
		// photo must be non-null here, because addListener and attachToView are called on it
		// directly.
		photo.addListener(this);
		photo.attachToView();
		
		refreshFields();
		
		if (photo != null) {
			buildToolbar(photo);
		}
	}

	
	/**
	 * Erzeugt eine neue Toolbar für dieses Foto. 
	 */
	private void buildToolbar(Order photo) {
		// Old buttons are removed first; the toolbar is rebuilt for each photo because the model
		// is built from that photo.
		toolbar.removeAll();

		toolbar.add(Box.createHorizontalGlue());

		currentList = new PhotoMenuModel(appController, photo);
		
		//
		// Für alle MenuItems der aktuellen Liste
		//
		int lastGroup = -1;
		for (int i = 0; i < currentList.getItemCount(); i++) {
			MenuItem2 item = currentList.getItem(i);
			if (item.isSeparator()) {
				if (lastGroup == -1) {
					lastGroup = item.getGroup();
				}
				if (item.getGroup() != lastGroup) {
					lastGroup = item.getGroup();
					toolbar.add(Box.createHorizontalStrut(10));
				}
				
				IconButton button = new IconButton(item.getIcon());
				button.setToolTipText(item.getTooltip());
				button.setActionCommand(item.getActionName());
				button.addActionListener(this);

				// Accelerators are bound under the action name plus "_keyoption", so
				// actionPerformed can tell key presses from clicks and ignore them while a text
				// input has focus.
				KeyStroke accelerator = item.getKeyStroke();
				if (accelerator != null) {
					KeyBindingAction.bindKey(JComponent.WHEN_IN_FOCUSED_WINDOW,
							 button, 
							 accelerator, 
							 this, item.getActionName() + "_keyoption");
				}
				
				toolbar.add(button);
			}
		}

		// revalidate and repaint are needed because components were swapped in a toolbar that may
		// already be on screen.
		toolbar.revalidate();
		toolbar.repaint();
	}
	

	/**
	 * Zeigt die Eigenschaften des aktuellen Fotos an.
	 */
	private void refreshFields() {
		// Editability follows the photo, so the same panel can switch between editable and
		// read-only photos.
		titleField.setEditable(photo.isEditable());
		commentArea.setEditable(photo.isEditable());
		datePicker.setEnabled(photo.isEditable());
		String photoTitle = photo.getName();
		if (photoTitle != null) {
			titleField.setText(photoTitle);
		}
		else {
			titleField.setText("");
		}

		String photoComment = photo.getComment();
		if (photoComment != null) {
			commentArea.setText(photoComment);
		}
		else {
			commentArea.setText("");
		}
		datePicker.setDate(new Date(photo.getDate()));
		thumbnail.setSource(photo);
		
		// Adding 50,000 before the integer division rounds to the nearest tenth of a megapixel.
		// Example: 2048 x 1536 = 3,145,728; plus 50,000 gives 3,195,728, so mpx = 3 and mpx_rest =
		// 195,728 / 100,000 = 1, shown as 3.1. 1600 x 1200 gives 1.9.
		int px = 50000 + photo.getWidth() * photo.getHeight();
		int mpx = px / 1000000;
		int mpx_rest = (px - (mpx * 1000000)) / 100000;
		
		resolutionLabel.setText(
				photo.getWidth() + " x " + photo.getHeight() + 
				" (" + mpx + "." + mpx_rest + " " +
				LocalizedStrings.getInstance().getString("bradaro.megapixels") + ")");
		diskSizeLabel.setText(FormatUtils.formatMemory(photo.getByteSize()));
	}


	/**
	 * Verarbeitet Button-Events.
	 */
	public void actionPerformed(ActionEvent event) {
		String actionName = event.getActionCommand();
		
		if ("next".equals(actionName)) {
			navigator.next();
		}
		else if ("previous".equals(actionName)) {
			navigator.previous();
		}
		else if (currentList != null) {
			// Kein Navigationsschalter ...
			if (actionName.endsWith("_keyoption")) {
				// The key bindings also fire while the user types, so a key option is dropped when
				// the comment, title or date input has focus; otherwise typed keys would trigger
				// photo actions.
				if (commentArea.hasFocus()) {
					// Textfeld hat Fokus -> Tastaturkürzel nicht anwenden ...
					return;
				}
				if (titleField.hasFocus()) {
					// Titelfeld hat Fokus ...
					return;
				}
				if (datePicker.hasFocus()) {
					// Datumfeld hat Fokus -> Tastaturkürzel nicht anwenden ...
					return;
				}
				
				// Standard-Tastaturkürzel
				actionName = actionName.substring(0, actionName.length() - "_keyoption".length());
			}

			// Button clicks reach this point with their action name unchanged.
			currentList.performAction(actionName);
		}
	}


	/**
	 * Ein Datum hat sich geändert.
	 */
	public void onPhotoChanged(Order photo, int changeClass) {
		// Events from any photo other than the one shown are ignored.
		if (photo != this.photo) {
			// Dieser Photo ist nicht mehr aktuell ...
			return;
		}
		// Change class 1 redraws only the resolution text, with the same rounding as
		// refreshFields. Class 5 reloads title, comment and date, replacing any text typed but not
		// yet saved. Other values change nothing.
		switch (changeClass) {
			case 1: {
				// Auflösung neu anzeigen
				int px = 50000 + photo.getWidth() * photo.getHeight();
				int mpx = px / 1000000;
				int mpx_rest = (px - (mpx * 1000000)) / 100000;
				resolutionLabel.setText(
						photo.getWidth() + " x " + photo.getHeight() + 
						" (" + mpx + "." + mpx_rest + " " +
						LocalizedStrings.getInstance().getString("bradaro.megapixels") + ")");
				break;
			}
			case 5: {
				// Titel, Kommentar und Datum neu anzeigen
				String photoComment = photo.getComment();
				if (photoComment != null) {
					commentArea.setText(photoComment);
				}
				else {
					commentArea.setText("");
				}

				String photoTitle = photo.getName();
				if (photoTitle != null) {
					titleField.setText(photoTitle);
				}
				else {
					titleField.setText("");
				}

				this.datePicker.setDate(new Date(photo.getDate()));
				break;
			}
		}
	}


	/**
	 * Übernimmt die vorgenommenen Änderungen.
	 */
	public void commit() {
		// Public entry point for saving without switching photos; it applies the same checks as
		// saveEdits.
		saveEdits();
	}


	/**
	 * Die vorgenommenen Änderungen speichern.
	 */
	private void saveEdits() {
		// Non-editable photos are never written.
		if (photo == null || !photo.isEditable()) {
			// kein Foto in Bearbeitung
			return;
		}

		String noTitle = titleField.getText();
		String noComment = commentArea.getText();
		long noDate = datePicker.getDate().getTime();
		
		// Only changed values are written. A null name compared with "" counts as a change, so
		// saving stores an empty title.
		if (!noTitle.equals(photo.getName())) {
			photo.setName(noTitle);
		}
		if (!noComment.equals(photo.getComment())) {
			photo.setComment(noComment);
		}
		
		if (noDate != photo.getDate()) {
			photo.setDate(noDate);
		}
	}

}
