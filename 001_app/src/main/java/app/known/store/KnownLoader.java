package app.known.store;

import java.util.Hashtable;
import java.util.Vector;

import app.util.FastHexCodec;
import app.util.FileUtils;
import app.xml.XmlElement;
import app.xml.XmlParser;

/**
 * Reads the known store file and populates the
 * three hashtables with the recorded data.
 */
public class KnownLoader
{
    
    /**
     * The three tables are filled in place, so the caller sees the loaded entries through its own
     * references.
     */
    private Hashtable users;
    private Hashtable localUsers;
    private Hashtable albums;
    // Set once a corrupt known.xml sends the load to the backup.
    private boolean useBackup = false;
    
    public KnownLoader(Hashtable users, Hashtable localUsers, Hashtable albums)
    {
        this.users = users;
        this.localUsers = localUsers;
        this.albums = albums;
    }
    
    
    /**
     * Sections load in order: users, then local users, then albums. Each later section resolves
     * ids against the tables filled before it.
     */
    public void load()
    {
        try
        {
            // parse known.xml file:
            byte[] content = null;
            // The backup is read when known.xml is missing, unreadable or corrupt.
            if(!useBackup && KnownSaver.KNOWN_FILE.exists())
                content = FileUtils.readBytes(KnownSaver.KNOWN_FILE);
            // try backup:
            if(null == content && KnownSaver.BACKUP_FILE.exists())
                content = FileUtils.readBytes(KnownSaver.BACKUP_FILE);
            // failed? Nothing to load anyway
            if(null == content)
                return;
            // first of all, find the <users>, <local_users> and <albums> tags:
            XmlElement tag = new XmlParser(content).parseDocument().getRoot();
            // All three tags are looked up before any section is loaded. If one is absent, this
            // throws, and the catch below loads the backup instead.
            XmlElement usersTag = (XmlElement)tag.getChildren("users").elementAt(0);
            XmlElement localUsersTag = (XmlElement)tag.getChildren("local_users").elementAt(0);
            XmlElement albumsTag = (XmlElement)tag.getChildren("albums").elementAt(0);
            
            // load all remote known users:
            Vector userList = usersTag.getChildren("user");
            for(int cx=0; cx<userList.size(); cx++)
            {
                XmlElement user = (XmlElement)userList.elementAt(cx);
                String id = user.getAttribute("id");
                // Names and keys are hex encoded by KnownSaver, so they are decoded here.
                String fname = FastHexCodec.hexToString(user.getAttribute("first_name"));
                String lname = FastHexCodec.hexToString(user.getAttribute("last_name"));
                byte[] pubKey = FastHexCodec.hexToBytes(user.getAttribute("public_key"));
                // parse revision, it may be missing:
                String rrevision = user.getAttribute("revision");
                // -1 marks an unknown revision. A missing or non-numeric value keeps -1, so any
                // later update with revision 0 or more replaces the record.
                int revision = -1;
                try
                {
                    if(null != rrevision) 
                        revision = Integer.parseInt(rrevision);
                }
                catch(Exception ex)
                {
                }
                // instantiate user and store:
                KnownUser ku = 
                    new KnownUser(id, fname, lname, pubKey, revision);
                // A repeated id overwrites the earlier entry; the last one in the file wins.
                users.put(id, ku);
            }

            // load all local users:
            // notice: the local users must come first, because the
            //         albums refer to them in their <friendof> tags
            Vector localUserList = localUsersTag.getChildren("local_user");
            for(int cx=0; cx<localUserList.size(); cx++) {
                XmlElement lu = (XmlElement)localUserList.elementAt(cx);
                String id = lu.getAttribute("id");
                String login = lu.getAttribute("login");
                String location = lu.getAttribute("base_id");
                String sRestrictionMode = lu.getAttribute("restriction_mode");
                String sSelectNewFriends = lu.getAttribute("select_new_friends");
                byte[] privKey = FastHexCodec.hexToBytes(lu.getAttribute("private_key"));
                // default:
                int restrictionMode = 1;
                // read restriction mode:
                try {
                    // parseInt throws on null or non-numeric text, which leaves the default of 1.
                    restrictionMode = Integer.parseInt(sRestrictionMode);
                } catch(Exception ex) {
                }
                // new mode flag defaults to true:
                boolean selectNewFriends = true;
                // A missing or empty attribute keeps true; any value other than "true" gives
                // false.
                if(null != sSelectNewFriends && sSelectNewFriends.length() > 0) {
                    selectNewFriends = "true".equals(sSelectNewFriends);
                }
                // restore user:
                KnownUser user = (KnownUser)users.get(id);
                // A local user whose id has no matching user entry is dropped, along with its
                // friends.
                if(null != user) {
                    // instantiate a local user now:
                    UpdateItem luser = 
                        new UpdateItem(login, user, location, privKey, restrictionMode, selectNewFriends);
                	// load all friends as <friend> tags:
                    Vector friendList = lu.getChildren("friend");
                    for(int cx2=0; cx2<friendList.size(); cx2++)
                    {
                        XmlElement xfriend = (XmlElement)friendList.elementAt(cx2);
                        String friendId = xfriend.getAttribute("id");
                        // Only the exact text "true" selects the friend.
                        boolean selected = "true".equals(xfriend.getAttribute("selected"));
                        // does the user still exist?
                        KnownUser friend = (KnownUser)users.get(friendId);
                        // Friend ids with no known user are skipped.
                        if(null != friend) {
                        	luser.updateEntry(friend, selected);
                        }
                    }
                    // store local user as well:
                    localUsers.put(id, luser);
                }
            }
            
            // load all albums as <album> tags:
            Vector albumList = albumsTag.getChildren("album");
            for(int cx=0; cx<albumList.size(); cx++) {
                XmlElement xalbum = (XmlElement)albumList.elementAt(cx);
                // The id attribute becomes the album's key and name.
                String name = xalbum.getAttribute("id");
                boolean b1 = "true".equals(xalbum.getAttribute("is_presentation"));
                String owner = xalbum.getAttribute("owner");
                // does the owner still exist?
                KnownUser user = (KnownUser)users.get(owner);
                // An album is kept even when its owner is unknown; setSource is simply not called.
                UpdateGroup ul = new UpdateGroup(name, b1);
                if(null != user) {
                    ul.setSource(user);
                }
			    // load all local users as <friendof> tags:
                Vector friendList = xalbum.getChildren("friendof");
                for(int cx2=0; cx2<friendList.size(); cx2++)
                {
                    XmlElement xfriend = (XmlElement)friendList.elementAt(cx2);
                    String friendId = xfriend.getAttribute("id");
                    // Ids are resolved against local users loaded above; unknown ids are dropped.
                    UpdateItem luser = (UpdateItem)localUsers.get(friendId);
                    if(null != luser)
                    	ul.addItem(luser);
                }
                // put album into our map
                albums.put(name, ul);
            }
        }
        catch(Throwable t)
        {
            // the tables keep what was loaded so far, and the backup is loaded over it once
            if(!useBackup && KnownSaver.BACKUP_FILE.exists())
            {
                useBackup = true;
                load();
            }
        }
    }
    
}
