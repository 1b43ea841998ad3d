/*
 * Shows the current profile's albums in a single-selection list and passes the chosen album to the
 * share dialog. The albums are read from the profile once, when the panel is built. Picking a row
 * stores the Product in selectedAlbum, enables Next while the navigation is on step 0, and calls
 * wizard.setAlbum. When the step becomes active, setActive keeps Next off until an album is chosen
 * and turns Previous off. selectAlbum preselects a row, and that selection change reaches
 * valueChanged like a user click would.
 */
package app.share.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.swing.WrappedTextLabel;
import w.a.g.wizard.WizardPanel;
import w.a.g.wizard.WizardStep;
import app.ui.AppController;
import app.util.CollectionUtil;
import w.a.d.i18n.LocalizedStrings;
import print.service.api.Product;

public class AlbumSelectionPanel extends JPanel implements WizardStep, ActionListener, ListSelectionListener {
	
	private AppController context;
	private ShareDialog wizard;
	
	private WrappedTextLabel descriptionLabel;
	private JScrollPane scrollPane;
	private JList albumList;
	/**
	 * Serves as the JList's data, so a list index and a vector index name the same album;
	 * valueChanged and selectAlbum rely on this.
	 */
	private Vector albums;
	/**
	 * Stays null until a row is selected; setActive reads it to decide whether Next must stay
	 * disabled.
	 */
	private Product selectedAlbum;
	
	public AlbumSelectionPanel(ShareDialog wizard, AppController context) {
		this.context = context;
		this.wizard = wizard;
		setPreferredSize(new Dimension(600, 450));
		buildUi();
	}
	
	private void buildUi() {
		setBorder(BorderFactory.createTitledBorder(getTitle()));
		
		setLayout(new BorderLayout());
		descriptionLabel = new WrappedTextLabel(LocalizedStrings.getInstance().getString("wizard_share.step_selectalbum_text"), 600);
		descriptionLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		descriptionLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		add(descriptionLabel, BorderLayout.NORTH);
		
		scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		albums = new Vector();
		for(Enumeration i = context.getHost().getCurrentProfile().getAlbums(); i.hasMoreElements(); ) {
			app.util.CollectionUtil.add(i.nextElement(), albums);		
		}
		albumList = new JList(albums);
		albumList.setCellRenderer(new AlbumCellRenderer());
		albumList.addListSelectionListener(this);
		// With single selection, getSelectedIndex in valueChanged names the one chosen album.
		albumList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(albumList);
		add(scrollPane, BorderLayout.CENTER);
	}
	
	public String getTitle() {
		return LocalizedStrings.getInstance().getString("wizard_share.step_selectalbum_title");
	}

	public JPanel getPanel() {
		return this;
	}

	public void setActive(boolean active, WizardPanel panel) {
		if(active) {
			// Next is disabled only when nothing is chosen yet, so returning to this step after a
			// choice leaves Next as it was.
			if(selectedAlbum == null) {
				panel.setNextEnabled(false);
			}
			panel.setPreviousEnabled(false);
		}
	}

	public void actionPerformed(ActionEvent ev) {
		
	}
	
	public void selectAlbum(Product album) {
		// indexOf compares with equals; an album not in the list gives -1 and nothing is selected.
		final int pos = albums.indexOf(album);
		if(pos >= 0) {
			final Object entry = albumList.getModel().getElementAt(pos);
			// Passing true also scrolls the row into view.
			if(entry != null)
				albumList.setSelectedValue(entry, true);
		}
	}

	public void valueChanged(ListSelectionEvent ev) {
		final int selectedAlbumIndexInList = albumList.getSelectedIndex();
		// The index is -1 when the selection is cleared; this guard then leaves selectedAlbum and
		// the wizard's album unchanged.
		if(selectedAlbumIndexInList >= 0 && selectedAlbumIndexInList < albums.size()) {
			selectedAlbum = (Product)albums.elementAt(selectedAlbumIndexInList);
			if(wizard.getNavButtons().getCurrentStep() == 0) {
				wizard.getNavButtons().setNextEnabled(true);
			}
			wizard.setAlbum(selectedAlbum);
		}
	}
	
	/**
	 * One JLabel is reused for every row, so each call must reset the colours, icon and text.
	 */
	class AlbumCellRenderer extends JLabel implements ListCellRenderer {
		public AlbumCellRenderer() {
			// Without opacity the selection background set below would not be painted.
			setOpaque(true);
			setHorizontalAlignment(LEFT);
			setVerticalAlignment(CENTER);
		}

		public Component getListCellRendererComponent(JList table, Object value, int index, boolean isSelected, boolean hasFocus) {
			// The cast assumes every list element is a Product.
			Product product = (Product)value;
			if(isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			final Icon icon = product.getIcon();
			setIcon(icon);
			setText(product.getInfo().getName());
			return this;
		}
		
	}
	
}
