package w.a.d.diskspace;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import app.util.TokenReader;

/**
 * Disk space using df.
 */
public class DfDiskSpace extends DiskSpace {

   public static void main(String args[]) {
   }
   
   public DfDiskSpace() {
   }
   
   /**
    * Gets free space available on partition containing the given file/directory.
    */
   public long getFreeSpace(File startAt) throws DiskSpaceException {
      Object values[] = findMountEntry(startAt);
      // df -k reports 1K blocks; e.g. 2048 available becomes 2,097,152 bytes.
      if (values != null) {
         // Found a suitable mount - return free.
         return ((Long)values[2]).longValue()*1024;
      }
      else {
         throw new DiskSpaceException();
      }
   }
   
   /**
    * Gets partition total for the give file/directory.
    */
   public long getTotalSpace(File startAt) throws DiskSpaceException {
      Object values[] = findMountEntry(startAt);
      if (values != null) {
         // Found a suitable mount - return total.
         return ((Long)values[1]).longValue()*1024;
      }
      else {
         throw new DiskSpaceException();
      }
   }
   
   /**
    * Finds df record that contains the given file/folder.
    */
   private Object[] findMountEntry(File startAt) {
      try {
         // Convert to absolute OS path
         try {
            // Resolves relative paths and links; on failure the path is used as given.
            startAt = startAt.getCanonicalFile();
         }
         catch (IOException iox) {}
         
         // Run df
         Process p = Runtime.getRuntime().exec("df -k"); //$NON-NLS-1$
         TokenReader reader = new TokenReader(p.getInputStream());
         
         // Pick up mount points, current available space
         reader.skipLine();
         // After the header, each record is read as total, free, then mount point. A parse error
         // or end of output stops reading, and the records read so far are kept.
         Vector records = new Vector();
         try {
            do {
               reader.skipWhitespace();
               long total = reader.readLong();
               reader.skipWhitespace();
               long free = reader.readLong();
               reader.skipWhitespace();
               String mountPoint = reader.readToken();
               records.addElement(new Object[]{mountPoint, new Long(total), new Long(free)});
            }
            while (!reader.isEof());
         }
         catch (Throwable t) {}
         reader.close();
         p.getErrorStream().close();
         p.getOutputStream().close();
         p.destroy();
         
         // Find requested record: pick the last listed mount point that is a prefix of (startAt).
         for (int i = records.size()-1; i >= 0; i--) {
            // Later entries win, so a nested mount listed after its parent is chosen. Matching is
            // by whole path components, so /home does not match /homework.
            Object values[] = (Object[])records.elementAt(i);
            String mount = (String)values[0];
            String path = startAt.getAbsolutePath();
            if (path.equals(mount) || path.startsWith(mount.endsWith(File.separator) ? mount : mount + File.separator)) {
               return values;
            }
         }
      }
      catch (IOException e) {
         // Failed: return null
      }
      // Null when df cannot run or no mount matches; both callers turn this into
      // DiskSpaceException.
      return null;
   }
}
