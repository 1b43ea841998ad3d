package app.fix;

import java.io.File;
import java.util.Vector;

import app.album.Photo;
import print.service.api.Order;
import app.util.AppConfig;
import app.util.FileUtils;

/**
 * <p>Title: Image History</p>
 * <p>Description: This class uses disk based storage for snapshots of the
 * image at a certain step of the editing. The directory provided by the
 * application configuration is used.</p>
 */
public class ImageHistory
{
    /**
     * Snapshot n is stored as n.jpg, sn.jpg and tn.jpg (high-res, screen, thumbnail). position
     * counts the snapshots up to the current one, size those including redoable ones.
     */
    private File historyDir;
    private int position = 0;
    private int size = 0;
    private Vector entries;
    private Order photo;

    /**
     * Snapshot 0 is the unedited photo under an empty name, so canUndo is false until a second
     * snapshot exists.
     */
    public ImageHistory(Order thePhoto) {
        photo = thePhoto;
        entries = new Vector();

        // get the temporary directory
        historyDir = new File(AppConfig.getInstance().getDataDirectory(),"tmp");
        historyDir = new File(historyDir,"fix");
        historyDir.mkdirs();

        // make sure the temporary directory is empty
        FileUtils.clearDirectory(historyDir);

        // create the initial copy of the image
        record("");
    }

    /**
     * Records the current version of the photo and assigns it a name.
     * @param name String the name assigned to the version
     */
    public void record(String name) {
        // wait for the photo to finish its job
        while (photo.isQueued()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {}
        }

        try {
            // A failed copy leaves the step uncounted and drops the redo steps.
            // copyFile reports a failure by returning false, not by throwing.
            if (!FileUtils.copyFile(photo.getHighResFile(),new File(historyDir,position+".jpg"))
                || !FileUtils.copyFile(photo.getScreenFile(),new File(historyDir,"s"+position+".jpg"))
                || !FileUtils.copyFile(photo.getThumbnailFile(),new File(historyDir,"t"+position+".jpg"))) {
                size = position;
                return;
            }
        } catch (Throwable t) {
            size = position;
            return;
        }

        // Recording after an undo overwrites the next slot and drops redo. E.g. position 3, size
        // 5: afterwards both are 4, entries are cut to 3 and the new name becomes entry 3.
        position++;
        size = position;

        // delete any other future history entries
        while (entries.size() > size-1) {
            entries.removeElementAt(size-1);
        }

        entries.addElement(name);
    }

    /**
     * Checks if the 'Undo' step can be executed with any results. If this is
     * the initial version of the photo before any modifications we don't really
     * undo anything.
     * @return boolean
     */
    public boolean canUndo() {
        // Entry 0 is the original, so two snapshots are needed before anything can be undone.
        return position > 1;
    }

    /**
     * Returns the name of the operation that was applied so it can be undone.
     * @return String
     */
    public String getUndoName() {
        // The current snapshot is index position-1; this is the name of the step that made it.
        return entries.elementAt(position-1).toString();
    }

    /**
     * Checks if the 'Redo' step can be applied, meaning that an undone
     * operation can be reapplied.
     * @return boolean
     */
    public boolean canRedo() {
        return position < size;
    }

    /**
     * Returns the name of the operation that was undone and can now be reapplied.
     * @return String
     */
    public String getRedoName() {
        return entries.elementAt(position).toString();
    }

    /**
     * Undo the last operation that was performed for an image by restoring
     * the previous snapshot.
     */
    public void undo() {
        // Restores the snapshot before the current one; e.g. position 3 restores 1.jpg. Thumbnail
        // and screen get the checksum read after the high-res file is swapped.
        if (position > 1) {
            try {
                ((Photo)photo).setHighResFile(new File(historyDir,(position-2)+".jpg"));
                ((Photo)photo).setThumbnailFile(new File(historyDir,"t"+(position-2)+".jpg"),photo.getHrChecksum());
                ((Photo)photo).setScreenFile(new File(historyDir,"s"+(position-2)+".jpg"),photo.getHrChecksum());

                position--;
            } catch (Throwable t) {}
        }
    }

    /**
     * Reapplies the last operation that was undone for an image.
     */
    public void redo() {
        // The current snapshot is position-1, so index position is the next one forward.
        if (position < size) {
            try {
                ((Photo)photo).setHighResFile(new File(historyDir,(position)+".jpg"));
                ((Photo)photo).setThumbnailFile(new File(historyDir,"t"+(position)+".jpg"),photo.getHrChecksum());
                ((Photo)photo).setScreenFile(new File(historyDir,"s"+(position)+".jpg"),photo.getHrChecksum());

                position++;
            } catch (Throwable t) {}
        }
    }

    /**
     * Clears the working history by emptying the snapshot directory.
     */
    public void clear() {
        FileUtils.clearDirectory(historyDir);
    }
}
