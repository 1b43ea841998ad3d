package app.desktop;

import java.io.File;
import java.util.Vector;

import app.filetype.FileTypeDetector;
import app.imaging.metadata.MetadataDateReader;
import print.service.api.Product;
import print.service.api.ServiceRegistry;
import ui.progress.ProgressTask;
import app.core.client.photo.PhotoDataScheduler;

public class AlbumCreator extends Thread implements ProgressTask {
    private String albumName;
    private Vector files;
    private Vector sortedFiles;
    private Product database;
    private int total;
    private int processed = -1;
    private ServiceRegistry profile;

    class FileTime {
        private long timestamp;
        private File file;

        public FileTime(File file,long timestamp) {
            this.file=file;
            this.timestamp=timestamp;
        }
        public File getFile() {
            return file;
        }
        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
    * Creates a new album creator.
    *
    * @param albumName the name of the album
    * @param files the files to add, regardless of file type
    * @param profile the profile to save the album to
    */
    public AlbumCreator(String albumName,Vector files,ServiceRegistry profile) {
        super("AlbumCreator");
        this.albumName=albumName;
        this.files=files;
        this.sortedFiles=new Vector();
        this.profile=profile;
        total=files.size();
    }

    /**
     * Adds a file in sorted order of its timestamp.
     *
     * @param file
     */
    private void insertSorted(File file) {
        long timestamp=MetadataDateReader.readTimestamp(file);
        // shortcut: if the date is greater than the last, just add it
        if (sortedFiles.size()>0 && ((FileTime)sortedFiles.elementAt(sortedFiles.size()-1)).getTimestamp()<timestamp) {
            sortedFiles.addElement(new FileTime(file,timestamp));
        } else {
            for (int i=0;i<sortedFiles.size();i++) {
                if (((FileTime)sortedFiles.elementAt(i)).getTimestamp()>timestamp) {
                    sortedFiles.insertElementAt(new FileTime(file,timestamp),i);
                    return;
                }
            }
            sortedFiles.addElement(new FileTime(file,timestamp));
        }
    }

    /**
    * Fills in the vector using a sequential search and sort.
    */
    private void collectImages() {
        FileTypeDetector detector=FileTypeDetector.getInstance();
        for (int i=0;i<files.size();i++) {
            File file=(File)files.elementAt(i);
            if (detector.detectType(file)==FileTypeDetector.TYPE_JPEG) {
                insertSorted(file);
            }
        }
    }

    public void run() {
        PhotoDataScheduler.getInstance().setPaused(true);
        long start=System.currentTimeMillis();

        collectImages();
        database=profile.createDefaultAlbum();
        database.getInfo().setName(albumName);
        // find the oldest image, default is current date if no images
        long lastModified=Long.MAX_VALUE;

        for (int i=0;i<sortedFiles.size();i++) {
            FileTime ft=(FileTime)sortedFiles.elementAt(i);
            database.addPhoto(ft.getFile());
            lastModified=Math.min(ft.getTimestamp(),lastModified);
            processed=i+1;
        }
        if (lastModified==Long.MAX_VALUE) {
            lastModified=System.currentTimeMillis();
        }
        database.getInfo().setDate(lastModified);
        profile.addAlbum(database);

        processed=total;
        PhotoDataScheduler.getInstance().setPaused(false);
    }

    /**
     * Returns the created album, null until the task has run.
     */
    public Product getDatabase() {
        return database;
    }

    /**
     * Returns 0 to 100 to indicate the percentage of the work completed.
     */
    public int getProgress() {
        if (total>0) {
            return Math.max(0,processed)*100 / total;
        } else {
            return 0;
        }
    }


    /**
     * Returns true if the work is complete.
     */
    public boolean isDone() {
        return processed>=total;
    }

    /**
     * Cancels this task.  Not supported.
     */
    public void cancel() {
    }
}
