/*
 * Roots one user's photo library in a DataStore. The constructor looks up the user-info, settings,
 * address-book and album tables under the root, wraps them in Account, PreferenceWrapper and
 * AddressBook, then listens to the store and loads the albums. Each album record names a
 * subdirectory of the library directory that holds the album's own store. Live albums are indexed
 * by name and by webspace id, while deleted ones that have a webspace id are kept apart as shared.
 * Records appended under the albums table are loaded through onRecordMoved, which createAlbum
 * relies on to return the new album, and ProbeListener2 listeners get onCatalogChanged when an
 * album is added or shared.
 */
package app.album;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;

import print.service.api.ProbeListener2;
import print.service.api.Product;
import print.service.api.ServiceGroup;
import print.service.api.ServiceRegistry;
import print.service.api.ServiceSettings;
import print.service.api.SettingsStore;
import app.ui.IconCache;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.store.RecordListener;
import app.store.StoreFactory;
import app.util.CollectionUtil;
import app.util.RandomIds;
import w.a.d.i18n.LocalizedStrings;

public class PhotoLibrary implements ServiceRegistry, RecordListener {
    private DataStore store;
    private File directory;
    private Element2 userInfoTable;
    private Element2 settingsTable;
    private Element2 addressBookTable;
    private Element2 albumsTable;
    
    private Account userInfo;
    private AddressBook addressBook;
    private PreferenceWrapper settings;
    
    /**
     * Active albums keyed by getName(); getAlbums and the count, size, keyword and topic methods
     * read only this map.
     */
    private Hashtable albumsByKey;
    /**
     * Active albums keyed by webspace id, filled only when that id is non-empty.
     */
    private Hashtable albumsByName;
    /**
     * Deleted albums keyed by webspace id; isShared reads it, and nothing in this class removes
     * from it.
     */
    private Hashtable sharedAlbums;
    
    private Vector listeners;
    
    public PhotoLibrary(DataStore store, File directory) {
        super();
        this.store = store;
        this.directory = directory;
        this.userInfoTable = store.getChild(store.getRoot(), "userinfo");
        this.settingsTable = store.getChild(store.getRoot(), DataKeys.settingsKey);
        this.addressBookTable = store.getChild(store.getRoot(), "addressbook");
        this.albumsTable = store.getChild(store.getRoot(), "user_albums");
        
        this.userInfo = new Account(this, store, userInfoTable);
        this.albumsByKey = new Hashtable();
        this.albumsByName = new Hashtable();
        this.sharedAlbums = new Hashtable();
        this.settings = new PreferenceWrapper(store, settingsTable);
        this.addressBook = new AddressBook(this, store, addressBookTable);
        
        // Registers the library owner in KnownUserStore, so lookups by user id, as in Comment and
        // ClientRegistry, resolve the owner's names.
        KnownUserStore.getInstance().saveUser(this.userInfo.getWebspaceId(),
                this.userInfo.getFirstName(),
                this.userInfo.getLastName(),
                this.userInfo.getEmail());
        
        // Must exist before loadAlbums runs, because loadAlbum notifies listeners for each album
        // it adds.
        this.listeners = new Vector();
        
        // Registered before loadAlbums, so album records appended from here on reach
        // onRecordMoved.
        store.addListener(this);
        loadAlbums();
    }
        
    /**
     * A Throwable while loading one record is reported and skips only that record; later records
     * are still loaded.
     */
    private void loadAlbums() {
        try {
            Vector list = new Vector();
            Vector albumDirectories = new Vector();
            
            for (Enumeration e = store.getChildren(albumsTable, DataKeys.albumKey); e.hasMoreElements(); ) {
                Element2 albumRecord = (Element2)e.nextElement();
                try {
                    String albumId = store.getAttribute(albumRecord, DataKeys.albumIdKey);
                    loadAlbum(albumRecord, albumId);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    /**
     * A record whose directory is missing is ignored entirely. A deleted album goes only to
     * sharedAlbums, and only if it has a non-empty webspace id. A live album is added once per
     * name, with the first one loaded winning, and each addition sends one notification.
     */
    private void loadAlbum(Element2 albumRecord, String albumPrivateId) {
        File albumDirectory = new File(getDirectory(), albumPrivateId);
        if (albumDirectory.exists()) {
            Album2 album = new Album2(this, albumRecord, albumDirectory, albumPrivateId);
            if (album.getInfo().isDeleted()) {
                if (album.getInfo().getWebspaceId().length() > 0)
                    this.sharedAlbums.put(album.getInfo().getWebspaceId(), album);
            }
            else if (!albumsByKey.containsKey(album.getName())) {
                albumsByKey.put(album.getName(), album);
                if (album.getInfo().getWebspaceId().length() > 0) {
                    this.albumsByName.put(album.getInfo().getWebspaceId(), album);
                }
                notifyListeners(1);
            }
        }
    }
    
    protected File getDirectory() {
        return directory;
    }
    
    public javax.swing.Icon getIcon() {
        return IconCache.getInstance().getNumberedIcon("home", 24);
    }
    
    public String getTitle() {
        return LocalizedStrings.getInstance().getString("tree.my_photo_library");
    }
    
    public ServiceGroup getAddressBook() {
        return addressBook;
    }
    
    public SettingsStore getSettings() {
        return settings;
    }
    
    public ServiceSettings getUserInfo() {
        return userInfo;
    }
    
    public Enumeration getAlbums() {
        return this.albumsByKey.elements();
    }
    
    public Product getAlbumByKey(String albumKey) {
        return (Product)albumsByKey.get(albumKey);
    }
    
    public Product getAlbumByName(String albumId) {
        return (Product)albumsByName.get(albumId);
    }
    
    public Product createDefaultAlbum() {
        // Uses the owner's webspace id as the new album's user id.
        return createAlbum(getUserInfo().getWebspaceId());
    }
    
    /**
     * The 24-character random id is both the directory name and the album_id stored in the library
     * record and in the album's own info record. onRecordMoved adds the album to the maps. Any
     * exception yields null, possibly leaving a directory or partly written stores behind.
     */
    public Product createAlbum(String userId) {
        try {
            String privateId = RandomIds.randomString(24);
            File albumDirectory = new File(this.directory, privateId);
            albumDirectory.mkdirs();
            
            // Each album has its own store, in a file named "album" inside its directory.
            DataStore albumStore = StoreFactory.getInstance().open(new File(albumDirectory, DataKeys.albumKey));
            Element2 photosRecord = albumStore.createElement("photos");
            
            Element2 infoRecord = albumStore.createElement("info");
            Element2 copiesRecord = albumStore.createElement("copies");
            // The root children end up in the order info, copies, photos, regardless of the order
            // they were created in.
            albumStore.appendChild(albumStore.getRoot(), infoRecord);
            albumStore.appendChild(albumStore.getRoot(), copiesRecord);
            albumStore.appendChild(albumStore.getRoot(), photosRecord);
                        
            albumStore.setAttribute(infoRecord, DataKeys.albumIdKey, privateId);
            albumStore.setAttribute(infoRecord, DataKeys.albumUserIdKey, userId);
            // New albums start out web-shared.
            RecordFields.setBoolean(albumStore, infoRecord, DataKeys.webSharedKey, true);
            
            // The library-side record carries only album_id; everything else lives in the album's
            // own store.
            Element2 record = store.createElement(DataKeys.albumKey);
            store.setAttribute(record, DataKeys.albumIdKey, privateId);
            
            // onRecordMoved loads records appended under albumsTable.
            store.appendChild(this.albumsTable, record);
            
            // Non-null only if onRecordMoved has already loaded the album and its getName() equals
            // privateId, since albumsByKey is keyed by name.
            return getAlbumByKey(privateId);
        }
        catch (Exception e) {
        }
        return null;
    }
    
    public void addAlbum(Product album) {
        // The info is flushed before the album is indexed. An album with the same name replaces
        // the earlier one, unlike in loadAlbum, and no library record is written here.
        album.getInfo().flush();
        
        this.albumsByKey.put(album.getName(), album);
        if (album.getInfo().getWebspaceId().length() > 0)
            this.albumsByName.put(album.getInfo().getWebspaceId(), album);
        notifyListeners(1);
    }
    
    /**
     * Removes the album from both active maps and deletes its library record, but sends no
     * notification and leaves sharedAlbums unchanged.
     */
    public void removeAlbum(Album2 album, Element2 albumRecord) {
        this.albumsByKey.remove(album.getName());
        this.albumsByName.remove(album.getInfo().getWebspaceId());
        store.removeRecord(albumRecord);
    }
    
    public void reloadAlbum(String albumKey) {
    }
    
    /**
     * The webspace id is read after clear(), so clear() must leave it readable. An album with an
     * empty id is removed from the active maps but is not kept in sharedAlbums.
     */
    public void shareAlbum(Product album) {
        ((Album2)album).delete();
        ((Album2)album).clear();
        if (album.getInfo().getWebspaceId().length() > 0)
            this.sharedAlbums.put(album.getInfo().getWebspaceId(), album);
        this.albumsByKey.remove(((Album2)album).getName());
        this.albumsByName.remove(album.getInfo().getWebspaceId());
        notifyListeners(1);
    }
    
    public void addListener(ProbeListener2 listener) {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }
    
    public void removeListener(ProbeListener2 listener) {
        listeners.removeElement(listener);
    }
    
    /**
     * Uses an index loop with a bounds check under the Vector's lock, so listeners may be added or
     * removed during a callback, and swallows each listener's Throwable so the others are still
     * called. Every caller in this class passes 1.
     */
    private void notifyListeners(int sortOrder) {
        for (int i=0; i<listeners.size(); i++) {
            ProbeListener2 target = null;
            synchronized (listeners) {
                if (i < listeners.size())
                    target = (ProbeListener2)listeners.elementAt(i);
            }
            if (target != null) {
                try {
                    target.onCatalogChanged(this, sortOrder);
                }
                catch (Throwable t) {
                }
            }
        }
    }
        
    /**
     * Returns the distinct non-empty places of the active albums, in Hashtable enumeration order.
     */
    public Vector getKeywords() {
        Vector result = new Vector();
        for (Enumeration e = this.albumsByKey.elements(); e.hasMoreElements(); ) {
            Product album = (Product)e.nextElement();
            String place = album.getInfo().getPlace();
            if (place != null && place.length() > 0 && !result.contains(place))
                CollectionUtil.add(place, result);
        }
        return result;
    }
    
    /**
     * The six localized default topics always come first. Album themes follow only if not already
     * present, so a theme equal to a default text is not repeated.
     */
    public Vector getTopics() {
        Vector result = new Vector();
        
        CollectionUtil.add(LocalizedStrings.getInstance().getString("album.default_topic_wedding"), result);
        CollectionUtil.add(LocalizedStrings.getInstance().getString("album.default_topic_party"), result);
        CollectionUtil.add(LocalizedStrings.getInstance().getString("album.default_topic_holiday"), result);
        CollectionUtil.add(LocalizedStrings.getInstance().getString("album.default_topic_trip"), result);
        CollectionUtil.add(LocalizedStrings.getInstance().getString("album.default_topic_sport"), result);
        CollectionUtil.add(LocalizedStrings.getInstance().getString("album.default_topic_nature"), result);
        
        for (Enumeration e = this.albumsByKey.elements(); e.hasMoreElements(); ) {
            Product album = (Product)e.nextElement();
            String theme = album.getInfo().getTheme();
            if (theme != null && theme.length() > 0 && !result.contains(theme))
                CollectionUtil.add(theme, result);
        }
        return result;
    }
    
    /**
     * Produces one line per distinct email, with the first entry enumerated winning. An entry with
     * a name becomes "First Last <email>"; with first name Ann and an empty last name that is "Ann
     * <" + email + ">", with two spaces. Entries with both names empty appear as the bare email
     * after all named ones.
     */
    public Vector getContacts() {
        Vector contacts = new Vector();
        Vector others = new Vector();
        Hashtable alreadyAdded = new Hashtable();
        for (Enumeration e = this.addressBook.getEntries(); e.hasMoreElements(); ) {
            User user = (User)e.nextElement();
            if (!alreadyAdded.containsKey(user.getEmail())) {
                String firstName = user.getFirstName();
                String lastName = user.getLastName();
                String email = user.getEmail();
                alreadyAdded.put(email, email);
                String displayName = new StringBuffer().append(firstName).append(" ").append(lastName).append(" <").append(email).append(">").toString();
                if (firstName.length() == 0 && lastName.length() == 0)
                    CollectionUtil.add(email, others);
                else
                    CollectionUtil.add(displayName, contacts);
            }
        }
        for (int i=0; i<others.size(); i++)
            contacts.addElement(others.elementAt(i));
        return contacts;
    }
    
    public int getAlbumCount() {
        return this.albumsByKey.size();
    }
    
    /**
     * Sums getFullSize over active albums only, so shared albums are not counted.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (Enumeration e = getAlbums(); e.hasMoreElements(); ) {
            Album2 album = (Album2)e.nextElement();
            totalSize += album.getFullSize();
        }
        return totalSize;
    }
    
    public long getQuotaLimit() {
        return 0;
    }
    
    public String getLogin() {
        return userInfo.getLogin();
    }
    
    public byte[] getSecret() {
        return new byte[0];
    }
    
    public void flush() {
    }
    
    /**
     * The first argument is the parent; only "album" elements appended directly under albumsTable
     * are loaded.
     */
    public void onRecordMoved(Element2 element, Element2 child) {
        if (DataKeys.albumKey.equals(child.getName()) && element == this.albumsTable) {
            String albumPrivateId = store.getAttribute(child, DataKeys.albumIdKey);
            loadAlbum(child, albumPrivateId);
        }
    }
    
    public void onRecordChanged(Element2 element, Element2 child) {
    }
    
    public void onRecordValue(Element2 element, String attribute) {
    }
    
    public void onRecordDeleted(Element2 element) {
    }
    
    /**
     * Returns the truncated average of getCopies().getSharingLevel() over albums that are not
     * read-only: levels 3 and 4 give 3.5, returned as 3. With no such album it returns 4.
     */
    public int getAverageRating() {
        double totalRating = 0;
        int count = 0;
        for (Enumeration e = getAlbums(); e.hasMoreElements(); ) {
            Album2 album = (Album2)e.nextElement();
            if (!album.isReadOnly()) {
                totalRating += album.getCopies().getSharingLevel();
                ++count;
            }
        }
        if (count == 0)
            return 4;
        else
            return (int)(totalRating / count);
    }
    
    /**
     * Lets an album whose webspace id became non-empty after loading be found by getAlbumByName;
     * an empty id changes nothing.
     */
    protected void onAlbumChanged(Album2 album) {
        if (album.getInfo().getWebspaceId().length() > 0)
            this.albumsByName.put(album.getInfo().getWebspaceId(), album);
    }
    
    /**
     * Takes a webspace id, since sharedAlbums is keyed by webspace id.
     */
    public boolean isShared(String albumId) {
        return this.sharedAlbums.containsKey(albumId);
    }
}
