package w.a.d.diskspace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import app.util.TokenReader;
import app.util.AppConfig;

/**
 * Windows disk space, read from the output of a "dir" command run through a batch file.
 */
public class WindowsDiskSpace extends DiskSpace {

   /**
    * Total space is not available, so always throw.
    */
   public long getTotalSpace(File startAt) throws DiskSpaceException {
      throw new DiskSpaceException();
   }

   public long getFreeSpace(File startAt) throws DiskSpaceException {
      // Convert to absolute OS path
      try {
         startAt = startAt.getCanonicalFile();
      }
      catch (IOException iox) {}
      
      // Only the first character is taken as the drive, e.g. C from C:\data.
      String driveLetter = startAt.getAbsolutePath().substring(0, 1);
      try {
         File tmpDir;
         tmpDir = new File(AppConfig.getInstance().getDataDirectory(), "tmp"); //$NON-NLS-1$
         tmpDir.mkdirs();
         // The dir command is written to a temporary batch file under the data directory's tmp
         // folder.
         File freeSpaceBatch = File.createTempFile("disk", ".bat", tmpDir);         //$NON-NLS-1$ //$NON-NLS-2$ 
         PrintWriter writer = new PrintWriter(new FileOutputStream(freeSpaceBatch));
         writer.println("dir "+driveLetter+": /w");         //$NON-NLS-1$ //$NON-NLS-2$ 
         writer.close();
         // Quoted so that a path containing spaces runs as a single command.
         String cmdLine = "\""+freeSpaceBatch.getAbsolutePath()+"\""; //$NON-NLS-1$ //$NON-NLS-2$ 
         Process process = Runtime.getRuntime().exec(cmdLine);
         // Commas and the 0xFF character act as separators, so a grouped figure such as 1,234,567
         // arrives as the tokens 1, 234 and 567.
         TokenReader tokenReader = new TokenReader(process.getInputStream(), new char[]{' ', '\n', '\t', '\r', (char)0xFF, ','});
         Vector digits = new Vector();

         boolean reset = false;
         try {            
            do {
               String s = tokenReader.readToken();
               if (isNumeric(s)) {
                  // A number split by separators arrives as consecutive numeric tokens;
                  // a non-numeric token in between starts a new number. The last number is kept.
                  if (reset) {
                     digits.clear();
                  }
                  digits.addElement(s);
                  reset = false;
               }
               else {
                  reset = true;
               }
            }
            while (!tokenReader.isEof());
         }
         catch (Throwable t) {}
         tokenReader.close();
         process.getErrorStream().close();
         process.getOutputStream().close();
         process.destroy();
         freeSpaceBatch.delete();
         // Joining the kept tokens gives e.g. "1234567". An empty result or a value beyond long
         // range fails to parse and becomes DiskSpaceException.
         StringBuffer number = new StringBuffer();
         for (int i = 0; i < digits.size(); i++) {
            number.append(digits.elementAt(i));
         }
         try {
            return Long.parseLong(number.toString());
         }
         catch (Throwable t) {
            throw new DiskSpaceException();
         }
      }
      catch (IOException iox) {
         throw new DiskSpaceException();
      }
   }
   
   /**
    * Determines if all characters are numeric.
    * @param s string
    * @return true/false
    */
   private boolean isNumeric(String s) {
      // An empty string counts as numeric, since no character can fail the test.
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         if (c < '0') {
            return false;
         }
         if (c > '9') {
            return false;
         }
      }
      return true;
   }
}
