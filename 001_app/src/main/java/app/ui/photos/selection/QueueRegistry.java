/*
 * Keeps one shared, priority-ordered queue of Order and Product objects and tells registered
 * listeners after each change. Items and their priorities sit in two parallel vectors kept sorted
 * by insertSorted. Four counters split Orders by hasScreen and Products by isReadOnly, and
 * getState classifies the queue from those counters alone. Changes run under the instance lock,
 * while listeners are notified afterwards outside it and any exception they throw is swallowed.
 */
package app.ui.photos.selection;

import java.util.Vector;

import print.service.api.Order;
import print.service.api.Product;

/**
 * Queue Registry
 *
 */
public class QueueRegistry {
	private static QueueRegistry instance;

	/**
	 * items and priorities are parallel: the same index holds an object and its priority, and
	 * priorities never decrease along the vector.
	 */
	private Vector items = new Vector();
	private Vector priorities = new Vector();
	private Vector listeners = new Vector();

	public final static int STATE_EMPTY = 0;
	public final static int STATE_SINGLE_PHOTO = 1;
	public final static int STATE_SINGLE_SERVER = 2;
	public final static int STATE_MULTIPLE_PHOTOS = 3;
	public final static int STATE_MULTIPLE_SERVERS = 4;
	public final static int STATE_MIXED = 5;

	// statistics
	private int readyPhotoCount;
	/**
	 * Counters follow each object's flag when it is added and are decremented by the flag's value
	 * at removal, so hasScreen or isReadOnly should give the same result at both points.
	 */
	private int pendingPhotoCount;
	private int readyServerCount;
	private int pendingServerCount;

public static synchronized QueueRegistry getInstance() {
	if( instance == null ) {
		instance = new QueueRegistry();
		}
	return instance;
	}

public void addListener( QueueListener listener_ ) {
	// sanity check
	if( !listeners.contains(listener_) ) {
		listeners.addElement( listener_ );
		}
	}

public void removeListener( QueueListener listener_ ) {
	listeners.removeElement( listener_ );
	}

/**
 * Both sums are read together under the lock and the choice is made after. Example: one photo and
 * no servers gives STATE_SINGLE_PHOTO; two photos and one server gives STATE_MIXED.
 */
public int getState() {
	int p;
	int s;
	synchronized( this ) {
		p = readyPhotoCount + pendingPhotoCount;
		s = readyServerCount + pendingServerCount;
		}

	if( p > 0 ) {
		if( s > 0 ) {
			return STATE_MIXED;
			}
		else {
			if( p == 1 ) {
				return STATE_SINGLE_PHOTO;
				}
			else {
				return STATE_MULTIPLE_PHOTOS;
				}
			}
		}
	else {
		if( s > 0 ) {
			if( s == 1 ) {
				return STATE_SINGLE_SERVER;
				}
			else {
				return STATE_MULTIPLE_SERVERS;
				}
			}
		else {
			return STATE_EMPTY;
			}
		}
	}

/**
 * Returns the queue's only item when it is an Order; an empty queue, a longer queue or a single
 * Product gives null.
 */
public Order getSinglePhoto() {
	synchronized( this ) {
		if( items.size() == 1 ) {
			Object obj = items.elementAt( 0 );
			if( obj instanceof Order ) {
				return (Order)obj;
				}
			else {
				return null;
				}
			}
		else {
			return null;
			}
		}
	}

public Product getSingleServer() {
	synchronized( this ) {
		if( items.size() == 1 ) {
			Object obj = items.elementAt( 0 );
			if( obj instanceof Product ) {
				return (Product)obj;
				}
			else {
				return null;
				}
			}
		else {
			return null;
			}
		}
	}

/**
 * Returns a new Vector holding the queued Orders in priority order, so later queue changes do not
 * alter it.
 */
public Vector getPhotos() {
	Vector v = new Vector();

	synchronized( this ) {
		for( int i = 0; i < items.size(); i++ ) {
			Object obj = items.elementAt( i );
			if( obj instanceof Order ) {
				v.addElement( obj );
				}
			}
		}

	return v;
	}

public Vector getServers() {
	Vector v = new Vector();

	synchronized( this ) {
		for( int i = 0; i < items.size(); i++ ) {
			Object obj = items.elementAt( i );
			if( obj instanceof Product ) {
				v.addElement( obj );
				}
			}
		}

	return v;
	}

public void clear() {
	synchronized( this ) {
		items.removeAllElements();
		priorities.removeAllElements();
		readyPhotoCount = 0;
		pendingPhotoCount = 0;
		readyServerCount = 0;
		pendingServerCount = 0;
		}

	notifyListeners();
	}

/**
 * Orders are ranked by their index; every other object gets priority 0.
 */
public void addItem( Object obj_ ) {
	if( obj_ instanceof Order ) {
		addItemWithPriority( obj_, ((Order)obj_).getIndex() );
		}
	else {
		addItemWithPriority( obj_, 0 );
		}
	}

public void addItemWithPriority( Object obj_, int prio_ ) {
	synchronized( this ) {
		// an item already queued is neither added nor counted again
		if( items.contains(obj_) ) {
			return;
			}
		insertSorted( obj_, prio_ );

		// statistics
		if( obj_ instanceof Order ) {
			if( ((Order)obj_).hasScreen() ) {
				readyPhotoCount++;
				}
			else {
				pendingPhotoCount++;
				}
			}

		else if( obj_ instanceof Product ) {
			if( ((Product)obj_).isReadOnly() ) {
				readyServerCount++;
				}
			else {
				pendingServerCount++;
				}
			}
		}

	notifyListeners();
	}

/**
 * Inserts before the first strictly greater priority, so equal priorities keep insertion order:
 * with priorities 0, 2, 5, adding 2 goes to index 2, giving 0, 2, 2, 5.
 */
private synchronized void insertSorted( Object obj_, int prio_ ) {
	for( int i = 0; i < priorities.size(); i++ ) {
		int p = ((Integer)priorities.elementAt(i)).intValue();
		if( p > prio_ ) {
			items.insertElementAt( obj_, i );
			priorities.insertElementAt( new Integer(prio_), i );
			return;
			}
		}

	items.addElement( obj_ );
	priorities.addElement( new Integer(prio_) );
	}

public void removeItem( Object obj_ ) {
	synchronized( this ) {
		// sanity check
		if( !items.contains(obj_) ) {
			// Removing an item that is not queued changes nothing and notifies no one.
			return;
			}

		// remove
		int i = items.indexOf( obj_ );
		if( i >= 0 ) {
			items.removeElementAt( i );
			priorities.removeElementAt( i );
			}

		// statistics
		if( obj_ instanceof Order ) {
			if( ((Order)obj_).hasScreen() ) {
				readyPhotoCount--;
				}
			else {
				pendingPhotoCount--;
				}
			}

		else if( obj_ instanceof Product ) {
			if( ((Product)obj_).isReadOnly() ) {
				readyServerCount--;
				}
			else {
				pendingServerCount--;
				}
			}
		}

	notifyListeners();
	}

/**
 * Reads without the instance lock, relying on Vector's own synchronization.
 */
public boolean containsItem( Object obj_ ) {
	return items.contains( obj_ );
	}

/**
 * Re-reads the size on each pass and bounds-checks under the listeners lock, so a list that
 * shrinks during notification ends the loop instead of indexing past its end; a listener that
 * throws does not stop the rest.
 */
private void notifyListeners() {
	for( int i = 0; i < listeners.size(); i++ ) {
		// fetch listener under lock
		QueueListener ql = null;
		synchronized( listeners ) {
			if( i < listeners.size() ) {
				ql = (QueueListener)listeners.elementAt(i);
				}
			}

		// notify listener
		if( ql != null ) {
			try {
				ql.onQueueChanged();
				}
			catch( Throwable t ) {
				}
			}
		}
	}

}
