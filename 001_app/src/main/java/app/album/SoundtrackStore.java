/*
 * Keeps a process-wide set of soundtracks. Each one is a record in a store in the given directory
 * plus a file of kind st in that directory's data cache, keyed by a random 12-character local id.
 * init loads every record once and indexes it by local id and, when one is present, by server id.
 * createFromFile makes soundtracks with an empty server id, while createFromData indexes them by
 * both ids at once. getByAnyId tries the server id first, then the local id.
 */
package app.album;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import app.filetype.FileTypeDetector;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.RecordListener;
import app.store.StoreFactory;
import app.util.RandomIds;
import print.service.api.FileFactory;
import print.service.api.FileItem;

public class SoundtrackStore implements FileFactory, RecordListener {
    private File dir;
    private DataStore store;
    private Hashtable byLocalId;
    private Hashtable byServerId;
    private FileCache dataDir;
    private boolean initialized = false;
    private static SoundtrackStore instance;

    public static synchronized SoundtrackStore getInstance() {
        if (instance == null) {
            instance = new SoundtrackStore();
        }
        return instance;
    }

    private SoundtrackStore() {
        byLocalId = new Hashtable();
        byServerId = new Hashtable();
    }

    /**
     * Acts only once. It creates the directory when it is missing, before opening the store file
     * named soundtracks inside it.
     */
    public void init(File dir) {
        if (!initialized) {
            this.initialized = true;
            this.dataDir = new FileCache(new File(dir, "data"));
            this.dir = dir;
            if (!dir.exists()) {
                dir.mkdirs();
            }
            this.store = StoreFactory.getInstance().open(new File(dir, "soundtracks"));
            Enumeration en = store.getChildren(store.getRoot(), "soundtrack");
            while (en.hasMoreElements()) {
                Element2 ref = (Element2) en.nextElement();
                Soundtrack st = new Soundtrack(store, ref);
                byLocalId.put(st.getLocalId(), st);
                indexSoundtrack(st);
            }
        }
    }

    public FileItem createFromFile(File file) {
        return createFromFile(file, FileTypeDetector.getInstance().stripExtension(file));
    }

    public FileItem createFromFile(File file, String description) {

        // Avoid excessively long texts
        if (description.length() > 32) {
            description = description.substring(0, 32) + "...";
        }

        // Picks a local id not yet in byLocalId. The file is then stored under checksum 0, the
        // same key getFile uses to find it.
        String newId = RandomIds.randomId(12);
        while (byLocalId.containsKey(newId)) {
            newId = RandomIds.randomId(12);
        }

        // Now copy the file
        this.dataDir.importFile("st", newId, 0L, file);

        // Create a reference
        Element2 ref = store.createElement("soundtrack");

        // Original path in canonical form
        String path = null;
        // If canonicalisation throws, the path stays as given.
        try {
            file = file.getCanonicalFile();
        }
        catch (Exception ex) {
        }

        path = file.getAbsolutePath();
        store.setAttribute(ref, "local_id", newId);
        store.setAttribute(ref, "server_id", "");
        store.setAttribute(ref, "name", description);
        store.setAttribute(ref, "original_path", path);
        RecordFields.setBoolean(store, ref, "uploaded", false);
        // Not added to byServerId, because its server id is still empty.
        store.appendChild(store.getRoot(), ref);
        Soundtrack item = new Soundtrack(store, ref);
        byLocalId.put(newId, item);
        return item;
    }

    public FileItem createFromData(String serverId, String description, byte[] data) {
        String newId = RandomIds.randomId(12);
        while (byLocalId.containsKey(newId)) {
            newId = RandomIds.randomId(12);
        }

        this.dataDir.writeBytes("st", newId, 0L, data);

        Element2 ref = this.store.createElement("soundtrack");
        store.setAttribute(ref, "local_id", newId);
        store.setAttribute(ref, "server_id", serverId);
        store.setAttribute(ref, "name", description);
        // Server data has no local path, so the server id also fills original_path.
        store.setAttribute(ref, "original_path", serverId);
        store.appendChild(store.getRoot(), ref);

        Soundtrack st = new Soundtrack(store, ref);
        byLocalId.put(newId, st);
        byServerId.put(serverId, st);

        return st;
    }

    public FileItem getByLocalId(String localId) {
        return (FileItem) byLocalId.get(localId);
    }

    public FileItem getByServerId(String serverId) {
        return (FileItem) byServerId.get(serverId);
    }

    public FileItem getByAnyId(String id) {
        FileItem item = (FileItem) byServerId.get(id);
        if (item != null) {
            return item;
        }
        else {
            return getByLocalId(id);
        }
    }

    protected void indexSoundtrack(Soundtrack st) {
        // Soundtracks with an empty server id are left out of byServerId.
        if (st.getServerId().length() > 0) {
            byServerId.put(st.getServerId(), st);
        }
    }

    protected void unindexSoundtrack(Soundtrack st) {
        byLocalId.remove(st.getLocalId());
        byServerId.remove(st.getServerId());
    }

    public File getFile(String localId) {
        return dataDir.findFile("st", localId, 0L);
    }

    public void onRecordValue(Element2 ref, String newValue) {
    }

    public void onRecordDeleted(Element2 ref) {
    }

    public void onRecordMoved(Element2 oldLocation, Element2 newLocation) {
    }

    public void onRecordChanged(Element2 oldLocation, Element2 newLocation) {
    }
}
