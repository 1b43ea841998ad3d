/*
 * Checks how a DataStore reports appends, value changes and deletions to its RecordListener
 * instances. A Recorder turns each callback into one text line that also reads back what the store
 * holds at that moment. Each test compares that whole history with an expected Vector of strings.
 * Each test opens its own store in a fresh temporary directory through StoreFactory.
 */
package app.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The record store's rules, as its callers in app.album rely on them. */
class RecordStoreTest {

	/** Records every event as text, and what the store held when it was told. */
	static class Recorder implements RecordListener {
		DataStore store;
		Vector events = new Vector();

		Recorder(DataStore store) {
			this.store = store;
		}

		/**
		 * Reads key, a and b back while the event is delivered, so the line shows whether the
		 * other values of a batch were already applied.
		 */
		public void onRecordValue(Element2 record, String key) {
			events.addElement("value " + record.getName() + " " + key + "=" + store.getAttribute(record, key)
					+ " a=" + store.getAttribute(record, "a") + " b=" + store.getAttribute(record, "b"));
		}

		public void onRecordDeleted(Element2 record) {
			events.addElement("deleted " + record.getName());
		}

		/**
		 * Counts children when the listener is told, so children=1 proves the child is already
		 * under its parent by then.
		 */
		public void onRecordMoved(Element2 parent, Element2 child) {
			events.addElement("appended " + child.getName() + " under " + parent.getName() + " children="
					+ count(store.getChildren(parent, child.getName())));
		}
	}

	static int count(Enumeration e) {
		int n = 0;
		for (; e.hasMoreElements(); e.nextElement()) n++;
		return n;
	}

	static File tempDir() throws Exception {
		return Files.createTempDirectory("store").toFile();
	}

	@Test
	void appendTellsEveryListenerAtOnceAndTwiceAddedListenerOnce() throws Exception {
		DataStore store = StoreFactory.getInstance().open(new File(tempDir(), "user"));
		Recorder first = new Recorder(store);
		Recorder second = new Recorder(store);
		store.addListener(first);
		// Added twice on purpose: the expected history holds each append once, so a repeated add
		// must not double the calls.
		store.addListener(first);
		store.addListener(second);

		Element2 book = store.createElement("addressbook");
		store.appendChild(store.getRoot(), book);
		Element2 entry = store.createElement("entry");
		store.setAttribute(entry, "email", "ann@example.com");
		store.appendChild(book, entry);

		Vector expected = new Vector();
		expected.addElement("appended addressbook under root children=1");
		expected.addElement("appended entry under addressbook children=1");
		assertEquals(expected, first.events);
		assertEquals(expected, second.events);
	}

	@Test
	void valuesTellOnlyRealChangesAndBatchAppliesAllFirst() throws Exception {
		DataStore store = StoreFactory.getInstance().open(new File(tempDir(), "album"));
		Element2 info = store.createElement("info");
		store.appendChild(store.getRoot(), info);
		Recorder recorder = new Recorder(store);
		store.addListener(recorder);

		// Only three of these writes yield events. Repeating a=1, as text or through setInt, adds
		// nothing. The batch gives one event per changed key, with a=2 and b=true both visible in
		// each. Setting c to null gives none. Clearing a gives the last event.
		store.setAttribute(info, "a", "1");
		store.setAttribute(info, "a", "1");
		RecordFields.setInt(store, info, "a", 1);
		RecordValues batch = new RecordValues();
		batch.put("a", 2);
		batch.put("b", true);
		batch.put("c", (String) null);
		store.updateRecord(info, batch);
		store.setAttribute(info, "a", null);

		Vector expected = new Vector();
		expected.addElement("value info a=1 a=1 b=null");
		expected.addElement("value info a=2 a=2 b=true");
		expected.addElement("value info b=true a=2 b=true");
		expected.addElement("value info a=null a=null b=true");
		assertEquals(expected, recorder.events);

		store.removeRecord(info);
		assertEquals("deleted info", recorder.events.lastElement());
		assertNull(store.getChild(store.getRoot(), "info"));
	}
}
