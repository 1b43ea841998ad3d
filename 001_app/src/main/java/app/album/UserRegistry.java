/*
 * Keeps every user library found under the configuration directory and indexes it three ways. At
 * construction each subdirectory of users that holds a file named user is opened as a DataStore
 * and wrapped in a PhotoLibrary. The library is then put in tables keyed by webspace id, login and
 * email. createUser builds a new store with the expected child records, indexes it the same way
 * and notifies listeners; findUser looks up by login first, then by email.
 */
package app.album;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import print.service.api.Runnable2;
import print.service.api.ServiceFactory;
import print.service.api.ServiceRegistry;
import app.store.DataStore;
import app.store.Element2;
import app.store.StoreFactory;

public class UserRegistry implements ServiceFactory
{
  private File rootDir;
  private File usersDir;
  private File albumsDir;
  /**
   * Keyed by webspace id; usersByUserId is keyed by login and usersByLogin by email, as loadUsers
   * and createUser show.
   */
  private Hashtable usersByServerId;
  private Hashtable usersByUserId;
  private Hashtable usersByLogin;
  private Vector listeners;
  
  public UserRegistry(File configDir)
  {
    this.rootDir = configDir;
    this.usersDir = new File(configDir, "users");
    this.albumsDir = new File(configDir, "albums");
    usersByServerId = new Hashtable();
    usersByUserId = new Hashtable();
    usersByLogin = new Hashtable();
    listeners = new Vector();
    loadUsers();
  }
  
  private void loadUsers()
  {
    File[] userNames = usersDir.listFiles();
    // listFiles returns null when the directory is missing or unreadable, and then no users load;
    // plain files and subdirectories without a user file are skipped.
    if (userNames != null)
    {
      for (int i = 0; i < userNames.length; i++)
      {
        if (userNames[i].isDirectory())
        {
          File file = new File(userNames[i], "user");
          if (file.exists())
          {
            PhotoLibrary user = new PhotoLibrary(
                StoreFactory.getInstance().open(file), albumsDir);

            // Hashtable rejects null keys and values, so all three values must be set; two users
            // sharing a key leave only the later one in that table, and getAllUsers and
            // getUserCount follow the webspace-id table.
            usersByServerId.put(user.getUserInfo().getWebspaceId(), user);
            usersByUserId.put(user.getUserInfo().getLogin(), user);
            usersByLogin.put(user.getUserInfo().getEmail(), user);
          }
        }
      }
    }
  }

  public ServiceRegistry createUser(String login, String password, String algorithm,
      String salt, String webspaceId, String webspacePrivateId, 
      String firstName, String lastName, String email)
  {
    // Picks the first unused directory name: with user0 and user1 present, the new user goes into
    // user2.
    int i = 0;
    File userFile = new File(usersDir, "user" + i); 
    while (userFile.exists())
    {
      i++;
      userFile = new File(usersDir, "user" + i);
    }
    
    // mkdirs also creates the users directory itself if it is absent.
    userFile.mkdirs();
    
    File file = new File(userFile, "user");
    DataStore userDb = StoreFactory.getInstance().open(file);
    Element2 userInfo = userDb.createElement("userinfo");
    userDb.setAttribute(userInfo, "webspace_id", webspaceId);
    userDb.setAttribute(userInfo, "webspace_private_id", webspacePrivateId);
    userDb.setAttribute(userInfo, "login", login);
    // The password argument is stored as given under hashed_password, next to the algorithm and
    // salt.
    userDb.setAttribute(userInfo, "hashed_password", password);
    userDb.setAttribute(userInfo, "algorithm", algorithm);
    userDb.setAttribute(userInfo, "salt", salt);
    userDb.setAttribute(userInfo, "first_name", firstName);
    userDb.setAttribute(userInfo, "last_name", lastName);
    userDb.setAttribute(userInfo, "email", email);
    
    // The five top-level children are appended in this order, and only then is the PhotoLibrary
    // built from the store.
    userDb.appendChild(userDb.getRoot(), userInfo);
    Element2 settings = userDb.createElement("settings");
    userDb.appendChild(userDb.getRoot(), settings);
    Element2 addressBook = userDb.createElement("addressbook");
    userDb.appendChild(userDb.getRoot(), addressBook);
    Element2 userAlbums = userDb.createElement("user_albums");
    userDb.appendChild(userDb.getRoot(), userAlbums);
    Element2 friendAlbums = userDb.createElement("friend_albums");
    userDb.appendChild(userDb.getRoot(), friendAlbums);
    
    PhotoLibrary user = new PhotoLibrary(userDb, albumsDir);
    usersByServerId.put(user.getUserInfo().getWebspaceId(), user);
    usersByUserId.put(user.getUserInfo().getLogin(), user);
    usersByLogin.put(user.getUserInfo().getEmail(), user);
    
    // Listeners run only after the new user is in all three tables.
    notifyListeners();
    
    return user;
  }

  public ServiceRegistry findUser(String userId)
  {
    // An id that matches a login wins over one that matches an email.
    ServiceRegistry user = (ServiceRegistry) usersByUserId.get(userId);
    if (user == null)
    {
      user = (ServiceRegistry) usersByLogin.get(userId);
    }
    return user;
  }
  
  public Enumeration getAllUsers()
  {
    return usersByServerId.elements();
  }
  
  public void addListener(Runnable2 listener)
  {
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }
  
  public void removeListener(Runnable2 listener)
  {
    listeners.removeElement(listener);
  }
  
  private void notifyListeners()
  {
    // Each element is fetched under the lock with a size re-check, so removals during the loop end
    // it early; exceptions from a listener are swallowed so the others still run.
    for (int i = 0; i < listeners.size(); i++)
    {
      Runnable2 listener = null;
      synchronized (listeners)
      {
        if (i < listeners.size())
          listener = (Runnable2) listeners.elementAt(i); 
      }
      if (listener != null)
      {
        try
        {
          listener.run();
        }
        catch (Throwable e)
        {
        }
      }
    }
  }

  public int getUserCount()
  {
    return usersByServerId.size();
  }
}
