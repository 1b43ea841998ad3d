/*
 * Exercises the search view opened by a "find" notice. Two albums are made, words are typed into
 * the view's text field, and after each search ends the hit list is read back as sorted names. The
 * helper waits until no SearchThread is alive and then calls flush before reading the list. The
 * last part double-clicks a hit and checks, through a listener on notice type 70, which photo
 * opened and which album became current.
 */
package app.ui.search;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

import app.search.SearchHit;
import app.search.SearchThread;
import app.ui.Notice;
import print.service.api.Order;
import print.service.api.Product;

/**
 * Tools ▸ Search: the typed words are looked for in the albums' and photos' texts; every word
 * must be found; a double click opens the hit.
 */
class SearchTest {

    /** Searches as the user does: the hits, albums by their titles, photos by their names, sorted. */
    private static String search(JList list, JTextField field, String words) throws Exception {
        // Clearing first means a search with no hits reads as "[]" instead of the previous
        // results.
        onEdt(() -> ((javax.swing.DefaultListModel) list.getModel()).removeAllElements());
        onEdt(() -> {
            field.setText(words);
            field.postActionEvent();
        });
        // A search counts as ended once no live thread is a SearchThread.
        waitFor("the search to end", () -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof SearchThread) return false;
            }
            return true;
        });
        flush();
        Vector names = new Vector();
        onEdt(() -> {
            ListModel hits = list.getModel();
            for (int i = 0; i < hits.getSize(); i++) {
                SearchHit hit = (SearchHit) hits.getElementAt(i);
                // Hits that have an entry are named by the entry's info name; the rest are named
                // by their document's name.
                names.addElement(hit.hasEntry() ? hit.getEntry().getInfo().getName() : hit.getDocument().getName());
            }
        });
        // Sorting makes the string independent of the order in which hits arrive.
        java.util.Collections.sort(names);
        return names.toString();
    }

    @Test
    void typedWordsFindAlbumsAndPhotosAndADoubleClickOpensOne() throws Exception {
        Product rome = album("Summer in Rome", new Color[] { Color.red, Color.blue },
                new String[] { "Trevi fountain", "Rome by night" });
        // The place is searched too: "italy" finds this album although no title contains it.
        rome.getInfo().setPlace("Italy");
        album("Winter", new Color[] { Color.white }, new String[] { "Snow" });
        Vector opened = new Vector();
        gui().addListener(n -> {
            if (n.getType() == 70) opened.addElement(n.getPayload());
        });
        onEdt(() -> gui().dispatchEvent(new Notice("find")));
        SearchPanel panel = waitFor("the search view", () -> find(gui().getFrame(), SearchPanel.class).get(0));
        assertTrue(panel.isShowing());
        JTextField field = find(panel, JTextField.class).get(0);
        JList list = find(panel, JList.class).get(0);

        // Case is ignored ("ROME" finds both). Every word must match one item ("rome night" keeps
        // only the photo), so "rome snow" finds nothing although each word occurs somewhere.
        assertEquals("[Rome by night, Summer in Rome]", search(list, field, "ROME"));
        assertEquals("[Rome by night]", search(list, field, "rome night"));
        assertEquals("[Summer in Rome]", search(list, field, "italy"));
        assertEquals("[]", search(list, field, "rome snow"));

        search(list, field, "night");
        onEdt(() -> {
            list.setSelectedIndex(0);
            // A click count of 2 makes this a double click on the selected first hit, the only
            // "night" hit.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        // Index 1 is the second photo, "Rome by night".
        Order night = rome.getPhoto(1);
        waitFor("the photo to open", () -> opened.isEmpty() ? null : opened);
        assertSame(night, opened.elementAt(0));
        // Opening the photo also makes its album current.
        assertSame(rome, gui().getCurrentSong());
    }
}
