package app.ui.dialogs;

import java.io.File;
import java.util.Vector;

import print.service.api.Order;
import app.ui.AppController;

/**
 * Keeps the temporary copies of the photos that were dragged out of the program as files.
 * closeAll deletes them, with the folder each one was made in, when the window state is saved.
 */
public class DialogRegistry {

    private Vector files = new Vector();

    public DialogRegistry(AppController controller) {
    }

    /**
     * Remembers a temporary copy of the given photo.
     */
    public synchronized void addFile(File file, Order photo) {
        if (!files.contains(file)) {
            files.addElement(file);
        }
    }

    /**
     * Deletes every remembered copy and its folder, if that folder is then empty.
     */
    public synchronized void closeAll() {
        for (int i = 0; i < files.size(); i++) {
            File file = (File) files.elementAt(i);
            file.delete();
            File dir = file.getParentFile();
            if (dir != null) {
                dir.delete();
            }
        }
        files.removeAllElements();
    }
}
