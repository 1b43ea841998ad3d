/*
 * Models one address-book contact whose fields live in a DataStore record and are mirrored in
 * memory. Content changes go through storeState, which writes every field plus a revision and a
 * checksum over them in one update. updateNames and updateAll bump the revision only when a value
 * differs, while applyState stores the revision as given. The object also listens to the store,
 * and when its own record changes or is deleted it reloads every field and calls its Acceptor
 * listeners.
 */
package app.album;

import java.util.Vector;

import app.util.Digests;
import print.service.api.Acceptor;
import print.service.api.Endpoint;
import app.store.DataStore;
import app.store.Element2;
import app.store.RecordValues;
import app.store.RecordFields;
import app.store.RecordListener;

public class User implements Endpoint, RecordListener
{
  private AddressBook owner;
  private DataStore store;
  private Element2 infoNode;

  private String userId = "";
  private String firstName = "";
  private String lastName = "";
  private String email = "";
  
  private boolean deleted = false;
  
  private int revision = 0;
  private long checksum = 0L;
  private String serverId;
  private Vector listeners;

  public User(AddressBook owner, DataStore store, Element2 infoNode)
  {
    this.owner = owner;
    this.store = store;
    this.infoNode = infoNode;
    this.listeners = new Vector();
    // Fields are loaded before the user registers as a store listener.
    loadFields();
    store.addListener(this);
  }

  public void loadFields()
  {
    userId = RecordFields.getString(store, infoNode, "user_id", "");
    firstName = RecordFields.getString(store, infoNode, "first_name", "");
    lastName = RecordFields.getString(store, infoNode, "last_name", "");
    email = RecordFields.getString(store, infoNode, "email", "");
    revision = RecordFields.getInt(store, infoNode, "revision", 0);
    checksum = RecordFields.getLong(store, infoNode, "checksum", 0L);
    serverId = RecordFields.getString(store, infoNode, "server_id", "");
    deleted = RecordFields.getBoolean(store, infoNode, "deleted", false);
    
    // A zero checksum is taken as never computed; one is calculated from the loaded fields and
    // written back.
    if (checksum == 0L)
    {
      checksum = computeChecksum();
      RecordFields.setLong(store, infoNode, "checksum", checksum);
    }
  }

  public String getEmail()
  {
    return email;
  }

  public String getFirstName()
  {
    return firstName;
  }

  public String getLastName()
  {
    return lastName;
  }

  public String getUserId()
  {
    return userId;
  }
  
  public int getRevision()
  {
    return revision;
  }

  public void setUserId(String userId)
  {
    // These single-field setters write the attribute and the field only; revision and checksum
    // keep their old values.
    this.store.setAttribute(this.infoNode, "user_id", userId);
    this.userId = userId;
  }

  public void setEmail(String email)
  {
    this.store.setAttribute(this.infoNode, "email", email);
    this.email = email;
  }

  public void setFirstName(String firstName)
  {
    this.store.setAttribute(this.infoNode, "first_name", firstName);
    this.firstName = firstName;
  }

  public void setLastName(String lastName)
  {
    this.store.setAttribute(this.infoNode, "last_name", lastName);
    this.lastName = lastName;
  }
  
  private void setRevision(int revision)
  {
    RecordFields.setInt(this.store, this.infoNode, "revision", revision);
    this.revision = revision;
  }

  public void addListener(Acceptor listener)
  {
    if (!listeners.contains(listener))
      listeners.addElement(listener);
  }

  public void removeListener(Acceptor listener)
  {
    listeners.removeElement(listener);
  }

  
  public void markDeleted()
  {
    if (!isDeleted())
    {
      // Only the stored attribute is set here; the in-memory deleted flag read by isDeleted
      // changes only through loadFields or storeState.
      RecordFields.setBoolean(store, infoNode, "deleted", true);
      owner.notifyListeners();
    }
  }
  
  public void updateNames(String firstName, String lastName, String email)
  {
    if (!this.firstName.equals(firstName) || !this.lastName.equals(lastName)
        || !this.email.equals(email))
    {
      // userId, deleted and the current revision plus one are carried over. Example: revision 3
      // with a new email stores revision 4.
      storeState(userId, firstName, lastName, email, deleted, revision + 1);
    }
  }
  
  public void updateAll(String userId, String firstName, String lastName,
      String email)
  {
    if (!this.userId.equals(userId) || !this.firstName.equals(firstName)
        || !this.lastName.equals(lastName) || !this.email.equals(email))
    {
      storeState(userId, firstName, lastName, email, deleted, revision + 1);
    }
  }
  
  public void applyState(String userId, String firstName, String lastName,
      String email, boolean deleted, int revision)
  {
    // The revision is stored exactly as passed, without increment, and the write happens even when
    // nothing differs.
    storeState(userId, firstName, lastName, email, deleted, revision);
  }
  
  private void storeState(String userId, String firstName, String lastName,
      String email, boolean deleted, int revision)
  {
    this.userId = userId;
    this.firstName = firstName;
    this.lastName = lastName;
    this.email = email;
    this.deleted = deleted;
    this.revision = revision;
    
    // All fields are assigned before the checksum is computed because computeChecksum reads them;
    // the stored checksum then always matches the stored values.
    checksum = computeChecksum();
    
    RecordValues builder = new RecordValues();
    builder.put("user_id", userId);
    builder.put("first_name", this.firstName);
    builder.put("last_name", this.lastName);
    builder.put("email", this.email);
    builder.put("deleted", deleted);
    builder.put("revision", revision);
    builder.put("checksum", checksum);
    store.updateRecord(infoNode, builder);
  }
  
  public boolean isDeleted()
  {
    return this.deleted;
  }
  
  public String getServerId()
  {
    return serverId;
  }
  
  public void setServerId(String serverId)
  {
    // Only the stored attribute is written; the serverId field keeps its previous value until
    // loadFields runs.
    store.setAttribute(infoNode, "server_id", serverId);
    owner.indexEntry(this);
  }

  public void onRecordValue(Element2 element, String name)
  {
    // The store reports changes for any record; the identity check keeps only this user's own
    // record.
    if (element != infoNode)
      return;
    
    loadFields();
    notifyListeners();
  }

  public void onRecordDeleted(Element2 element)
  {
    if (element != infoNode)
      return;
    
    loadFields();
    notifyListeners();
  }

  public void onRecordMoved(Element2 rawElement, Element2 newParent)
  {
  }

  public void onNodeRemoved(Element2 rawElement, Element2 oldParent)
  {
  }

  private void notifyListeners()
  {
    // Same index walk as elsewhere: each element is fetched under the lock, a shrinking vector
    // ends the loop early, and listener exceptions are swallowed.
    for (int i = 0; i < listeners.size(); i++)
    {
      Acceptor listener = null;
      synchronized (listeners)
      {
        if (i < listeners.size())
          listener = (Acceptor) listeners.elementAt(i); 
      }
      if (listener != null)
      {
        try
        {
          listener.accept(this);
        }
        catch (Throwable e)
        {
        }
      }
    }
  }
  
  private long computeChecksum()
  {
    // Example input: u1:Ann:Lee:a@b:false:4, so a deletion or a revision change alone also changes
    // the checksum.
    return Digests.stringToLong(new StringBuffer()
      .append(userId).append(":")
      .append(firstName).append(":")
      .append(lastName).append(":")
      .append(email).append(":")
      .append(deleted).append(":")
      .append(revision).toString());
  }

  public long getChecksum()
  {
    return checksum;
  }
}
