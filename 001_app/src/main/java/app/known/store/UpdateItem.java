package app.known.store;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A local user of the {@link KnownStore}: the login, the user's own
 * {@link KnownUser} profile, its location (base id), its private key,
 * its restriction mode and its friends as {@link FriendLink}s.
 * Setters return true when the value actually changed, so the store
 * marks itself dirty only on a real change.
 */
public class UpdateItem
{

    private String name;

    private KnownUser source;

    private String location;

    private byte[] data;

    /**
     * The restriction mode: 1, 2 or 3.
     */
    private int level;

    /**
     * Whether new friends are selected when they are added.
     */
    private boolean active;

    /**
     * FriendLinks by the friend's user id.
     */
    private Hashtable entries = new Hashtable();

    /**
     * Creates a local user with restriction mode 1 that selects new friends.
     */
    public UpdateItem(String login, KnownUser source, String location, byte[] privKey)
    {
        this(login, source, location, privKey, 1, true);
    }

    public UpdateItem(String login, KnownUser source, String location, byte[] privKey, int restrictionMode, boolean selectNewFriends)
    {
        this.name = login;
        this.source = source;
        this.location = location;
        this.data = privKey;
        this.level = restrictionMode;
        this.active = selectNewFriends;
    }

    /**
     * Returns the login.
     */
    public String getName()
    {
        return name;
    }

    public boolean setName(String login)
    {
        if(null == name ? null == login : name.equals(login))
            return false;
        name = login;
        return true;
    }

    /**
     * Returns the local user's own profile.
     */
    public KnownUser getSource()
    {
        return source;
    }

    public String getLocation()
    {
        return location;
    }

    /**
     * Returns the private key.
     */
    public byte[] getData()
    {
        return data;
    }

    /**
     * Returns the restriction mode.
     */
    public int getLevel()
    {
        return level;
    }

    public boolean setLevel(int mode)
    {
        if(level == mode)
            return false;
        level = mode;
        return true;
    }

    /**
     * Returns whether new friends are selected.
     */
    public boolean isActive()
    {
        return active;
    }

    public boolean setActive(boolean onOff)
    {
        if(active == onOff)
            return false;
        active = onOff;
        return true;
    }

    /**
     * Adds a friend, selected if this local user selects new friends.
     * Returns false if the friend is already known.
     */
    public boolean addEntry(KnownUser friend)
    {
        if(entries.containsKey(friend.getId()))
            return false;
        entries.put(friend.getId(), new FriendLink(friend, active));
        return true;
    }

    /**
     * Adds a friend with the given selection, or sets the selection of
     * a known friend.
     */
    public boolean updateEntry(KnownUser friend, boolean selected)
    {
        FriendLink link = (FriendLink)entries.get(friend.getId());
        if(null == link) {
            entries.put(friend.getId(), new FriendLink(friend, selected));
            return true;
        }
        return link.setSelected(selected);
    }

    /**
     * Returns true if the user with the given id is a friend.
     */
    public boolean hasEntry(String id)
    {
        return entries.containsKey(id);
    }

    /**
     * Returns true if the user with the given id is a selected friend.
     */
    public boolean isEntryActive(String id)
    {
        FriendLink link = (FriendLink)entries.get(id);
        return null != link && link.isSelected();
    }

    /**
     * Returns all friends as {@link FriendLink}s.
     */
    public Enumeration getEntries()
    {
        return entries.elements();
    }

}
