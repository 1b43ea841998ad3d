/*
 * Edits an album's title, comment, comment permission, date, topic, place and background music in
 * a single vertical form. setAlbum saves pending edits to the previous album, moves the listener
 * registration to the new one and loads its values through refreshFields. saveEdits writes back
 * only fields whose values differ, and does nothing for read-only albums. The panel registers with
 * EventHub at construction and hands itself to MusicPanel as MusicSource, routing playback start
 * and stop through EventHub. release saves edits, removes both listener registrations and stops
 * playback.
 */
package app.album.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import print.service.api.FileItem;
import print.service.api.ProbeListener;
import print.service.api.Product;
import app.ui.IconCache;
import app.swing.TextClipboardMenu;
import app.events.ChangeListener2;
import app.events.EventHub;
import w.a.d.i18n.LocalizedStrings;
import app.widgets.date.DatePicker;

/**
 * Albumeigenschaften.
 */
public class AlbumInfoPanel2 extends JPanel
					  implements ProbeListener, MusicSource, ChangeListener2, ActionListener {
	
	/**
	 * Null until the first setAlbum; the music methods, saveEdits, release and actionPerformed
	 * check for null before using it.
	 */
	private Product album;
	
	public AlbumInfoPanel2() {
		buildUi();
		// Paired with removeListener in release.
		EventHub.getInstance().addListener(this);
	}
	
	
	private JTextField titleField;
	private JScrollPane commentScroll;
	private JTextArea commentArea;
	private JCheckBox allowCommentsBox;
	private DatePicker dateField;
	private JComboBox topicBox;
	private JComboBox placeBox;
	private MusicPanel musicPanel;
	
	private void buildUi() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		//
		// Titel
		//
		titleField = new JTextField(30) {
			// Textfeld dehnt sich weder horizontal noch vertikal auf ...
			@Override
			public Dimension getMaximumSize() {
				// Returning the preferred size keeps the vertical BoxLayout from stretching the
				// 30-column field to the panel's width or height.
				return getPreferredSize();
			}
		};
		new TextClipboardMenu(titleField);
		titleField.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(createRow(LocalizedStrings.getInstance().getString("album.info_title"),
							IconCache.getInstance().getNumberedIcon("title", 24),
							titleField));
		
		//
		// Kommentar
		//
		add(Box.createVerticalStrut(10));
		commentArea = new JTextArea(4, 20);
		new TextClipboardMenu(commentArea);

		// Word-boundary wrapping together with a horizontal scrollbar that is never shown keeps
		// long comments inside the 4-row area, so they scroll only vertically.
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		commentScroll = new JScrollPane(commentArea,
										JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
										JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		commentScroll.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(createRow(LocalizedStrings.getInstance().getString("album.info_comment"),
							IconCache.getInstance().getNumberedIcon("comment", 24),
							commentScroll));
		
		//
		// Kommentare zulassen
		//
		add(Box.createVerticalStrut(5));
		// Starts selected, but refreshFields overwrites it with the album's setting. The action
		// command routes clicks to actionPerformed, which writes the flag straight to the album
		// instead of waiting for saveEdits.
		allowCommentsBox = new JCheckBox(LocalizedStrings.getInstance().getString("album.info_allow_comments"),
									 	 true);
		// The 28-pixel left inset matches the indentation strut in createRow, so the checkbox
		// lines up with the other fields.
		allowCommentsBox.setBorder(BorderFactory.createEmptyBorder(0, 28, 0, 0));
		allowCommentsBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		allowCommentsBox.setActionCommand("allow_comments");
		allowCommentsBox.addActionListener(this);
		add(allowCommentsBox);
		
		//
		// Datum
		//
		add(Box.createVerticalStrut(10));
		dateField = new DatePicker(
							(ImageIcon) IconCache.getInstance().
										getNumberedIcon("calendar", 16));
		// Caps the picker at 180 pixels wide, or narrower if its own maximum is smaller, and at
		// its preferred height, so the vertical BoxLayout does not stretch it.
		dateField.setMaximumSize(new Dimension(
								Math.min(180, dateField.getMaximumSize().width),
								dateField.getPreferredSize().height));
		dateField.setAlignmentX(Component.LEFT_ALIGNMENT);
		add(createRow(LocalizedStrings.getInstance().getString("album.info_date"),
							IconCache.getInstance().getNumberedIcon("date", 24),
							dateField));

		//
		// Thema
		//
		add(Box.createVerticalStrut(10));
		
		topicBox = new JComboBox() {
			// Combobox dehnt sich horizontal auf, aber nicht vertikal ...
			@Override
			public Dimension getMaximumSize() {
				// Both overrides cap the width at 256 pixels and fix the height at the preferred
				// height, so the editable box widens with long entries only up to 256 and never
				// grows taller.
				return new Dimension(256, super.getPreferredSize().height);
			}			
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(Math.min(256, super.getPreferredSize().width),
									 super.getPreferredSize().height);
			}			
		};
		// Editable, so a topic that is not yet in the owner's list can be typed; saveEdits reads
		// the editor text, not the selected list item.
		topicBox.setEditable(true);
		topicBox.setMaximumSize(new Dimension(topicBox.getMaximumSize().width,
												topicBox.getPreferredSize().height));
		topicBox.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(createRow(LocalizedStrings.getInstance().getString("album.topic"),
							IconCache.getInstance().getNumberedIcon("theme", 24),
							topicBox));

		//
		// Ort
		//
		add(Box.createVerticalStrut(10));
		
		placeBox = new JComboBox() {
			// Combobox dehnt sich horizontal auf, aber nicht vertikal ...
			@Override
			public Dimension getMaximumSize() {
				// Same 256-pixel width cap and fixed height as topicBox.
				return new Dimension(256, super.getPreferredSize().height);
			}			
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(Math.min(256, super.getPreferredSize().width),
									 super.getPreferredSize().height);
			}			
		};
		placeBox.setEditable(true);

		placeBox.setMaximumSize(new Dimension(placeBox.getMaximumSize().width,
											  placeBox.getPreferredSize().height));
		placeBox.setAlignmentX(Component.LEFT_ALIGNMENT);

		add(createRow(LocalizedStrings.getInstance().getString("album.info_place"),
							IconCache.getInstance().getNumberedIcon("place", 24),
							placeBox));

		//
		// Musik
		//
		add(Box.createVerticalStrut(10));
		
		// Passes this panel, which implements MusicSource, to the music controls.
		musicPanel = new MusicPanel(this);
		musicPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		add(createRow(LocalizedStrings.getInstance().getString("album.music"),
							IconCache.getInstance().getNumberedIcon("music", 24),
							musicPanel));

		// Glue absorbs surplus height so the rows stay packed at the top.
		add(Box.createVerticalGlue());
	}

	/**
	 * Builds one form row: the icon label on top and, below it, the component shifted right by a
	 * 28-pixel strut so the field sits under the label text. Every part is left-aligned because
	 * BoxLayout aligns children by their alignmentX.
	 */
	private JPanel createRow(String title, Icon icon, JComponent component) {
		JPanel rowPanel = new JPanel();
		rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.Y_AXIS));
		rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		JLabel titleLabel = new JLabel(title, icon, JLabel.LEFT);
		titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		rowPanel.add(titleLabel);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
		contentPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		contentPanel.add(Box.createHorizontalStrut(28));
		contentPanel.add(component);
		
		rowPanel.add(contentPanel);
		return rowPanel;
	}


	/**
	 * Zeigt die Eigenschaften des &uuml;bergebenen Albums f&uuml;r die
	 * Bearbeitung an.
	 * @param album
	 * 		Das anzuzeigende bzw. zu bearbeitende Album.
	 */
	public void setAlbum(Product album) {
		// Saving first writes pending edits into the album still held in this.album; in the
		// reverse order the old form values would be stored on the new album.
		saveEdits();
		
		if (this.album != null) {
			this.album.removeListener(this);
		}
		this.album = album;
		// album must not be null here, since addListener is called on it directly.
		album.addListener(this);
		refreshFields();
	}


	/**
	 * Zeigt die Werte des neuen Albums im Panel an.
	 * Löscht vorher die Einträge aus topicBox und placeBox.
	 */
	private void refreshFields() {
		// A read-only album disables every input, including the music chooser and the comments
		// checkbox. The else branch re-enables them, because the same panel is reused for the next
		// album.
		if (album.isReadOnly()) {
			titleField.setEditable(false);
			commentArea.setEditable(false);
			dateField.setEnabled(false);
			topicBox.setEnabled(false);
			placeBox.setEnabled(false);
			musicPanel.setChooseEnabled(false);
			allowCommentsBox.setEnabled(false);
		}
		else {
			titleField.setEditable(true);
			commentArea.setEditable(true);
			dateField.setEnabled(true);
			topicBox.setEnabled(true);
			placeBox.setEnabled(true);
			musicPanel.setChooseEnabled(true);
			allowCommentsBox.setEnabled(true);
		}
		
		// A null name or comment is shown as empty text. saveEdits then compares "" with null,
		// finds them unequal and stores "" if the album is editable.
		String title = album.getInfo().getName();
		if (title != null) {
			titleField.setText(title);
		}
		else {
			titleField.setText("");
		}
		
		String comment = album.getInfo().getComment();
		if (comment != null) {
			commentArea.setText(comment);
		}
		else {
			commentArea.setText("");
		}
		
		allowCommentsBox.setSelected(album.getInfo().isCommentsAllowed());
		
		// The album date is a millisecond timestamp, wrapped in a Date for the picker.
		dateField.setDate(new Date(album.getInfo().getDate()));

		musicPanel.refreshState();

		// Items are cleared first so the entries of a previous album's owner do not pile up. The
		// leading empty entry gives a blank choice; for example, owner topics [A, B] yield the
		// items "", A, B.
		topicBox.removeAllItems();
		Vector tmpTopics = album.getOwner().getTopics();
		topicBox.addItem("");
		for (int i=0; i<tmpTopics.size(); i++) {
			topicBox.addItem(tmpTopics.elementAt(i));
		}
		
		placeBox.removeAllItems();
		Vector tmpPlaces =  album.getOwner().getKeywords();
		placeBox.addItem("");
		for (int i=0; i<tmpPlaces.size(); i++) {
			placeBox.addItem(tmpPlaces.elementAt(i));
		}
				
		// Selection is set after both lists are filled. Because the boxes are editable, a theme or
		// place that is not in the list still appears as the editor text.
		topicBox.setSelectedItem(album.getInfo().getTheme());
		placeBox.setSelectedItem(album.getInfo().getPlace());
	}


	/**
	 * Empty; collection-change notifications from the album listener registration cause no action
	 * here.
	 */
	public void onCollectionChanged(Product album, int changeClass) {
	}


	/**
	 * Speichert die Änderungen, meldet das Panel ab und beendet die
	 * Wiedergabe der Hintergrundmusik.
	 */
	public void release() {
		// Edits are saved before the listeners are removed and playback is stopped.
		saveEdits();

		EventHub.getInstance().removeListener(this);
		if (album != null) {
			album.removeListener(this);
		}
		stop();
	}


	/**
	 * Die vorgenommenen Änderungen speichern.
	 */
	private void saveEdits() {
		// Nothing is written without an album or for a read-only one, so the disabled inputs of a
		// read-only album are never read back.
		if (album == null || album.isReadOnly()) {
			// kein Album in Edit
			return;
		}
	
		String noTitle = titleField.getText();
		String noComment = commentArea.getText();
		long noDate = dateField.getDate().getTime();
		// Reading the editor item rather than getSelectedItem picks up text typed into the
		// editable box but not yet confirmed.
		Object selectedTopic = topicBox.getEditor().getItem();
		String noTopic = selectedTopic != null ? selectedTopic.toString() : null;
		Object selectedPlace = placeBox.getEditor().getItem();
		String noPlace = selectedPlace != null ? selectedPlace.toString() : null;
		
		// Each setter runs only when its value differs, so an unchanged form leaves the album
		// untouched. Topic and place are skipped when the editor yields null.
		if (!noTitle.equals(album.getInfo().getName())) {
			album.getInfo().setName(noTitle);
		}
		if (!noComment.equals(album.getInfo().getComment())) {
			album.getInfo().setComment(noComment);
		}
		if (noDate != album.getInfo().getDate()) {
			album.getInfo().setDate(noDate);
		}
		if (noTopic != null && !noTopic.equals(album.getInfo().getTheme())) {
			album.getInfo().setTheme(noTopic);
		}
		if (noPlace != null && !noPlace.equals(album.getInfo().getPlace())) {
			album.getInfo().setPlace(noPlace);
		}
	}


	/**
	 * Bekommt den Namen der Musikdatei.
	 */
	public String getMusicName() {
		// Returns the soundtrack's name, or an empty string when there is no album or no
		// soundtrack, so callers need no null check.
		if (album != null) {
			FileItem file = album.getInfo().getSoundtrack();
			if (file != null) {
				return file.getName();
			}
			else {
				return ""; 
			}
		}
		else {
			return "";
		}
	}


	/**
	 * Testet, ob es zu dem Album eine Musikdatei gibt.
	 */
	public boolean hasMusic() {
		if (album == null) {
			return false;
		}
		
		return (album.getInfo().getSoundtrack() != null);
	}


	/**
	 * Spielt die Musikdatei ab.
	 */
	public void play() {
		if (album == null) {
			return;
		}
		
		FileItem file = album.getInfo().getSoundtrack();
		if (file == null) {
			return;
		}
		
		// openStream may yield null; in that case nothing is handed to EventHub and play simply
		// returns.
		InputStream inputStream = file.openStream();
		if (inputStream != null) {
			EventHub.getInstance().play(inputStream);
		}
	}


	/**
	 * Setzt eine andere Musikdatei.
	 */
	public void setMusicFile(File file) {
		// Stop any current playback.
		stop();
		
		// Set the music file.
		if (album != null) {
			// A null file clears the album's soundtrack. Without an album the file is dropped
			// after playback has been stopped.
			if (file != null) {
				album.getInfo().setSoundtrack(file);
			} else {
				album.getInfo().setSoundtrack(null);
			}
		}
	}


	/**
	 * Beendet eine laufende Wiedergabe.
	 */
	public void stop() {
		// Delegates to EventHub, the same hub that play hands the stream to.
		EventHub.getInstance().stop();
	}


	/**
	 * Setzt den Abspielknopf des Musikpanels zurück.
	 */
	public void notifyChanged() {
		// Part of ChangeListener2; it only resets the music panel's play button and does not
		// reload any album fields.
		musicPanel.resetPlayButton();
	}


	/**
	 * Das = Kommentare zulassen = geändert.
	 */
	public void actionPerformed(ActionEvent event) {
		// The checkbox is applied immediately on each click, unlike the text fields, which wait
		// for saveEdits.
		if ("allow_comments".equals(event.getActionCommand())) {
			if (album != null) {
				album.getInfo().setCommentsAllowed(allowCommentsBox.isSelected());
			}
		}
	}

}
