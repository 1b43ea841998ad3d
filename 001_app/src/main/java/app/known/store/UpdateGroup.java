package app.known.store;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * An album of the {@link KnownStore}: its id, its owner, the
 * presentation flag and the local users ({@link UpdateItem}) it is
 * a friend of. Setters return true when the value actually changed.
 */
public class UpdateGroup
{

    private String name;

    private KnownUser source;

    /**
     * The presentation flag.
     */
    private boolean enabled;

    /**
     * Local users by their user id.
     */
    private Hashtable items = new Hashtable();

    public UpdateGroup(String id, KnownUser owner)
    {
        this(id, owner, false);
    }

    public UpdateGroup(String id, KnownUser owner, boolean presentation)
    {
        this.name = id;
        this.source = owner;
        this.enabled = presentation;
    }

    /**
     * Creates an album without an owner.
     */
    public UpdateGroup(String id, boolean presentation)
    {
        this(id, null, presentation);
    }

    /**
     * Returns the album id.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the owner, or null.
     */
    public KnownUser getSource()
    {
        return source;
    }

    public boolean setSource(KnownUser owner)
    {
        if(source == owner)
            return false;
        source = owner;
        return true;
    }

    /**
     * Returns whether the album is a presentation.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    public boolean setEnabled(boolean presentation)
    {
        if(enabled == presentation)
            return false;
        enabled = presentation;
        return true;
    }

    /**
     * Adds a local user; false if it is already there.
     */
    public boolean addItem(UpdateItem localUser)
    {
        String id = localUser.getSource().getId();
        if(items.containsKey(id))
            return false;
        items.put(id, localUser);
        return true;
    }

    /**
     * Removes the local user with the given id; false if it was not there.
     */
    public boolean removeItem(String localUserId)
    {
        return null != items.remove(localUserId);
    }

    public boolean hasItems()
    {
        return !items.isEmpty();
    }

    /**
     * Returns the local users as {@link UpdateItem}s.
     */
    public Enumeration getItems()
    {
        return items.elements();
    }

}
