package app.ui;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import print.service.api.Order;
import print.service.api.Product;

/**
 * The album view while its album changes: the header shows a new name, and the Album and Photo
 * menus leave a deleted photo and a deleted album.
 */
class AlbumViewFollowsChangesTest {

    static JMenu menu(String key) {
        JMenuBar bar = gui().getFrame().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (string(key).equals(bar.getMenu(i).getText())) return bar.getMenu(i);
        }
        throw new IllegalStateException("no menu " + key);
    }

    @Test
    void headerFollowsARenameAndMenusLeaveDeletedItems() throws Exception {
        Product album = album("Before", new int[] {320, 320});
        onEdt(() -> gui().handleDrop(album));
        flush();
        MediaToolBar header = shown(gui().getFrame().getContentPane(), MediaToolBar.class).get(0);
        onEdt(() -> album.getInfo().setName("After"));
        assertTrue(text(header).contains("After"), text(header));

        ThumbnailGrid2 grid = shown(gui().getFrame().getContentPane(), ThumbnailGrid2.class).get(0);
        PhotoView card = shown(grid, PhotoView.class).get(0);
        Order photo = card.getPhoto();
        onEdt(() -> grid.mousePressed(new MouseEvent(grid, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                card.getX() + 5, card.getY() + 5, 1, false, MouseEvent.BUTTON1)));
        assertTrue(menu("menu.photo").isEnabled());
        onEdt(() -> album.removePhoto(photo));
        assertFalse(menu("menu.photo").isEnabled(), "photo menu of a deleted photo");

        assertTrue(menu("menu.album").isEnabled());
        onEdt(() -> album.getOwner().shareAlbum(album));
        assertFalse(menu("menu.album").isEnabled(), "album menu of a deleted album");
    }
}
