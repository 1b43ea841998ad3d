/*
 * Wraps one comment record of a CommentStore and copies its fields into memory once at
 * construction; delete and setServerId write both the field and the record. Name, login and title
 * are not stored on the comment but looked up in KnownUserStore by the author's user id, each
 * defaulting to an empty string.
 */
package app.album;

import print.service.api.ServiceHandler;
import print.service.api.ServiceSession;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordFields;
import app.util.Digests;

public class Comment implements ServiceHandler {
    private CommentStore owner;
    private DataStore store;
    private Element2 record;
    
    private String userId;
    private String content;
    private int index;
    private long date;
    private boolean deleted;
    private String serverId;
    
    public Comment(CommentStore owner, DataStore store, Element2 record) {
        super();
        this.serverId = "";
        this.owner = owner;
        this.store = store;
        this.record = record;
        loadFields();
    }    
    
    private void loadFields() {
        this.userId = RecordFields.getString(this.store, this.record, DataKeys.userIdKey, "");
        this.content = RecordFields.getString(this.store, this.record, DataKeys.contentKey, "");
        this.index = RecordFields.getInt(this.store, this.record, DataKeys.commentIndexKey, 0);
        this.date = RecordFields.getLong(this.store, this.record, DataKeys.commentDateKey, 0L);
        this.deleted = RecordFields.getBoolean(this.store, this.record, DataKeys.deletedKey, false);
        this.serverId = RecordFields.getString(this.store, this.record, DataKeys.serverIdKey, "");
    }
    
    protected Element2 getRecord() {
        return this.record;
    }
    
    public ServiceSession getOwner() {
        return this.owner;
    }
    
    /**
     * Concatenates user id, date and index with no separator: user "ab", date 17 and index 3 give
     * "ab173".
     */
    public String getKey() {
        return new StringBuffer().append(this.userId).append(getDate()).append(Integer.toString(getIndex())).toString();
    }
        
    public String getUserId() {
        return this.userId;
    }
    
    public String getDecryptedName() {
        return KnownUserStore.getInstance().getFirstName(userId, "");
    }
    
    public String getDecryptedLogin() {
        return KnownUserStore.getInstance().getLastName(userId, "");
    }
    
    public String getDecryptedTitle() {
        return KnownUserStore.getInstance().getEmail(userId, "");
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public long getDate() {
        return this.date;
    }
    
    public String getContent() {
        return this.content;
    }
    
    public boolean isVisible() {
        return true;
    }
    
    /**
     * Depends only on whether the owner's session is open, not on who wrote the comment.
     */
    public boolean isEditable() {
        return owner.isSessionOpen();
    }

    /**
     * True when the comment was written by the user of the library that holds the photo.
     */
    public boolean isOwn() {
        return userId.equals(owner.getDataSource().getOwner().getUserInfo().getWebspaceId());
    }

    /**
     * Marks the comment deleted in memory and in its record; the record itself stays in the store.
     */
    public void delete() {
        this.deleted = true;
        RecordFields.setBoolean(this.store, this.record, DataKeys.deletedKey, true);
    }
    
    /**
     * Digests content, user id, date and index in that order, so a change to any of them changes
     * the hash.
     */
    public long getHash() {
        return Digests.stringToLong(new StringBuffer().append(this.content).append(this.userId).append(this.date).append(Integer.toString(this.index)).toString());
    }
    
    public String getServerId() {
        return this.serverId;
    }
    
    /**
     * A numeric server id also becomes the index: "42" sets index 42 in memory and in the record,
     * while "x9" fails to parse and leaves the index unchanged. indexComment runs in both cases,
     * after these writes.
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
        this.store.setAttribute(record, DataKeys.serverIdKey, serverId);
        try {
            this.index = Integer.parseInt(serverId);
            RecordFields.setInt(this.store, record, DataKeys.commentIndexKey, index);
        }
        catch (Throwable t) {
        }
        owner.indexComment(this);
    }
    
    public boolean isDeleted() {
        return this.deleted;
    }

}
