package app.known.store;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import app.timer.LowRateTimer;
import app.timer.Tickable;

/**
 * In-memory tables of every user, local user and album the app
 * knows about, plus the rules for deciding which users data is
 * shared with.
 *
 * <p>The store holds three {@link Hashtable}s: users ({@link KnownUser}),
 * local users ({@link UpdateItem}), and albums ({@link UpdateGroup}). State
 * is persisted to {@code known.xml} via {@link KnownLoader} (on construction) and
 * {@link KnownSaver} (when marked dirty), with the dirty flag being
 * polled by {@link #tick} on {@link LowRateTimer}.</p>
 *
 * @see KnownUser
 * @see UpdateItem
 * @see UpdateGroup
 * @see KnownLoader
 * @see KnownSaver
 */
public class KnownStore implements Tickable
{
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static KnownStore instance;
    
    private Hashtable users;
    
    private Hashtable localUsers;
    
    private Hashtable albums;
    
    private boolean dirty = false;
    
    /**
     * Returns the instance.
     */
    public static synchronized  KnownStore getInstance()
    {
        // The first call loads the file and registers with the timer, so it does file I/O.
        if(null == instance)
            instance = new KnownStore();
        return instance;
    }
    
     /**
      * Private constructor, initializes all tables:
      */
     private KnownStore()
     {
         // create store:
         users = new Hashtable();
         // The tables must exist before load() fills them.
         localUsers = new Hashtable();
         albums = new Hashtable();
         // load known.xml file:
         load();
         // register for periodic saving:
         LowRateTimer.getInstance().addTask(this);
     }

	 // ##########################################
	 // KnownUser
	 // ##########################################
	
	/**
	 * Creates or updates a remote friend in the store.
	 *
	 * @return the created or updated {@link KnownUser}.
	 */
	public KnownUser saveUser(String id, String firstName, String lastName, byte[] publicKey, int revision)
	{
		// Returns the stored object in every case, so callers link to the record kept in the
		// table. An existing user only changes if the revision is newer.
		KnownUser user = (KnownUser)users.get(id);
		if(user == null) {
		    user = new KnownUser(id, firstName, lastName, publicKey, revision);
		    users.put(id, user);
		    markDirty();
		} else {
			// update data?
		  	if(user.update(id, firstName, lastName, publicKey, revision))
			    markDirty();
		}
	    return user;
	}


	// ##########################################
	// UpdateItem
	// ##########################################

	/**
	 * Creates or updates a local user. Local users also are
	 * known users: if the local user profile is not known before, then a
	 * {@link KnownUser} will be placed into the store as well.
	 * An existing local user gets the login updated.
	 *
	 * @return the local user.
	 */
	public UpdateItem saveLocalUser(String login, String location, String id, String fname, String lname, byte[] publicKey, int revision, byte[] privKey)
	{
		// first, assure the given user is at least also a known user:
        KnownUser ku = saveUser(id, fname, lname, publicKey, revision);
        // put into local users map:
        UpdateItem luser = (UpdateItem)localUsers.get(id);
		// does not exist yet?
		if(null == luser) {
		    // privKey is used only at creation. An existing local user keeps its key, and only the
		    // login may change.
		    luser = new UpdateItem(login, ku, location, privKey);
		    localUsers.put(id, luser);
			// state has changed:
		    markDirty();
		}
		// update login please:
		else if(luser.setName(login))
		    markDirty();
		// done:
		return luser;
	}

	/**
	 * Sets a known user as a friend to a local user
	 * (to set a selection state as well, please use
	 * {@link #setLocalUserProfileWithFlag}).
	 */
	public void setLocalUserProfile(String user, String profileId, String fname, String lname, byte[] publicKey, int revision)
	{
		// first, assure the given friend is at least also a known user:
        KnownUser ku = saveUser(profileId, fname, lname, publicKey, revision);
        // get the local user object:
        UpdateItem local = (UpdateItem)localUsers.get(user);
        // put friend into friend list:
        if(null != local && local.addEntry(ku))
            markDirty();
	}

	/**
	 * Sets a known user as a friend to a local user, and sets the
	 * selection flag as well to the passed state.
	 */
	public void setLocalUserProfileWithFlag(String user, String profileId, String fname, String lname, byte[] publicKey, int revision, boolean selected)
	{
		// first, assure the given friend is at least also a known user:
        KnownUser ku = saveUser(profileId, fname, lname, publicKey, revision);
        // get the local user object:
        UpdateItem local = (UpdateItem)localUsers.get(user);
        // put friend into friend list:
        if(null != local && local.updateEntry(ku, selected))
            markDirty();
	}


	// ##########################################
	// UpdateGroup
	// ##########################################

	/**
	 * Creates or updates an album as well as the album
	 * owner profile.
	 */
	public void saveAlbum(String albumId, String ownerId, String oFirstName, String oLastName, byte[] publicKey, int revision)
	{
		// storage contains this album yet?
		UpdateGroup uset = (UpdateGroup)albums.get(albumId);
		// also the owner must be stored as a KnownUser:
		KnownUser mate = saveUser(ownerId, oFirstName, oLastName, publicKey, revision);
		// does not exist yet?
		if(null == uset) {
			// create new entry:
		    uset = new UpdateGroup(albumId, mate);
		    // The owner profile is saved before either branch runs. For an existing album, only
		    // the owner is replaced and its presentation flag is left as is.
		    albums.put(albumId, uset);
			// state has changed:
		    markDirty();
		}
		// update owner please:
		else if(uset.setSource(mate))
		    markDirty();
	}

	/**
	 * Creates or updates an album as well as the album
	 * owner profile and the flag "is presentation".
	 */
	public void saveAlbumPresentation(String albumId, String ownerId, String oFirstName, String oLastName, byte[] publicKey, int revision, boolean isPresentation)
	{
		// storage contains this album yet?
		UpdateGroup uset = (UpdateGroup)albums.get(albumId);
		// also the owner must be stored as a KnownUser:
		KnownUser mate = saveUser(ownerId, oFirstName, oLastName, publicKey, revision);
		// does not exist yet?
		if(null == uset) {
			// create new entry:
		    uset = new UpdateGroup(albumId, mate, isPresentation);
		    // For an existing album, only the presentation flag is updated; the owner stays as
		    // stored, although its profile is still saved.
		    albums.put(albumId, uset);
			// state has changed:
		    markDirty();
		}
		// update presentation flag please:
		else  if(uset.setEnabled(isPresentation))
		    markDirty();
	}

	/**
	 * Adds a local user to an album's friends-of.
	 *
	 * Notice: both the album and the local user must
	 *         already be known.
	 */
	public void addAlbumFriendOf(String albumId, String localUserId)
	{
		// storage contains this album yet?
		UpdateGroup uset = (UpdateGroup)albums.get(albumId);
		// is the local user known?
		UpdateItem luser = (UpdateItem)localUsers.get(localUserId);
		// check:
		if(uset != null && null != luser) {
		    // done:
			if(uset.addItem(luser)) {
		        // state has changed:
		    	markDirty();
			}
		}
	}

	/**
	 * Marks dirty only when an album was actually removed. Its owner stays in the users table.
	 */
	public void removeAlbum(String albumId)
	{
		if(albums.remove(albumId) != null)
		    markDirty();
	}

	/**
	 * Passes the given user ID to the album; the store is
	 * marked dirty if the album reports a change.
	 */
	public void setAlbumOwner(String albumId, String oldUserId)
	{
		// storage contains this album yet?
		UpdateGroup uset = (UpdateGroup)albums.get(albumId);
		if(null != uset)
		{
			// Passes oldUserId to removeItem and marks dirty only when that call reports a change.
			// The album's source is not touched here.
			if(uset.removeItem(oldUserId))
					markDirty();
		}
	}

	/**
	 * Returns true if the album's owner is a local user.
	 */
	public boolean hasKnownAlbumOwner(String albumId)
	{
		// storage contains this album yet?
		UpdateGroup uset = (UpdateGroup)albums.get(albumId);
		if(null != uset)
		{
			// get owner:
			KnownUser ku = uset.getSource();
			// known and local?
			if(null != ku)
			{
				// True only when the owner's id is also a local user id. An album without an owner
				// gives false.
				return localUsers.containsKey(ku.getId());
			}
		}
		return false;
	}

	/**
	 * Returns the album's presentation flag.
	 *
	 * @return false if no album with the given name is known.
	 */
	public boolean isAlbumPresentation(String albumId)
	{
		// storage contains this album yet?
		UpdateGroup uset = (UpdateGroup)albums.get(albumId);
		// get status:
		if(null != uset)
		{
			return uset.isEnabled();
		}
		return false;
	}


	// ##########################################
	// Group assignment
	// ##########################################

	/**
	 * Sets the album restriction mode for a single local user.
	 */
	public void setRestrictionMode(String localUser, int mode)
	{
		// store change in store:
	    UpdateItem local = (UpdateItem)localUsers.get(localUser);
		// update:
		if(null != local && local.setLevel(mode))
		    markDirty();
	}

	/**
	 * Returns whether the local user selects
	 * new friends.
	 */
	public boolean selectsNewFriends(String id)
	{
	    UpdateItem local = (UpdateItem)localUsers.get(id);
		// Unknown local user ids give false.
		if(null != local) {
		    return local.isActive();
		}
		return false;
	}


	/**
	 * Notice: independent from current share mode, you
	 * can enable it any time.
	 */
	public void setSelectsNewFriends(String id, boolean onOff)
	{
		// toggle & store change in store:
	    UpdateItem local = (UpdateItem)localUsers.get(id);
		// toggle peer:
		if(null != local &&
		   local.setActive(onOff))
		    markDirty();
	}


	/**
	 * Reports whether or not the given friend
	 * of the local user is selected.
	 */
	public boolean hasFriendLink(String id, String friendId)
	{
	    UpdateItem local = (UpdateItem)localUsers.get(id);
		// Unknown local user ids give false.
		if(null != local) {
		    return local.isEntryActive(friendId);
		}
		return false;
	}


	/**
	 * Sets or resets the friend selection
	 * from the local user.
	 */
	public void setFriendSelected(String id, String friendId, boolean onOff)
	{
		// toggle & store change in store:
	    UpdateItem local = (UpdateItem)localUsers.get(id);
	    // The friend must already be a known user. Unlike setLocalUserProfileWithFlag, no profile
	    // is created here.
	    KnownUser friend = (KnownUser)users.get(friendId);
		// toggle peer:
		if(null != local && null != friend &&
		   local.updateEntry(friend, onOff))
		    markDirty();
	}
	
	
    /**
	 * Returns true if the album is shared: it has local users,
	 * is a presentation or is owned by a local user. An unknown
	 * album id counts as shared if it is a local user's location.
	 */
	public boolean isAlbumShared(String album)
	{
		// find the album first:
	    UpdateGroup albumGroupUser = (UpdateGroup)albums.get(album);
	    // Any one of the three checks is enough. They apply only to a known album id.
	    if(null != albumGroupUser) {
	        // has local users?
	    	if(albumGroupUser.hasItems())
	    		return true;
	        // is a presentation album?
	        if(albumGroupUser.isEnabled())
	    		return true;
	        // owner is a local user?
	        if(null != albumGroupUser.getSource() && 
	           localUsers.containsKey(albumGroupUser.getSource().getId())) {
				return true;
			}
		} else {
			// album NOT found -> compare the album ID
			// with the locations of the local users:
			Enumeration en = localUsers.elements();
			// Compares the id with each local user's location, so a location counts as shared
			// before any album record exists for it.
			while(en.hasMoreElements())
			{
				// get next:
				UpdateItem item = (UpdateItem)en.nextElement();
				// check location:
				if(album.equals(item.getLocation()))
					return true;
			}
		}
		return false;
	}


	/**
	 * Returns true if at least one of our local users
	 * shares their data with the given client.
	 *
	 * @param clientId the target client.
	 */
	public boolean isVisibleTo(String clientId)
	{
	    // get peer:
	    if(localUsers.containsKey(clientId))
	        return true;
		// highest restriction mode:
		int mode = getMaxRestrictionMode();
		// With no local users the maximum is 1, so this also returns true.
		if(mode == 1)
			return true;
		// check each local user:
		Enumeration ens = localUsers.elements();
		while(ens.hasMoreElements())
		{
			// get next:
			UpdateItem item = (UpdateItem)ens.nextElement();
			// compare:
			switch(item.getLevel()) {
				// A single local user at level 1 makes the client visible, whatever the other
				// users' levels.
				case 1: 
					return true;
				// Levels other than 1, 2 and 3 never match, so such a user adds no visibility.
				case 2:
					// is a friend of the local user:
					if(item.hasEntry(clientId))
				   		return true;
					break;
				case 3:
					// is a selected friend of the local user?
					if(item.isEntryActive(clientId))
				   		return true;
					break;
			}
		}
		return false;
	}



	// ##########################################
	// Get Value Methods
	// ##########################################

	/**
	 * Returns the first and last name of the known
	 * user with the given id.
	 */
	public String getUserDisplayName(String address)
	{
	    KnownUser n = (KnownUser)users.get(address);
	    if(null != n)
	        return n.getFirstName()+" "+n.getLastName();
	    // Unknown ids give this fixed text rather than null.
	    return "unknown user";
	}


	/**
	 * Returns the location of the local user
	 * with the given login, or null.
	 */
	public String findUserIdByLogin(String login)
	{
		// find the name equal local user:
		Enumeration en = localUsers.elements();
		// login must not be null. The location of the first match is returned, and Hashtable order
		// is unspecified, so with duplicate logins any one of them may be chosen.
		while(en.hasMoreElements())
		{
			// get next:
			UpdateItem item = (UpdateItem)en.nextElement();
			// compare:
			if(login.equals(item.getName()))
				return item.getLocation();
		}
		return null;
	}

	/**
	 * Looks up the local user with the given id.
	 */
	public UpdateItem getLocalUser(String id)
	{
		return (UpdateItem)localUsers.get(id);
	}

	/**
	 * Returns all local users.
	 */
	public Enumeration getLocalUsers()
	{
	    // The enumeration runs over the live table, not a snapshot.
	    return localUsers.elements();
	}

	/**
	 * Returns the highest restriction mode of
	 * all local users, at least 1.
	 */
	public int getMaxRestrictionMode()
	{
		// Starts at 1, so the result is never below 1, even with no local users.
		int maxLevel = 1;
		Enumeration ens = localUsers.elements();
		while(ens.hasMoreElements())
		{
			// get next:
			UpdateItem item = (UpdateItem)ens.nextElement();
			// higher?
			maxLevel = Math.max(maxLevel, item.getLevel());
		}
		return maxLevel;
	}

	/**
	 * Returns the users to share with, depending on
	 * the highest restriction mode.
	 */
	public Enumeration getShareableUsers()
	{
	    Vector list = new Vector();
	    // switch over the highest restriction mode:
	    int restrictionMode = getMaxRestrictionMode();
		// Modes 1 and 2 both return every known user with a non-empty key. Mode 3 returns the
		// local users plus their selected friends. Any other value returns an empty list.
		switch(restrictionMode) {
			case 1: {
				// send all users having a valid public key:
				Enumeration ens = users.elements();
				while(ens.hasMoreElements()) {
					// get next user and check for public key:
					KnownUser ku = (KnownUser)ens.nextElement();
					// An empty key array excludes the user.
					if(ku.getPublicKey().length > 0) {
					   	list.addElement(ku);
					}
				}
				break;
			}
			case 2: {
				// send all users having a valid public key:
				Enumeration ens = users.elements();
				while(ens.hasMoreElements()) {
					// get next user and check for public key:
					KnownUser ku = (KnownUser)ens.nextElement();
					if(ku.getPublicKey().length > 0) {
					   	list.addElement(ku);
					}
				}
				break;
			}
			case 3: {
				Enumeration ens = localUsers.elements();
				while(ens.hasMoreElements()) {
					// get local user:
					UpdateItem local = (UpdateItem)ens.nextElement();
					// add local user:
					KnownUser ku = local.getSource();
					// Local users are added even when their key is empty.
					if(!list.contains(ku))
						list.addElement(ku);
					// get all friends:
					Enumeration friendLinks = local.getEntries();
					while(friendLinks.hasMoreElements()) {
						// get next profile:
						FriendLink link = (FriendLink)friendLinks.nextElement();
						boolean selected = link.isSelected();
						// selected?
						if(selected) {
							// get key:
							ku = link.getUser();
							// store in list:
							if(ku.getPublicKey().length > 0 && !list.contains(ku)) {
								list.addElement(ku);
							}
						}
					}
				}
				break;
			}
		}
		// done:
		return list.elements();
	}

	/**
	 * Returns all users we are NOT sharing data with.
	 */
	public Enumeration getUnsharedUsers()
	{
		// Only a maximum of 3 excludes anyone. Below that, the result is always empty.
		Vector list = new Vector();
		// collect users:
		int maxLevel = getMaxRestrictionMode();
		// only restriction mode 3 excludes users:
		if(maxLevel == 3) {
			// fill hashtable:
			Hashtable done = new Hashtable();
			Enumeration enu = localUsers.elements();
			while(enu.hasMoreElements())
			{
				// get local user:
				UpdateItem local = (UpdateItem)enu.nextElement();
				// add local user:
				KnownUser ku = local.getSource();
				// Keyed by id, so a user reached through several local users counts once.
				done.put(ku.getId(), ku);
				// get all friends:
				Enumeration friendLinks = local.getEntries();
				while(friendLinks.hasMoreElements()) {
					// get next profile:
					FriendLink link = (FriendLink)friendLinks.nextElement();
					boolean selected = link.isSelected();
					// selected?
					if(selected) {
						// get key:
						ku = link.getUser();
						// store in table:
						if(ku.getPublicKey().length > 0)
							done.put(ku.getId(), ku);
					}
				}
			}
			// Lists every known user whose id is neither a local user nor a selected friend with a
			// key.
			enu = users.elements();
			while(enu.hasMoreElements()) {
				// get next user:
				KnownUser ku = (KnownUser)enu.nextElement();
				// not done yet?
				if(!done.containsKey(ku.getId()))
					list.addElement(ku);
			}
		}
		return list.elements();
	}


	// ##########################################
	// Load and Save
	// ##########################################

	/**
	 * Loads a known user storage from XML.
	 */
	public void load()
	{
	    // The file is merged into the current tables; existing entries are not cleared first.
	    new KnownLoader(users, localUsers, albums).load();
	}
	
    
	/**
	 * Marks the store XML file to be saved.
	 * The save is delayed until the next tick,
	 * which allows to merge changes.
	 */
	private void markDirty()
	{
	    // Only sets the flag. The write happens on the next tick, so several changes in one
	    // interval produce a single save.
	    dirty = true;
	}
	
	/**
	 * Saves the store to XML if it has changed.
	 */
	public void tick()
	{
	    // The flag is cleared before writing, so a change made during the save triggers another
	    // save on a later tick. A save that fails is retried only after a further change.
	    if(dirty) {
		    // save to XML now:
	        dirty = false;
		    new KnownSaver(users, localUsers, albums).save();
	    }
	}
}
