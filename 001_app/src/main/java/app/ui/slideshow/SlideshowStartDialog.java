/*
 * Modal dialog that lists the albums of the current profile and starts a slideshow for the one the
 * user picks. The constructor runs buildUi once, which copies the profile's albums into items,
 * shows them in a single-selection list drawn by ItemCellRenderer, and preselects the controller's
 * current song when it is among them. Each selection change copies the chosen element into
 * selected and enables the start button. Start disposes the dialog and hands selected to the
 * controller; cancel and the window close box only dispose.
 */
package app.ui.slideshow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.swing.WrappedTextLabel;
import app.ui.AppController;
import app.ui.IconCache;
import app.util.CollectionUtil;
import app.util.SwingUtils;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.Product;

/**
 * A dialog which is shown if the user wants to start a slideshow.
 */
public class SlideshowStartDialog extends JDialog implements ListSelectionListener, ActionListener,
		WindowListener {

	/**
	 * The controller of the application.
	 */
	private AppController controller;

	/**
	 * The dialog description label.
	 */
	private WrappedTextLabel titleLabel;

	/**
	 * The scroll pane holding the item list.
	 */
	private JScrollPane scrollPane;

	/**
	 * The list of items to choose from.
	 */
	private JList songList;

	/**
	 * The cancel button.
	 */
	private JButton cancelButton;

	/**
	 * The start button.
	 */
	private JButton startButton;

	/**
	 * The items shown in the list.
	 */
	private Vector items;

	/**
	 * Album to start with, set by preselection or valueChanged; while it is null the "start"
	 * command does nothing.
	 */
	private Product selected;

	/**
	 * Creates a new dialog for starting the slideshow.
	 * 
	 * @param controller the controller of the application
	 */
	public SlideshowStartDialog(AppController controller) {
		// Passing true makes the dialog modal to the application frame, so showing it blocks input
		// to that frame until dispose.
		super(controller.getFrame(), true);
		this.controller = controller;
		// The controller must already be assigned, because buildUi reads the profile and the
		// current song through it.
		buildUi();
		setResizable(false);
		// The close box does nothing by itself; windowClosing disposes instead, so closing behaves
		// like cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(this);
	}

	/**
	 * Builds the dialog layout and preselects the current item.
	 */
	private void buildUi() {
		setTitle(LocalizedStrings.getInstance().getString("slideshow.start_dialog_title"));

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		titleLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString(
				"slideshow.start_dialog_text"), 400);
		titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		panel.add(titleLabel, BorderLayout.NORTH);

		scrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		items = new Vector();

		// Albums enter items in the order the profile enumerates them, and that order is the list
		// order.
		Enumeration en = controller.getHost().getCurrentProfile().getAlbums();
		while (en.hasMoreElements()) {
			CollectionUtil.add(en.nextElement(), items);
		}

		// valueChanged maps the list's selected index straight into items, so items and the list
		// must hold the same elements in the same order.
		songList = new JList(items);
		songList.setCellRenderer(new ItemCellRenderer());
		songList.addListSelectionListener(this);
		songList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		scrollPane.setViewportView(songList);
		panel.add(scrollPane, BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
		buttons.add(Box.createHorizontalGlue());
		buttons.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));

		cancelButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString(
				"bradaro.cancel"), IconCache.getInstance().getNumberedIcon("cancel", 24));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		buttons.add(cancelButton);
		buttons.add(Box.createHorizontalStrut(10));

		startButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString(
				"bradaro.start"), IconCache.getInstance().getNumberedIcon("play", 24));
		startButton.setActionCommand("start");
		startButton.addActionListener(this);
		// Stays disabled until a row is selected, either by the preselection below or by
		// valueChanged.
		startButton.setEnabled(false);
		buttons.add(startButton);
		panel.add(buttons, BorderLayout.SOUTH);

		getContentPane().add(panel);
		// Enter in the dialog presses the start button.
		getRootPane().setDefaultButton(startButton);
		pack();

		// If the current song is in the list, it is selected and scrolled into view; e.g. at index
		// 3, selected becomes it, row 3 is highlighted and start is enabled. A song not in the
		// list leaves nothing selected and start disabled.
		Product current = controller.getCurrentSong();

		if (current != null) {
			// indexOf compares with equals, so a matching but distinct Product instance is found
			// too; selected then holds the controller's instance.
			int index = items.indexOf(current);

			if (index >= 0) {
				selected = current;
				Object item = songList.getModel().getElementAt(index);

				if (item != null) {
					// Selecting fires valueChanged, which sets selected to the list's element at
					// this index.
					songList.setSelectedValue(item, true);
					startButton.setEnabled(true);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// A cleared selection gives -1, so selected and the start button keep their previous
		// state.
		int index = songList.getSelectedIndex();

		if ((index >= 0) && (index < items.size())) {
			// The cast relies on every album in items being a Product.
			selected = (Product) items.elementAt(index);
			startButton.setEnabled(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		if ("cancel".equals(command)) {
			dispose();
		} else if ("start".equals(command)) {
			if (selected != null) {
				// The dialog is disposed before the slideshow starts, so the modal block ends
				// first.
				dispose();
				controller.startSlideshow(selected);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		// Only disposes; nothing is started, same as cancel.
		dispose();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * The list cell renderer for the slideshow item list.
	 */
	class ItemCellRenderer extends JLabel implements ListCellRenderer {

		/**
		 * Creates a new item list cell renderer.
		 */
		public ItemCellRenderer() {
			// A JLabel is transparent by default; opaque is needed so the selection background set
			// below is painted.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList,
		 *      java.lang.Object, int, boolean, boolean)
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			// One label is reused for every row, so colors, icon and text are all reset on each
			// call to keep values from a previous row from showing.
			Product album = (Product) value;

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			} else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setIcon(album.getIcon());
			setText(album.getInfo().getName());
			return this;
		}
	}
}
