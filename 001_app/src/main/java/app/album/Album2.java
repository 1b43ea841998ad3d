/*
 * Manages one photo album whose records live in a store opened in the album directory, with photo
 * files kept in a FileCache in its data subdirectory. The constructor wires up the info record,
 * the copy list and the photos node, then passes every stored photo record through loadPhoto.
 * loadPhoto builds the in-memory indexes: live photos go into a list kept in ascending getIndex
 * order and into a uid map, while deleted photos are kept only by server id. Adding, importing and
 * removing photos write the store first, then update these indexes, recompute the copy list's
 * sharing level or renumber, and notify registered listeners. The statistics methods read the
 * photo list through getPhoto.
 */
package app.album;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;

import app.filetype.FileTypeDetector;
import app.imaging.ImageDimensions;
import app.imaging.metadata.MetadataDateReader;
import app.imaging.metadata.MetadataThumbnailReader;
import app.io.checksum.FileCopier;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.StoreFactory;
import app.ui.IconCache;
import app.util.Digests;
import app.util.RandomIds;
import print.service.api.ItemCatalog;
import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ProbeListener;
import print.service.api.ServiceInfo;
import print.service.api.ServiceRegistry;
import print.service.api.Transfer;

public class Album2 implements Product {




    private PhotoLibrary owner;
    private Element2 record;
    private String name;
    private File dir;
    private DataStore store;
    private Element2 photosNode;
    private FileCache dataDir;
    /**
     * Live photos in ascending getIndex order. insertSorted and renumberPhotos keep that order,
     * and the navigation and statistics methods rely on it.
     */
    private Vector photos;
    /**
     * Deleted photos by server id. Only loadPhoto and removePhoto fill this map, and hasPhoto
     * reads it.
     */
    private Hashtable photosByServerId;
    /**
     * Live photos by uid. loadPhoto checks it to reuse an already loaded Photo, and newUid checks
     * it to avoid reusing an id.
     */
    private Hashtable photosByUid;
    private CopyList copies;
    private Album info;
    /**
     * ProbeListeners registered through addListener. notifyListeners calls each one with a change
     * type.
     */
    private Vector listeners;
    /**
     * Shared by every album and loaded once in the static block. getIcon picks one of the two
     * according to isReadOnly.
     */
    private static Icon iconOk = null;
    private static Icon iconReadOnly = null;

    static {
        iconOk = IconCache.getInstance().getNumberedIcon("album", 24);
        iconReadOnly = IconCache.getInstance().getNumberedIcon("albumreadonly", 24);
    }

    public Album2(PhotoLibrary owner, Element2 node, File dir, String name) {
        this.owner = owner;
        this.record = node;
        this.dir = dir;
        this.name = name;
        // The album's store is the file named album inside dir. The info, copies and photos nodes
        // are children of its root and are looked up before any photo is loaded.
        this.store = StoreFactory.getInstance().open(new File(dir, "album"));
        this.dataDir = new FileCache(new File(dir, "data"));
        this.photos = new Vector();
        this.photosByServerId = new Hashtable();
        this.photosByUid = new Hashtable();
        this.listeners = new Vector();
        this.info = new Album(this, store, store.getChild(store.getRoot(), "info"));
        this.copies = new CopyList(this, store, store.getChild(store.getRoot(), "copies"));
        this.photosNode = store.getChild(store.getRoot(), "photos");
        // loadPhotos reads photosNode, so it must run after the line above. It notifies change
        // type 10 per live photo, but no listener can be registered yet.
        loadPhotos();

        // If this is an album belonging to someone else, force the address book
        // entry to be the same as the user data stored with the album.
        if (isReadOnly() && owner != null) {
            owner.getAddressBook().updateEntry(getInfo().getUserId(), getInfo().getOwnerFirstName(), getInfo().getOwnerLastName(),
                    getInfo().getOwnerNickname());
        }

        // Update sharing level
        copies.recomputeSharingLevel();

        // Update copy tracking
        this.syncProgress();
    }

    private void loadPhotos() {
        Enumeration en = store.getChildren(photosNode, "photo");
        while (en.hasMoreElements()) {
            Element2 ref = (Element2) en.nextElement();
            loadPhoto(ref);
        }
    }

    protected Element2 getRecord() {
        return record;
    }

    protected FileCache getDataDir() {
        return this.dataDir;
    }

    /**
     * Synchronised on the album. A record whose uid is already in photosByUid returns the existing
     * Photo, so loading a live record again yields the same object.
     */
    private synchronized Photo loadPhoto(Element2 ref) {
        Photo photo = null;
        String uid = store.getAttribute(ref, "uid");
        photo = (Photo) photosByUid.get(uid);
        if (photo == null) {
            photo = new Photo(this, store, ref);
            // A deleted record stays out of the list and the uid map. It is kept only by server
            // id, and only when that id is non-empty and not yet mapped, so the first deleted
            // photo for a server id wins.
            if (photo.isDeleted()) {
                if (photo.getServerId().length() > 0 && !this.photosByServerId.containsKey(photo.getServerId())) {
                    photosByServerId.put(photo.getServerId(), photo);
                }
            }
            else {
                insertSorted(photo, this.photos);
                photosByUid.put(photo.getUid(), photo);
                notifyListeners(10);
            }
        }
        return photo;
    }

    private void insertSorted(Photo photo, Vector recipient) {
        // This method relies on the caller synchronising on recipient if some
        // other thread may be changing the list indices. Two calls to this method
        // that were both executing concurrently could cause duplicates, an
        // attempt to insert in two different places, or some change that broke
        // the ordered invariant.

        int index = photo.getIndex();
        // Inserts before the first photo whose index is strictly greater, so equal indices keep
        // arrival order. For example, indices 0,2,2,5 plus a new 2 give 0,2,2,2,5. With no greater
        // index the photo is appended.
        for (int i = 0; i < recipient.size(); i++) {
            Photo existing = null;
            synchronized (recipient) {
                existing = (Photo) recipient.elementAt(i);
            }
            if (existing != null && existing.getIndex() > index) {
                recipient.insertElementAt(photo, i);
                return;
            }
        }
        recipient.addElement(photo);
    }

    /**
     * A negative position or one at or past the count gives null instead of throwing.
     */
    public Order getPhoto(int i) {
        synchronized (this.photos) {
            if (i >= 0 && i < this.photos.size()) {
                return (Photo) this.photos.elementAt(i);
            }
            else {
                return null;
            }
        }
    }

    /**
     * Wraps around. With three photos, the last one (position 2) gives (2+1)%3 = 0, the first. A
     * photo not in the list gives the first photo, and an empty album gives null.
     */
    public Order getNextPhoto(Order photo) {
        synchronized (this.photos) {
            int i = this.photos.indexOf(photo);
            if (i >= 0) {
                i = (i + 1) % this.photos.size();
                return (Order) this.photos.elementAt(i);
            }
            else {
                if (this.photos.size() > 0) {
                    return (Order) this.photos.elementAt(0);
                }
                else {
                    return null;
                }
            }
        }
    }

    /**
     * Adding the size before the modulo keeps the result non-negative. Position 0 of three gives
     * (0-1+3)%3 = 2, the last photo. A photo not in the list also gives the first photo here.
     */
    public Order getPreviousPhoto(Order photo) {
        synchronized (this.photos) {
            int i = this.photos.indexOf(photo);
            if (i >= 0) {
                i = (i - 1 + this.photos.size()) % this.photos.size();
                return (Order) this.photos.elementAt(i);
            }
            else {
                if (this.photos.size() > 0) {
                    return (Order) this.photos.elementAt(0);
                }
                else {
                    return null;
                }
            }
        }
    }

    public int getPhotoCount() {
        return this.photos.size();
    }

    public Enumeration getPhotos() {
        return this.photos.elements();
    }

    /**
     * True when the user id in the album info differs from the owner's webspace id. removePhoto
     * refuses to act and getIcon shows the read-only icon in that case.
     */
    public boolean isReadOnly() {
        return !info.getUserId().equals(owner.getUserInfo().getWebspaceId());
    }

    public ServiceInfo getInfo() {
        return info;
    }

    /**
     * Draws 12-character random ids until one is not a key of photosByUid.
     */
    private String newUid() {
        String uid = RandomIds.randomId(12);
        while (this.photosByUid.containsKey(uid)) {
            uid = RandomIds.randomId(12);
        }
        return uid;
    }

    /**
     * Records a photo known by server id without storing any file. Dimensions, size, revision and
     * checksum come from the caller, info_revision starts at -1, and an empty comments child is
     * added. The record is appended under the photos node and loaded like any stored photo. Any
     * exception gives null.
     */
    public Order addPhoto(String serverId, int width, int height, int size, int revision, long checksum) {
        String uid = this.newUid();

        try {
            Element2 node = this.store.createElement("photo");

            store.setAttribute(node, "uid", uid);
            store.setAttribute(node, "server_id", serverId);
            RecordFields.setInt(store, node, "width", width);
            RecordFields.setInt(store, node, "height", height);
            RecordFields.setInt(store, node, "byte_size", size);
            RecordFields.setInt(store, node, "hr_revision", revision);
            RecordFields.setLong(store, node, "hr_checksum", checksum);
            RecordFields.setInt(store, node, "info_revision", -1);
            RecordFields.setInt(store, node, "preview_quality", 1024);
            Element2 comments = store.createElement("comments");
            this.store.appendChild(node, comments);

            this.store.appendChild(photosNode, node);

            Photo photo2 = loadPhoto(node);
            copies.recomputeSharingLevel();
            return photo2;
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Shared by the file-based add, duplicate and copy methods. Each call stores a fresh copy of
     * the file under a new uid.
     */
    private Order importPhoto(File file, String name, String comment, long date, int index) {
        String uid = this.newUid();

        try {
            // Read the dimensions this time
            ImageDimensions dims = new ImageDimensions(file);
            int width = dims.getWidth();
            int height = dims.getHeight();
            // Images whose dimensions read as zero or negative are refused before anything is
            // written.
            if (width <= 0 || height <= 0) {
                return null;
            }

            Element2 node = this.store.createElement("photo");

            // Copy into the data store
            File tmp = this.dataDir.createTempFile();
            // The file is copied to a temp file in the data cache while being digested. The
            // digest, converted to a long, is the checksum under which the copy is moved in as
            // kind hr for this uid.
            long checksum = Digests.bytesToLong(new FileCopier().copyAndDigest(file, tmp));
            this.dataDir.moveFileIn(tmp, "hr", uid, checksum);

            // Create new photo record and fetch again
            store.setAttribute(node, "uid", uid);
            store.setAttribute(node, "name", name);
            store.setAttribute(node, "comment", comment);
            RecordFields.setLong(store, node, "date", date);
            RecordFields.setInt(store, node, "index", index);
            RecordFields.setInt(store, node, "width", width);
            RecordFields.setInt(store, node, "height", height);
            RecordFields.setLong(store, node, "hr_checksum", checksum);
            RecordFields.setInt(store, node, "byte_size", (int) file.length());
            RecordFields.setInt(store, node, "preview_quality", 1024);

            // Extract embedded thumbnail
            byte[] th = MetadataThumbnailReader.readThumbnail(file);
            // An embedded thumbnail, when the file has one, is stored as kind thlow under the same
            // uid and checksum.
            if (th != null) {
                this.dataDir.writeBytes("thlow", uid, checksum, th);
            }

            Element2 comments = store.createElement("comments");
            this.store.appendChild(node, comments);

            // The record is attached only after the file is stored and every attribute is set.
            // loadPhoto then places it in the sorted list and notifies listeners.
            this.store.appendChild(photosNode, node);
            Photo photo = loadPhoto(node);
            copies.recomputeSharingLevel();

            return photo;
        }
        catch (Exception ex) {
            // Any exception from reading, copying or the store ends here with null.
            return null;
        }
    }

    /**
     * Names the photo after the file name without its extension and leaves the comment empty. The
     * date is the timestamp read from the file's metadata, and the index is the current photo
     * count, which lands after the others when indices run 0..n-1.
     */
    public Order addPhoto(File file) {
        return importPhoto(file, FileTypeDetector.getInstance().stripExtension(file), "", MetadataDateReader.readTimestamp(file),
                this.photos.size());
    }

    /**
     * importPhoto does not shift other photos, so an index already in use places the new photo
     * after those that share it.
     */
    public Order addPhoto(File file, int index) {
        return importPhoto(file, FileTypeDetector.getInstance().stripExtension(file), "", MetadataDateReader.readTimestamp(file), index);
    }

    public Order duplicatePhoto(Order photo) {
        String name = photo.getName();
        String comment = photo.getComment();

        // Keep the same date as the original
        long date = photo.getDate();

        // Put the duplicate at the end
        int index = photos.size();

        // Imports the source's high-resolution file again, so the duplicate owns a separate file
        // under its own uid.
        return importPhoto(photo.getHighResFile(), name, comment, date, index);
    }

    public Order copyPhoto(Order photo, int index) {
        String name = photo.getName();
        String comment = photo.getComment();

        // Keep the same date as the original
        long date = photo.getDate();
        return importPhoto(photo.getHighResFile(), name, comment, date, index);
    }

    public void movePhotos(Vector movedPhotos, int index) {
        // Shift so that the first element of the vector ends up where the user
        // pointed
        if (movedPhotos.size() == 0) {
            return;
        }
        // After the loop, lastMoved is the last element of movedPhotos. It is the only moved photo
        // the shifting loop skips.
        Order lastMoved = (Order) movedPhotos.elementAt(0);
        // Moves the target position past each moved photo that sits before it. Example: photos
        // A,B,C,D with indices 0..3, moving A to position 2. A is at 0, so index becomes 3 and
        // index_media is D's index, 3. D is shifted to 4 and A gets 3, giving the order B,C,A,D.
        for (int i = 0; i < movedPhotos.size(); i++) {
            lastMoved = (Order) movedPhotos.elementAt(i);
            if (index > this.photos.indexOf(lastMoved)) {
                index++;
            }
        }

        // The media number of the position before which the items should be
        // inserted
        int index_media = 0;
        // A position past the end uses one more than the last photo's index. An empty album uses
        // 0.
        if (index < photos.size()) {
            index_media = ((Order) this.photos.elementAt(index)).getIndex();
        }
        else if (photos.size() > 0) {
            index_media = ((Order) this.photos.elementAt(photos.size() - 1)).getIndex() + 1;
        }

        // Shift the photos at this point and all later by the number of
        // photos about to be moved
        for (int i = this.photos.size() - 1; i >= 0; i--) {
            Order photo = (Order) this.photos.elementAt(i);

            // No need to adjust the one that is being dragged
            if (photo == lastMoved) {
                continue;
            }

            // Photo must be at or later than the slot index
            if (photo.getIndex() >= index_media) {
                photo.setIndex(photo.getIndex() + movedPhotos.size());
            }
        }

        // Now update the numbers of the selected photos to the index
        for (int i = movedPhotos.size() - 1; i >= 0; i--) {
            // The moved photos get consecutive indices from index_media in vector order. This
            // method changes only indices and does not reorder the list itself.
            Order photo = (Order) movedPhotos.elementAt(i);
            photo.setIndex(index_media + i);
        }
    }

    /**
     * Adds a listener at most once, compared with equals as Vector.contains does.
     */
    public void addListener(ProbeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public void removeListener(ProbeListener listener) {
        this.listeners.removeElement(listener);
    }

    protected void notifyChanged() {
        notifyListeners(1);
    }

    /**
     * Each listener is fetched under the lock with the size checked again, so a list that shrinks
     * meanwhile ends the loop instead of throwing. Callbacks run outside the lock, and any
     * Throwable from one is swallowed so later listeners are still called.
     */
    private void notifyListeners(int changeType) {
        for (int i = 0; i < this.listeners.size(); i++) {
            ProbeListener listener = null;
            synchronized (this.listeners) {
                if (i < this.listeners.size()) {
                    listener = (ProbeListener) this.listeners.elementAt(i);
                }
            }
            if (listener != null) {
                try {
                    listener.onCollectionChanged(this, changeType);
                }
                catch (Throwable ex) {
                }
            }
        }
    }

    /**
     * Sums getByteSize over the live photos in an int, using the same per-element locking and size
     * check as notifyListeners.
     */
    public int getTotalSize() {
        int result = 0;
        for (int i = 0; i < this.photos.size(); i++) {
            Photo photo = null;
            synchronized (this.photos) {
                if (i < this.photos.size()) {
                    photo = (Photo) this.photos.elementAt(i);
                }
            }
            if (photo != null) {
                result += photo.getByteSize();
            }
        }
        return result;
    }

    public ServiceRegistry getOwner() {
        return this.owner;
    }

    public void removePhoto(Order photo2) {
        // Don't allow deleting photos in a read only album
        if (isReadOnly()) {
            return;
        }

        Photo photo = (Photo) photo2;

        // Mark the photo as deleted
        photo.markDeleted();
        // The removed photo stays reachable by its server id, which is what hasPhoto looks up.
        this.photosByServerId.put(photo.getServerId(), photo);
        this.photos.removeElement(photo);
        this.photosByUid.remove(photo.getUid());
        // Closes the gap left by the removal. Indices 0,1,2 with the middle photo removed become
        // 0,1.
        renumberPhotos();
        notifyListeners(10);
    }

    /**
     * Sets each live photo's index to its list position, writing only to photos whose index
     * differs.
     */
    private void renumberPhotos() {
        for (int i = 0; i < getPhotoCount(); i++) {
            Photo photo = (Photo) getPhoto(i);
            if (photo != null && i != photo.getIndex()) {
                photo.setIndex(i);
            }
        }
    }

    /**
     * Compares the photo only with its immediate neighbours. When either one is out of order, the
     * photo is removed and reinserted through insertSorted, and change type 10 is sent.
     */
    protected void reposition(Photo photo) {
        int index = this.photos.indexOf(photo);
        if (index > 0 && ((Photo) this.photos.elementAt(index - 1)).getIndex() > photo.getIndex()) {
            this.photos.removeElement(photo);
            insertSorted(photo, this.photos);
            notifyListeners(10);
        }
        else if (index < this.photos.size() - 1 && ((Photo) this.photos.elementAt(index + 1)).getIndex() < photo.getIndex()) {
            this.photos.removeElement(photo);
            insertSorted(photo, this.photos);
            notifyListeners(10);
        }
    }

    public String toString() {
        return this.info.getName();
    }

    /**
     * Marks the info record deleted and empties the data cache. The in-memory lists are left
     * unchanged.
     */
    public void delete() {
        info.markDeleted();
        getDataDir().deleteAll();
    }

    public Icon getIcon() {
        return isReadOnly() ? iconReadOnly : iconOk;
    }

    /**
     * Removes the info record from the store, drops the listeners, releases every live photo,
     * empties the list and the uid map, and drops the owner. Calls that read owner, such as
     * isReadOnly or syncProgress, cannot follow.
     */
    public void clear() {
        info.removeFromStore();
        listeners.clear();
        for (java.util.Enumeration en = this.photos.elements(); en.hasMoreElements();) {
            Photo photo = (Photo) en.nextElement();
            photo.release();
        }
        this.photos.clear();
        this.photosByUid.clear();
        owner = null;
    }

    private int insertionIndex(int position) {
        int position2 = Math.max(0, Math.min(position, this.photos.size()));
        if (position2 >= 0 && position2 < this.photos.size()) {
            int photoIndex = ((Photo) this.photos.elementAt(position2)).getIndex();
            for (int index = position2; index < this.photos.size(); index++) {
                Photo photo = (Photo) this.photos.elementAt(index);
                photo.setIndex(photo.getIndex() + 1);
            }
            return photoIndex;
        }
        else if (this.photos.size() > 0) {
            return ((Photo) this.photos.elementAt(this.photos.size() - 1)).getIndex() + 1;
        }
        else {
            return 0;
        }
    }

    public ItemCatalog getCopies() {
        return copies;
    }

    public String getName() {
        return this.name;
    }

    public long getDataSize() {
        return this.info.getChecksum();
    }

    public long getTotalBytes() {
        long result = 0;
        for (int i = 0; i < getPhotoCount(); i++) {
            Order photo = getPhoto(i);
            if (photo != null) {
                result += photo.getHrChecksum() + photo.getInfoChecksum() + photo.getSyncState().getTotalSize()
                        + photo.getOriginalExpiration() + photo.getOriginalChecksum();
            }
        }
        return result;
    }

    public long getFullSize() {
        return getDataSize() + getTotalBytes();
    }

    public int indexOf(Order photo) {
        return photos.indexOf(photo);
    }

    /**
     * Reads at most the first 11 photos in list order.
     */
    public long getWeightedTotal() {
        long total = 0;
        for (int i = 0; i < Math.min(11, getPhotoCount()); i++) {
            Order photo = getPhoto(i);
            if (photo != null) {
                total += photo.getHrChecksum() * photo.getIndex();
            }
        }
        return total;
    }

    /**
     * Integer percentage, rounded down, of live photos for which hasHighRes is true. For example,
     * 2 of 3 gives 200/3 = 66. An empty album gives 100.
     */
    public int getPercentTagged() {
        int countTotal = 0;
        int countTagged = 0;
        for (int i = 0; i < getPhotoCount(); i++) {
            Order photo = getPhoto(i);
            if (photo != null) {
                countTotal++;
                if (photo.hasHighRes()) {
                    countTagged++;
                }
            }
        }
        if (countTotal == 0) {
            return 100;
        }
        else {
            return 100 * countTagged / countTotal;
        }
    }

    /**
     * Same computation, counting the photos whose original checksum equals their high-resolution
     * checksum.
     */
    public int getPercentMatched() {
        int countTotal = 0;
        int countTagged = 0;
        for (int i = 0; i < getPhotoCount(); i++) {
            Order photo = getPhoto(i);
            if (photo != null) {
                countTotal++;
                if (photo.getOriginalChecksum() == photo.getHrChecksum()) {
                    countTagged++;
                }
            }
        }
        if (countTotal == 0) {
            return 100;
        }
        else {
            return 100 * countTagged / countTotal;
        }
    }

    /**
     * Averages getOriginalExpiration over the photos getPercentMatched counts, truncated to a
     * long. It is 0 when none of them match.
     */
    public long getAverageRating() {
        int countTagged = 0;
        double ratingTotal = 0;
        for (int i = 0; i < getPhotoCount(); i++) {
            Order photo = getPhoto(i);
            if (photo != null) {
                if (photo.getOriginalChecksum() == photo.getHrChecksum()) {
                    countTagged++;
                    ratingTotal += photo.getOriginalExpiration();
                }
            }
        }
        if (countTagged == 0) {
            return 0;
        }
        return (long) (ratingTotal / countTagged);
    }

    /**
     * Sums getHrChecksum over the live photos. syncProgress compares this sum with the copy's
     * stored checksum.
     */
    public long getTotalMb() {
        long totalBytes = 0;
        for (int i = 0; i < this.getPhotoCount(); i++) {
            Order photo = this.getPhoto(i);
            if (photo != null) {
                totalBytes += photo.getHrChecksum();
            }
        }
        return totalBytes;
    }

    /**
     * An empty id gives false. Otherwise the result is true only for server ids recorded for
     * deleted photos.
     */
    public boolean hasPhoto(String serverId) {
        return serverId.length() > 0 && photosByServerId.containsKey(serverId);
    }

    /**
     * Finds this client's entry in the copy list. An album with no entry for the client is left
     * untouched.
     */
    public void syncProgress() {
        Transfer copy = this.getCopies().getCopy(owner.getUserInfo().getClientId());
        if (copy != null) {
            long checksum = getTotalMb();
            int percent = getPercentTagged();

            // Only update if something changed!
            if (checksum != copy.getChecksum() || percent != copy.getPercent()) {
                // Update album copy data
                copy.setChecksum(checksum);
                copy.setPercent(percent);
                copy.setLastUpdate(0);

                // Get album to recompute sharing level
                ((CopyList) this.getCopies()).recomputeSharingLevel();
            }
        }
    }
}
