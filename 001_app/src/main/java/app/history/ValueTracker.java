/*
 * Records a timestamped value into five rolling histories that differ in resolution and span, and
 * stores them together as one XML document. The constructor loads the data file, falling back to
 * its .bak copy and then to blank histories. record saves only when some history has moved to a
 * new unit. Saving writes a .new file first, then turns the data file into the backup and the new
 * file into the data file, so a failed write leaves the earlier files in place.
 */
package app.history;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import app.util.FileUtils;
import app.xml.XmlElement;
import app.xml.XmlParser;

public class ValueTracker {

	
	private File         dataFile;
	private File         backupFile;
	private File         tempFile;
	
	/**
	 * Durations in milliseconds, used as the unit lengths of the histories.
	 */
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR   = 60000L * 60;
	private static final long ONE_DAY    = 60000L * 60 * 24;
	private static final long ONE_WEEK   = 60000L * 60 * 24 * 7;
	
	private ValueHistory last24Hours;  // 288 values, avgd over 5 mins
	private ValueHistory last7Days;    // 168 values, avgd over 1 hour
	private ValueHistory last30Days;   // 720 values, avgd over 1 hour
	private ValueHistory last365Days;  // 365 values, avgd over 1 day
	private ValueHistory last730Days;  // 730 values, avgd over 1 day
	
	
	public ValueTracker(File dataFile) {
		this.dataFile   = dataFile;
		this.backupFile = new File(this.dataFile.getAbsolutePath() + ".bak");
		this.tempFile   = new File(this.dataFile.getAbsolutePath() + ".new");
		// Span equals size times unit: 288 × 5 minutes is 24 hours, and 720 × 1 hour is 30 days.
		this.last24Hours  = new ValueHistory(288, 5 * ONE_MINUTE);
		this.last7Days    = new ValueHistory(168, ONE_HOUR);
		this.last30Days   = new ValueHistory(720, ONE_HOUR);
		this.last365Days  = new ValueHistory(365, ONE_DAY);
		this.last730Days  = new ValueHistory(730, ONE_DAY);
		loadData();
	}


	private void loadData() {
		try {
			loadFile(dataFile);
		} catch (Throwable t) {
			// Just log this and try backup file
			t.printStackTrace();
			try {
				loadFile(backupFile);
			} catch (Throwable t2) {
				// Just log the error and fall back to blank
				t2.printStackTrace();
			}
		}
	}
	
	
	private void loadFile(File f) throws Exception {
		byte[] bytes = FileUtils.readBytes(f);
		// A null read becomes an exception, so that loadData goes on to try the backup.
		if (bytes == null) throw new Exception();
		XmlParser parser = new XmlParser(bytes);
		XmlElement xml   = parser.parseDocument().getRoot();
		Vector periods   = xml.getChildren("period");
		for (int i = 0; i < periods.size(); i++) {
			XmlElement period = (XmlElement) periods.elementAt(i);
			String periodName = period.getAttribute("name");
			// Periods are matched by the names that save writes; unknown names are skipped, and a
			// history with no period keeps its blank state.
			if ("24hours".equals(periodName)) {
				last24Hours.load(period);
			} else if ("7days".equals(periodName)) {
				last7Days.load(period);
			} else if ("30days".equals(periodName)) {
				last30Days.load(period);
			} else if ("365days".equals(periodName)) {
				last365Days.load(period);
			} else if ("730days".equals(periodName)) {
				last730Days.load(period);
			}
		}
	}
	
	
	private void save() {
		try {
			FileOutputStream       fos = new FileOutputStream(tempFile);
			BufferedOutputStream   bos = new BufferedOutputStream(fos);
			PrintWriter            out = new PrintWriter(bos);
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println();
			out.println("<valuetrack>");
			last24Hours.writeXml("24hours", out);
			last7Days.writeXml("7days", out);
			last30Days.writeXml("30days", out);
			last365Days.writeXml("365days", out);
			last730Days.writeXml("730days", out);
			out.println("</valuetrack>");
			out.flush();
			out.close();
			// PrintWriter does not throw on IO errors, so checkError is how a failed write is
			// found here; throwing skips the renames.
			if (out.checkError()) throw new Exception();
			bos.flush();
			bos.close();
			fos.close();
			// The order matters: the old backup is removed, the current data file becomes the
			// backup, and then the new file takes the data name.
			backupFile.delete();
			dataFile.renameTo(backupFile);
			tempFile.renameTo(dataFile);
		} catch (Exception e) {}
	}
	
	
	public void record(long timestamp, double value) {
		boolean updated = false;
		// |= does not short-circuit, so every history receives the sample even after an earlier
		// one reports a new unit.
		updated |= last24Hours.add(timestamp, value);
		updated |= last7Days.add(timestamp, value);
		updated |= last30Days.add(timestamp, value);
		updated |= last365Days.add(timestamp, value);
		updated |= last730Days.add(timestamp, value);
		if (updated) save();
	}
	
	
	public double[] get24HourValues() {
		return last24Hours.getValues();
	}
	
	public double[] get7DayValues() {
		return last7Days.getValues();
	}
	
	public double[] get30DayValues() {
		return last30Days.getValues();
	}
	
	public double[] get365DayValues() {
		return last365Days.getValues();
	}
	
	public double[] get730DayValues() {
		return last730Days.getValues();
	}
	
	
}
