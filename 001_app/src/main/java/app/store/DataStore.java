package app.store;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.util.FileUtils;
import app.xml.XmlUtils;

/**
 * A tree of records held in memory and saved to one file, opened through StoreFactory. Every
 * value is a string (see RecordFields for numbers and flags). Changes of records below the root
 * are told to the listeners at once, on the caller's thread; unchanged values tell nothing.
 * The file is written with "record" and "attribute" elements, through file.new, keeping the
 * previous version as file.bak, which is read when file itself is missing or unreadable.
 */
public class DataStore {

	private File file;
	private Element2 root;
	private Vector listeners = new Vector();
	private boolean dirty = false;
	private Object saveLock = new Object();

	DataStore(File file) {
		this.file = file;
		root = load(file);
		if (root == null) {
			root = load(new File(file.getPath() + ".bak"));
		}
		if (root == null) {
			root = new Element2("root");
		}
	}

	public synchronized Element2 getRoot() {
		return root;
	}

	/**
	 * The direct children of parent with that tag, in the order they were appended.
	 */
	public synchronized Enumeration getChildren(Element2 parent, String tag) {
		Vector result = new Vector();
		for (int i = 0; i < parent.children.size(); i++) {
			Element2 child = (Element2) parent.children.elementAt(i);
			if (child.getName().equals(tag)) {
				result.addElement(child);
			}
		}
		return result.elements();
	}

	/**
	 * The first direct child of parent with that tag, or null.
	 */
	public synchronized Element2 getChild(Element2 parent, String tag) {
		for (int i = 0; i < parent.children.size(); i++) {
			Element2 child = (Element2) parent.children.elementAt(i);
			if (child.getName().equals(tag)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * A new record that belongs nowhere yet; appendChild puts it in the tree.
	 */
	public Element2 createElement(String tag) {
		return new Element2(tag);
	}

	public void appendChild(Element2 parent, Element2 child) {
		boolean moved;
		synchronized (this) {
			boolean wasInTree = isInTree(child);
			if (child.parent != null) {
				child.parent.children.removeElement(child);
			}
			child.parent = parent;
			parent.children.addElement(child);
			moved = isInTree(parent);
			if (!moved && !wasInTree) {
				return;
			}
			dirty = true;
		}
		RecordListener[] targets = getListeners();
		for (int i = 0; i < targets.length; i++) {
			try {
				if (moved) {
					targets[i].onRecordMoved(parent, child);
				} else {
					targets[i].onRecordDeleted(child);
				}
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Null when the record has no such value.
	 */
	public synchronized String getAttribute(Element2 record, String key) {
		return (String) record.values.get(key);
	}

	/**
	 * A null value removes the key.
	 */
	public void setAttribute(Element2 record, String key, String value) {
		synchronized (this) {
			if (!putValue(record, key, value) || !isInTree(record)) {
				return;
			}
			dirty = true;
		}
		tellValue(record, key);
	}

	/**
	 * Applies every value of the batch, then tells the listeners of each key that changed.
	 */
	public void updateRecord(Element2 record, RecordValues values) {
		Vector changed = new Vector();
		synchronized (this) {
			for (int i = 0; i < values.keys.size(); i++) {
				String key = (String) values.keys.elementAt(i);
				if (putValue(record, key, (String) values.values.elementAt(i))) {
					changed.addElement(key);
				}
			}
			if (changed.size() == 0 || !isInTree(record)) {
				return;
			}
			dirty = true;
		}
		for (int i = 0; i < changed.size(); i++) {
			tellValue(record, (String) changed.elementAt(i));
		}
	}

	/**
	 * Takes the record, with its children, out of its parent.
	 */
	public void removeRecord(Element2 record) {
		synchronized (this) {
			if (record.parent == null) {
				return;
			}
			boolean inTree = isInTree(record);
			record.parent.children.removeElement(record);
			record.parent = null;
			if (!inTree) {
				return;
			}
			dirty = true;
		}
		RecordListener[] targets = getListeners();
		for (int i = 0; i < targets.length; i++) {
			try {
				targets[i].onRecordDeleted(record);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * A listener added twice is still told once.
	 */
	public void addListener(RecordListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.addElement(listener);
			}
		}
	}

	public void removeListener(RecordListener listener) {
		listeners.removeElement(listener);
	}

	private RecordListener[] getListeners() {
		synchronized (listeners) {
			RecordListener[] result = new RecordListener[listeners.size()];
			listeners.copyInto(result);
			return result;
		}
	}

	private void tellValue(Element2 record, String key) {
		RecordListener[] targets = getListeners();
		for (int i = 0; i < targets.length; i++) {
			try {
				targets[i].onRecordValue(record, key);
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Returns whether the value really changed.
	 */
	private boolean putValue(Element2 record, String key, String value) {
		String old = (String) record.values.get(key);
		if (value == null ? old == null : value.equals(old)) {
			return false;
		}
		if (value == null) {
			record.values.remove(key);
		} else {
			record.values.put(key, value);
		}
		return true;
	}

	private boolean isInTree(Element2 record) {
		while (record.parent != null) {
			record = record.parent;
		}
		return record == root;
	}

	/**
	 * Writes the file when something changed since the last save; the parent folders are made
	 * when missing. A failed write is tried again at the next save.
	 */
	public void save() {
		synchronized (saveLock) {
			byte[] data;
			synchronized (this) {
				if (!dirty) {
					return;
				}
				dirty = false;
				data = toBytes();
			}
			try {
				File dir = file.getAbsoluteFile().getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				File temp = new File(file.getPath() + ".new");
				File backup = new File(file.getPath() + ".bak");
				if (!FileUtils.writeFile(data, temp)) {
					throw new IOException("cannot write " + temp);
				}
				backup.delete();
				file.renameTo(backup);
				if (!temp.renameTo(file)) {
					throw new IOException("cannot rename " + temp);
				}
			} catch (Exception e) {
				synchronized (this) {
					dirty = true;
				}
			}
		}
	}

	private byte[] toBytes() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream print = new PrintStream(out, false, "UTF-8");
			print.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writeRecord(root, print);
			print.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	private void writeRecord(Element2 record, PrintStream out) {
		out.println("<record name=\"" + escape(record.getName()) + "\">");
		for (Enumeration e = record.values.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			out.println("<attribute name=\"" + escape(key) + "\" value=\""
					+ escape((String) record.values.get(key)) + "\"/>");
		}
		for (int i = 0; i < record.children.size(); i++) {
			writeRecord((Element2) record.children.elementAt(i), out);
		}
		out.println("</record>");
	}

	/**
	 * Tabs and carriage returns are escaped too, so attribute values read back unchanged.
	 */
	private static String escape(String text) {
		return XmlUtils.escape(text).replaceAll("\r", "&#13;").replaceAll("\t", "&#9;");
	}

	/**
	 * Null when the file is missing or unreadable.
	 */
	private static Element2 load(File file) {
		if (!file.exists()) {
			return null;
		}
		try {
			DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
			try {
				df.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			Document document = df.newDocumentBuilder().parse(file);
			return readRecord(document.getDocumentElement());
		} catch (Exception e) {
			return null;
		}
	}

	private static Element2 readRecord(Element element) {
		Element2 record = new Element2(element.getAttribute("name"));
		NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (!(nodes.item(i) instanceof Element)) {
				continue;
			}
			Element e = (Element) nodes.item(i);
			if (e.getNodeName().equals("record")) {
				Element2 child = readRecord(e);
				child.parent = record;
				record.children.addElement(child);
			} else if (e.getNodeName().equals("attribute")) {
				record.values.put(e.getAttribute("name"), e.getAttribute("value"));
			}
		}
		return record;
	}
}
