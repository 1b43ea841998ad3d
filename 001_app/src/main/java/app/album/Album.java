/*
 * Wraps one album record in a DataStore, caching its fields in memory and writing each edit back
 * to the record. Content setters raise the revision, recompute a checksum and send field, revision
 * and checksum together in one updateRecord call. As a store listener it reloads all fields when
 * its own record changes or is deleted, then tells the owning Album2. The soundtrack is resolved
 * through SoundtrackStore, and the owner is registered on it so that soundtrack changes come back
 * through onSoundtrackChanged.
 */
package app.album;

import java.io.File;
import java.util.Calendar;

import app.store.RecordValues;
import app.store.Element2;
import app.store.DataStore;
import app.store.RecordFields;
import app.store.RecordListener;
import print.service.api.FileItem;
import print.service.api.ServiceInfo;
import app.desktop.VersionProperties;
import app.util.Digests;

public class Album implements ServiceInfo, RecordListener {

    // Stored when no checksum has been computed for the record yet
    private final static long DEFAULT_CHECKSUM = 34454654565L;

    private Album2 owner;
    private DataStore store;
    private Element2 element;
    private String name = "";
    private String comment = "";
    private String soundtrackId;
    private Soundtrack soundtrack;
    private String webspaceId;
    private boolean commentsAllowed;
    private String userId = "";
    private long date;
    private String theme = "";
    private String place = "";
    private boolean webShared = false;
    private int revision;
    private long checksum;
    private boolean deleted = false;

    public Album(Album2 owner, DataStore store, Element2 element) {
	this.owner = owner;
	this.store = store;
	this.element = element;
	loadFields();
	// From here on, store events for this record reach onRecordValue and onRecordDeleted.
	store.addListener(this);
    }

    private void loadFields() {
	name = RecordFields.getString(store, element, "name", "");
	comment = RecordFields.getString(store, element, "comment", "");
	soundtrackId = RecordFields.getString(store, element, "soundtrack_id", "");
	// The field is assigned just before, so setSoundtrackId finds the ids equal and writes
	// nothing; the call only resolves the Soundtrack object and attaches the owner as its
	// listener.
	setSoundtrackId(soundtrackId);
	userId = RecordFields.getString(store, element, "user_id", "");
	date = RecordFields.getLong(store, element, "date", 0L);
	theme = RecordFields.getString(store, element, "theme", "");
	place = RecordFields.getString(store, element, "place", "");
	webShared = RecordFields.getBoolean(store, element, "web_shared", false);
	// A record without the attribute allows comments, while web sharing defaults to off.
	commentsAllowed = RecordFields.getBoolean(store, element, "comments_allowed", true);
	webspaceId = RecordFields.getString(store, element, "webspace_id", "");
	revision = RecordFields.getInt(store, element, "revision", 0);
	checksum = RecordFields.getLong(store, element, "checksum", DEFAULT_CHECKSUM);
	deleted = RecordFields.getBoolean(store, element, "deleted", false);
	// Runs last because computeChecksum reads the fields above and the resolved soundtrack's
	// server id.
	if(checksum == DEFAULT_CHECKSUM) {
	    updateChecksum();
	}
    }

    /**
     * Writes the id only when it differs. The current Soundtrack is kept if the id matches its
     * server or local id. Otherwise the owner is detached from it, which deletes that soundtrack's
     * record once it has no listeners left, and the id is looked up again; when getByAnyId returns
     * null the album has no soundtrack object.
     */
    public void setSoundtrackId(String soundtrackId) {
	if(!this.soundtrackId.equals(soundtrackId)) {
	    this.soundtrackId = soundtrackId;
	    store.setAttribute(element, "soundtrack_id", soundtrackId);
	}
	// Either id counts because setSoundtrack references a new soundtrack by local id, and a server
	// id can be assigned to it later.
	if(soundtrack != null && (soundtrack.getServerId().equals(soundtrackId) || soundtrack.getLocalId().equals(soundtrackId))) {
	    return;
	}
	if(soundtrack != null) {
	    soundtrack.removeListener(owner);
	    soundtrack = null;
	}
	soundtrack = (Soundtrack)SoundtrackStore.getInstance().getByAnyId(soundtrackId);
	if(soundtrack != null) {
	    soundtrack.addListener(owner);
	}
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public long getDate() {
        return date;
    }

    public String getTheme() {
        return theme;
    }

    public String getPlace() {
        return place;
    }

    public String getUserId() {
        return userId;
    }

    public int getYear() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return cal.get(Calendar.YEAR);
    }

    public String getSoundtrackId() {
        return soundtrackId;
    }

    public FileItem getSoundtrack() {
	return soundtrack;
    }

    public boolean isWebShared() {
	return webShared;
    }

    public boolean isCommentsAllowed() {
	return commentsAllowed;
    }

    public int getRevision() {
	return revision;
    }

    public long getChecksum() {
	return checksum;
    }

    private void updateChecksum() {
	long newksum = computeChecksum();
	if(newksum != checksum) {
	    checksum = newksum;
	    RecordFields.setLong(store, element, "checksum", checksum);
	}
    }

    /**
     * Pattern shared by the content setters: an equal value writes nothing; otherwise revision is
     * incremented before computeChecksum because revision is part of its input. Example: revision
     * 4 becomes 5, and the new checksum is taken over a string ending in :5.
     */
    public void setName(String name) {
        if(!this.name.equals(name)) {
            this.name = name;
            ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("name", name);
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
        }
    }

    public void setComment(String comment) {
        if(!this.comment.equals(comment)) {
            this.comment = comment;
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("comment", comment);
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
        }
    }

    public void setDate(long date) {
        if(date != this.date) {
            this.date = date;
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("date", date);
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
        }
    }

    public void setTheme(String theme) {
        if(!this.theme.equals(theme)) {
            this.theme = theme;
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("theme", theme);
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
        }
    }

    public void setPlace(String place) {
        if(!this.place.equals(place)) {
            this.place = place;
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("place", place);
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
        }
    }

    /**
     * A null file detaches the owner from the current soundtrack and clears the id. Otherwise
     * SoundtrackStore creates a soundtrack from the file and the album switches to its local id.
     * Unlike the other setters, both branches bump the revision even if nothing changed.
     */
    public void setSoundtrack(File file) {
	if(file == null) {
	    if(soundtrack != null) {
		soundtrack.removeListener(owner);
	    }
	    this.soundtrack = null;
	    this.soundtrackId = "";
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("soundtrack_id", "");
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
	} else {
	    FileItem item = SoundtrackStore.getInstance().createFromFile(file);
	    // setSoundtrackId already stores soundtrack_id and resolves the object, so the checksum
	    // below is computed with the new soundtrack's server id.
	    setSoundtrackId(item.getLocalId());
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("soundtrack_id", item.getLocalId());
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
	}
    }

    public void setWebShared(boolean isShared) {
        if(webShared != isShared) {
            webShared = isShared;
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("web_shared", webShared);
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
        }
    }

    public void setCommentsAllowed(boolean isAllowed) {
        if(commentsAllowed != isAllowed) {
            commentsAllowed = isAllowed;
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("comments_allowed", commentsAllowed);
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
        }
    }

    /**
     * Only stops listening to the store; the record stays, and markDeleted is a separate step.
     */
    public void removeFromStore() {
	store.removeListener(this);
    }

    public String getWebspaceId() {
	return webspaceId;
    }

    /**
     * Stored without touching revision or checksum, since the webspace id is not part of the
     * checksum input. The owner is then passed to the library's addAlbum, a step that is skipped
     * when there is no library.
     */
    public void setWebspaceId(String webspaceId) {
	this.webspaceId = webspaceId;
	store.setAttribute(element, "webspace_id", webspaceId);
	PhotoLibrary library = (PhotoLibrary)owner.getOwner();
	if(library != null) {
	    library.addAlbum(owner);
	}
    }

    /**
     * Zero-based like Calendar.MONTH, so January gives 0.
     */
    public int getMonth() {
	Calendar cal = Calendar.getInstance();
	cal.setTimeInMillis(date);
	return cal.get(Calendar.MONTH);
    }

    public String getAlbumUrl() {
	return new StringBuffer()
	    .append(VersionProperties.getInstance().getProperty("webspace.baseurl"))
	    .append("album/")
	    .append(getWebspaceId())
	    .append("/")
	    .toString();
    }

    /**
     * Name and comment are escaped because they are free text placed between tags; the thumbnail
     * is requested at 256x128 on a white background.
     */
    public String getThumbnailHtml() {
	String baseUrl = VersionProperties.getInstance().getProperty("webspace.baseurl.albumthumbnails");
	String imageUrl = new StringBuffer()
	    .append(baseUrl)
	    .append(getWebspaceId())
	    .append("/albumthumbnails/FFFFFF-256x128/")
	    .toString();
	String albumUrl = getAlbumUrl();
	return new StringBuffer()
	    .append("<div style='float: right; margin-left: 8px; margin-bottom: 8px; border:solid 1px #C0C0C0; ")
	    .append("padding:2px; max-width:256px;' align='center'><a href='")
	    .append(albumUrl)
	    .append("' title='photo sharing'>")
	    .append("<img src='")
	    .append(imageUrl)
	    .append("' style='border:0px;'/>")
	    .append("</a>")
	    .append("<div style='margin-top: 2px;'><strong><a href='")
	    .append(albumUrl)
	    .append("'>")
	    .append(escapeHtml(getName()))
	    .append("</a></strong><br/>")
	    .append("<small>")
	    .append(escapeHtml(getComment()))
	    .append("</small>")
	    .append("</div></div>")
	    .toString();
    }

    /**
     * Null gives "". Quotes are escaped too, so the text also fits inside quoted attribute values.
     * Example: a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     */
    static String escapeHtml(String text) {
	if(text == null) {
	    return "";
	}
	StringBuffer out = new StringBuffer(text.length());
	for(int i = 0; i < text.length(); ++i) {
	    char c = text.charAt(i);
	    switch(c) {
	    case '&': out.append("&amp;"); break;
	    case '<': out.append("&lt;"); break;
	    case '>': out.append("&gt;"); break;
	    case '"': out.append("&quot;"); break;
	    case '\'': out.append("&#39;"); break;
	    default: out.append(c);
	    }
	}
	return out.toString();
    }

    /**
     * Any field change on this record reloads every field, not only the named one. Events for
     * other records are filtered out by identity.
     */
    public void onRecordValue(Element2 record, String field) {
        if(record == element) {
            loadFields();
            owner.notifyChanged();
	}
    }

    public void onRecordDeleted(Element2 record) {
	if(record == element) {
	    loadFields();
	    owner.notifyChanged();
	}
    }

    public void onRecordMoved(Element2 record, Element2 parent) {

    }

    public void onRecordReplaced(Element2 oldCopy, Element2 newCopy) {

    }

    /**
     * Names come from KnownUserStore keyed by userId, with an empty string as the fallback.
     */
    public String getOwnerFirstName() {
	return KnownUserStore.getInstance().getFirstName(userId, "");
    }

    public String getOwnerLastName() {
	return KnownUserStore.getInstance().getLastName(userId, "");
    }

    public String getOwnerNickname() {
	return KnownUserStore.getInstance().getEmail(userId, "");
    }

    /**
     * Joins the fields with colons and hashes the result through Digests.stringToLong. Example:
     * name Trip, empty comment, theme and place, date 0, not shared, no soundtrack server id,
     * comments allowed and revision 1 give Trip::0:::false::true:1. userId, webspaceId and deleted
     * are not part of the input.
     */
    public long computeChecksum() {
	String soundtrackChecksum = "";
	if(soundtrack != null) {
	    soundtrackChecksum = soundtrack.getServerId();
	}
	return Digests.stringToLong(
	    new StringBuffer()
	    .append(name).append(":")
	    .append(comment).append(":")
	    .append(date).append(":")
	    .append(theme).append(":")
	    .append(place).append(":")
	    .append(webShared).append(":")
	    .append(soundtrackChecksum).append(":")
	    .append(commentsAllowed).append(":")
	    .append(revision)
	    .toString());
    }

    /**
     * Overwrites the editable fields from outside values and stores revision and checksum exactly
     * as given, without recomputing them. soundtrack_id is stored by setSoundtrackId rather than
     * by the change set, and userId and webspaceId are left unchanged.
     */
    public void loadValues(String name, String comment, long date, String place, String theme,
	boolean webShared, boolean commentsAllowed, String soundtrackId, int revision, long checksum) {
	this.name = name;
	this.comment = comment;
	this.date = date;
	this.place = place;
	this.theme = theme;
	this.webShared = webShared;
	this.commentsAllowed = commentsAllowed;
	setSoundtrackId(soundtrackId);
	this.revision = revision;
	this.checksum = checksum;
	RecordValues change = new RecordValues();
	change.put("name", name);
	change.put("comment", comment);
	change.put("date", date);
	change.put("place", place);
	change.put("theme", theme);
	change.put("web_shared", this.webShared);
	change.put("comments_allowed", commentsAllowed);
	change.put("revision", revision);
	change.put("checksum", checksum);
	store.updateRecord(element, change);
    }

    /**
     * Reached from Soundtrack.notifyListeners through each listener's getInfo(). Only the album's
     * current soundtrack, matched by identity, counts, and the new checksum picks up that
     * soundtrack's server id.
     */
    public void onSoundtrackChanged(FileItem item) {
	if(item == this.soundtrack) {
	    ++revision;
	    checksum = computeChecksum();
	    RecordValues change = new RecordValues();
	    change.put("revision", revision);
	    change.put("checksum", checksum);
	    store.updateRecord(element, change);
	}
    }

    public boolean isDeleted() {
	return deleted;
    }

    public void flush() {
	store.save();
    }

    /**
     * Only flags the record, which stays in the store; revision and checksum are not touched.
     */
    protected void markDeleted() {
	deleted = true;
	RecordFields.setBoolean(store, element, "deleted", true);
    }
}
