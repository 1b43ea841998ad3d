package app.ui.backup;

import static app.ui.RunningProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

import app.swing.LinkLabel;
import app.ui.BackupStatusPanel;
import print.service.api.Product;

/**
 * The backup status, opened from the status box's link: each own album with, unfolded, how much
 * of it the servers hold and for how much longer.
 */
class BackupStatusTest {

    @Test
    void theStatusBoxLinkShowsHowMuchOfEachAlbumTheServersHold() throws Exception {
        Product album = album("Garden", new Color[] { Color.green, Color.gray }, new String[] { "tree", "path" });
        synced(album);
        waitFor("the originals on the servers", () -> album.getPercentMatched() == 100 ? album : null);

        LinkLabel help = find(find(gui().getFrame(), BackupStatusPanel.class).get(0), LinkLabel.class).get(0);
        onEdt(() -> help.dispatchEvent(new MouseEvent(help, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        BackupStatusDialog dialog = waitFor("the backup status", () -> showing(BackupStatusDialog.class));
        assertTrue(shows(dialog, "Garden"));
        List<JProgressBar> bars = find(dialog, JProgressBar.class);
        assertEquals(2, bars.size());
        assertFalse(bars.get(0).isShowing());

        ExpandToggle toggle = find(dialog, ExpandToggle.class).get(0);
        onEdt(() -> toggle.dispatchEvent(new MouseEvent(toggle, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false)));
        waitFor("the servers' row", () -> bars.get(0).isShowing() ? bars : null);
        assertEquals(100, bars.get(0).getValue());
        // the service keeps originals 30 days: the copy is as safe as it gets
        assertTrue(bars.get(1).getValue() >= 99, "score " + bars.get(1).getValue());
        click(button(dialog, "Close"));
        waitFor("the dialog to close", () -> dialog.isShowing() ? null : dialog);
    }
}
