/*
 * Keeps a fixed-size ring of averages with one slot per unitMillis time unit. add folds samples
 * into the current slot as a running mean, and it moves the ring forward when a later unit
 * arrives, copying the previous average into any skipped units. load restores the state that
 * writeXml writes, and getValues returns the ring oldest first; every method locks the instance.
 */
package app.history;

import java.io.PrintWriter;
import java.util.Vector;

import app.xml.XmlElement;

public class ValueHistory {

	private double[] values;
	private int      size;
	private int      index = 0;
	private long     unitMillis;
	private long     lastUnit = 0;
	private long     count = 0;
	
	
	public ValueHistory(int size, long unitMillis) {
		this.size       = size;
		this.unitMillis = unitMillis;
		this.values     = new double[size];
	}
	
	
	public synchronized void load(XmlElement xml) {
		String index  = xml.getAttribute("index");
		String unit   = xml.getAttribute("unit");
		String count  = xml.getAttribute("count");
		try { this.index    = Integer.parseInt(index);   } catch (Exception e) {}
		try { this.lastUnit = Long.parseLong(unit);      } catch (Exception e) {}
		try { this.count    = Long.parseLong(count);     } catch (Exception e) {}
		Vector values = xml.getChildren("value");
		for (int i = 0; i < values.size(); i++) {
			XmlElement value = (XmlElement) values.elementAt(i);
			String iString   = value.getAttribute("index");
			String vString   = value.getAttribute("value");
			int    i2        = 0;
			double d         = 0;
			try { i2 = Integer.parseInt(iString);     } catch (Exception e) {}
			try { d  = Double.parseDouble(vString);   } catch (Exception e) {}
			this.values[i2] = d;
		}
	}
	
	
	public synchronized void writeXml(String name, PrintWriter out) {
		out.println(  "  <period name=\"" + name + "\""
		            + " index=\""  + index + "\""
		            + " unit=\""   + lastUnit + "\""
					+ " count=\""  + count + "\">");
		for (int i = 0; i < size; i++) {
			out.println("    <value"
					        + " index=\"" + i + "\""
					        + " value=\"" + values[i] + "\"/>");
		}
		out.println("  </period>");
	}
	
	
	public synchronized boolean add(long timestamp, double value) {
		long t = timestamp/unitMillis;
		// lastUnit 0 means nothing has been recorded yet, so the first sample averages into the
		// current slot; a sample in an equal or earlier unit lands there too.
		if (lastUnit > 0 && t > lastUnit) {
			double o = values[index];
			// Gap fill: moving from unit 10 to unit 13 copies the old average into units 11 and
			// 12, and then unit 13 gets the new value.
			for (long i = lastUnit + 1; i < t; i++) {
				index = (index + 1) % size;
				values[index] = o;
			}
			index = (index + 1) % size;
			values[index] = value;
			lastUnit  = t;
			count     = 1;
			return true;
		} else {
			lastUnit     = t;
			// Running mean: with count 2 and average 4, adding 7 gives (8 + 7) / 3 = 5.
			values[index] = (values[index] * count + value)/(count + 1);
			count = count + 1;
			return false;
		}
	}
	
	
	public synchronized double[] getValues() {
		double[] returnValues = new double[size];
		for (int i = 0; i < size; i++) {
			// Slot index + 1 holds the oldest value, so the newest comes last.
			returnValues[i] = values[(index + 1 + i) % size];
		}
		return returnValues;
	}
	
	
}
