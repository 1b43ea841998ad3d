package app.prefs;

import java.util.Enumeration;
import java.util.Vector;
import java.util.prefs.Preferences;

import app.util.StringSplitter;

/**
 * Class that handles storage and retrieval of named passwords.
 */
public class PasswordStore
{

	/**
	 * Storage for preferences.
	 */
	private Preferences preferences;

	/**
	 * Key of the value in the preferences.
	 */
	private String nodeName;

	/**
	 * Vector containing the credential entries.
	 */
	private Vector entries;


	/**
	 * Constructor. Creates a password store against the supplied
	 * preferences. All credentials are held under a single key of
	 * the preferences as one comma (,) delimited value.
	 *
	 * @param preferences the preference store
	 * @param nodeName the key within the preferences to use
	 */
	public PasswordStore(Preferences preferences, String nodeName)
	{
		this.preferences = preferences;
		this.nodeName = nodeName;
		this.entries = new Vector();
		load();
	}


	/**
	 * Returns the number of entries in the password store.
	 *
	 * @return the number of entries
	 */
	public int size()
	{
		return entries.size();
	}


	/**
	 * Moves a stored password to the front.
	 *
	 * @param name the name of the password
	 */
	public void moveToFront(String name)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			CredentialEntry curCred = null;
			synchronized (entries)
			{
				if (i < entries.size())
				{
					curCred = (CredentialEntry) entries.elementAt(i);
				}
			}
			if ((curCred != null) && curCred.getName().equals(name))
			{
				entries.removeElement(curCred);
				entries.insertElementAt(curCred, 0);
				save();
				return;
			}
		}
	}


	/**
	 * Gets the names of all of the password entries in the store.
	 *
	 * @return the names of all of the password entries
	 */
	public Enumeration getNames()
	{
		Vector names = new Vector();
		for (Enumeration e = entries.elements(); e.hasMoreElements(); )
		{
			CredentialEntry entry = (CredentialEntry) e.nextElement();
			names.addElement(entry.getName());
		}
		return names.elements();
	}

	/**
	 * Gets the password stored under the given name. An empty array is
	 * returned if no such name exists; an empty password may also be
	 * stored legitimately, so getNames() should be used to test for the
	 * existence of a name.
	 *
	 * @param name the name of the password
	 * @return the password, or an empty array
	 */
	public char[] getPassword(String name)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			CredentialEntry curCred = null;
			synchronized (entries)
			{
				if (i < entries.size())
				{
					curCred = (CredentialEntry) entries.elementAt(i);
				}
			}
			if ((curCred != null) && curCred.getName().equals(name))
			{
				return curCred.decryptPassword();
			}
		}
		return new char[0];
	}


	/**
	 * Replaces an existing password. Does nothing if no password
	 * with the given name is stored.
	 *
	 * @param name the password name
	 * @param password the password
	 */
	public void setPassword(String name, char[] password)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			CredentialEntry curCred = null;
			synchronized (entries)
			{
				if (i < entries.size())
				{
					curCred = (CredentialEntry) entries.elementAt(i);
				}
			}
			if ((curCred != null) && curCred.getName().equals(name))
			{
				curCred.encryptPassword(password);
				save();
				return;
			}
		}
	}


	/**
	 * Stores a password, adding it at the front if no password with
	 * the given name exists yet.
	 *
	 * @param name the password name
	 * @param password the password
	 */
	public void putPassword(String name, char[] password)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			CredentialEntry curCred = null;
			synchronized (entries)
			{
				if (i < entries.size())
				{
					curCred = (CredentialEntry) entries.elementAt(i);
				}
			}
			if ((curCred != null) && curCred.getName().equals(name))
			{
				curCred.encryptPassword(password);
				save();
				return;
			}
		}

		entries.insertElementAt(new CredentialEntry(name, password), 0);
		save();
	}


	/**
	 * Removes a password. If no such password exists, no error is
	 * generated.
	 *
	 * @param name the password name
	 */
	public void removePassword(String name)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			CredentialEntry curCred = null;
			synchronized (entries)
			{
				if (i < entries.size())
				{
					curCred = (CredentialEntry) entries.elementAt(i);
				}
			}
			if ((curCred != null) && curCred.getName().equals(name))
			{
				entries.remove(curCred);
				save();
				return;
			}
		}
	}


	/**
	 * Loads the store from the preferences.
	 */
	private void load()
	{
		String credentials = preferences.get(nodeName, "");
		Vector vec = StringSplitter.split(credentials, ',');
		for (int i = 0; i < vec.size(); i++)
		{
			CredentialEntry entry = new CredentialEntry((String) vec.elementAt(i));
			entries.addElement(entry);
		}
	}


	/**
	 * Saves the store to the preferences.
	 */
	private void save()
	{
		StringBuffer buffer = new StringBuffer();
		for (Enumeration e = entries.elements(); e.hasMoreElements(); )
		{
			CredentialEntry entry = (CredentialEntry) e.nextElement();
			if (buffer.length() == 0)
			{
				buffer.append(entry.serialize());
			}
			else
			{
				buffer.append(",").append(entry.serialize());
			}
		}

		preferences.put(nodeName, buffer.toString());
	}

}
