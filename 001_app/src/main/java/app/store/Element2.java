package app.store;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One record of a DataStore: a tag name, string values and child records. The store hands out
 * one object per record for its whole life, so records can be compared with == and used as
 * Hashtable keys. Values and children are read and written only through the DataStore.
 */
public class Element2 {

	private String name;

	// The fields below are guarded by the lock of the owning DataStore.
	Element2 parent;
	Vector children = new Vector();
	Hashtable values = new Hashtable();

	Element2(String name) {
		this.name = name;
	}

	/**
	 * The tag given to DataStore.createElement.
	 */
	public String getName() {
		return name;
	}
}
