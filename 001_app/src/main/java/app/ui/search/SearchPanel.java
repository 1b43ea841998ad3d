/*
 * Shows a query field and a search button above a list of hits. The field's Enter and the button
 * both start a SearchThread on the current profile, with each nonblank word of the query as a
 * term. The thread reports through onResultsChanged and onSearchFinished, which copy its results
 * and hand them to the Swing thread. The search field holds the latest thread, and results from
 * any other thread are dropped, so clear or a new search makes older threads harmless. A double
 * click or Enter on the list passes the selected album or photo to the controller.
 */
package app.ui.search;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import app.desktop.Kernel2;
import app.search.SearchHit;
import app.search.SearchListener;
import app.search.SearchThread;
import app.ui.AppController;
import app.ui.IconCache;
import app.util.StringSplitter;
import app.util.SwingUtils;
import print.service.api.Order;
import print.service.api.Product;
import w.a.d.i18n.LocalizedStrings;

/**
 * The search view: the typed words are looked for in the current profile's albums and photos,
 * the hits are listed best first, and a double click (or Enter) opens one.
 */
public class SearchPanel extends JPanel implements SearchListener, ActionListener {

    private AppController controller;

    private JTextField queryField;

    private DefaultListModel hits;

    private JList hitList;

    /**
     * The running search; results of older searches are dropped.
     */
    private SearchThread search;

    public SearchPanel(AppController controller) {
        this.controller = controller;
        buildLayout();
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel queryRow = new JPanel();
        queryRow.setLayout(new BoxLayout(queryRow, BoxLayout.X_AXIS));
        queryRow.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        queryField = new JTextField();
        // The field and the button share the "search" command, so both go through actionPerformed.
        queryField.setActionCommand("search");
        queryField.addActionListener(this);
        queryRow.add(queryField);
        queryRow.add(Box.createHorizontalStrut(10));
        JButton searchButton = SwingUtils.createButton(LocalizedStrings.getInstance().getString(
                "toolbar.button_search_label"), IconCache.getInstance().getNumberedIcon("find", 24));
        searchButton.setActionCommand("search");
        searchButton.addActionListener(this);
        queryRow.add(searchButton);
        add(queryRow, BorderLayout.NORTH);

        hits = new DefaultListModel();
        hitList = new JList(hits);
        hitList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        hitList.setCellRenderer(new HitRenderer());
        hitList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    openSelected();
                }
            }
        });
        // Enter on the focused list sends "open" through the same actionPerformed as the buttons.
        hitList.registerKeyboardAction(this, "open", KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                WHEN_FOCUSED);
        add(new JScrollPane(hitList), BorderLayout.CENTER);
    }

    /**
     * Empties the query and the hits and drops the running search.
     */
    public void clear() {
        // The old thread is not stopped here; after this its callbacks fail the identity check in
        // onResultsChanged and are ignored.
        search = null;
        queryField.setText("");
        hits.removeAllElements();
    }

    public void actionPerformed(ActionEvent e) {
        if ("open".equals(e.getActionCommand())) {
            openSelected();
        } else if ("search".equals(e.getActionCommand())) {
            startSearch(queryField.getText());
        }
    }

    private void startSearch(String query) {
        // Old hits go at once, before the new thread delivers anything.
        hits.removeAllElements();
        search = new SearchThread(Kernel2.getInstance().getCurrentProfile(), this);
        // every typed word must be found
        search.setMatchMode(SearchThread.MATCH_ANY_ORDER_1);
        // The query is split on single spaces, so "red  car" gives "red", "" and "car"; the empty
        // word is skipped below and the terms are red and car.
        Vector words = StringSplitter.split(query.trim(), ' ');
        for (int i = 0; i < words.size(); i++) {
            String word = words.elementAt(i).toString();
            if (word.length() > 0) {
                search.addTerm(word);
            }
        }
        // As a daemon thread, an unfinished search does not keep the program running on exit.
        search.setDaemon(true);
        search.start();
    }

    private void openSelected() {
        SearchHit hit = (SearchHit) hitList.getSelectedValue();
        if (hit != null) {
            // An album hit passes its Product and a photo hit its Order; the cast gives both
            // branches the type Object.
            controller.handleDrop(hit.hasEntry() ? (Object) hit.getEntry() : hit.getDocument());
        }
    }

    public void onResultsChanged(final SearchThread thread) {
        // The results are copied on the search thread before the hand-off, so the Swing code works
        // on a fixed snapshot.
        final Object[] results = thread.getResults().toArray();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The check runs on the Swing thread, which is also the thread that sets and
                // clears search, so it always sees the current value.
                if (thread == search) {
                    // Each report replaces the whole list, so a later report with a different
                    // order re-sorts the hits shown.
                    hits.removeAllElements();
                    for (int i = 0; i < results.length; i++) {
                        hits.addElement(results[i]);
                    }
                }
            }
        });
    }

    public void onSearchFinished(SearchThread thread) {
        // The final results take the same path as the interim ones.
        onResultsChanged(thread);
    }

    /**
     * An album hit shows its icon and title, a photo hit its name and its album's title.
     */
    class HitRenderer extends DefaultListCellRenderer {

        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The base class is called first so selection colours and the border apply; its text
            // is then replaced per hit.
            super.getListCellRendererComponent(list, "", index, isSelected, cellHasFocus);
            SearchHit hit = (SearchHit) value;
            if (hit.hasEntry()) {
                Product album = hit.getEntry();
                setIcon(album.getIcon());
                setText(album.getInfo().getName());
            } else {
                Order photo = hit.getDocument();
                setIcon(IconCache.getInstance().getNumberedIcon("photo", 16));
                // A photo named "beach.jpg" in the album "Holiday" reads "beach.jpg - Holiday".
                setText(photo.getName() + " - " + photo.getOwner().getInfo().getName());
            }
            return this;
        }
    }
}
