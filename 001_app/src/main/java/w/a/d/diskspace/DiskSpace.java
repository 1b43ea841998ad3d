package w.a.d.diskspace;

import java.io.File;

import app.util.OsDetector;

/**
 * Free disk space.
 */
public abstract class DiskSpace {
   private static DiskSpace instance;
   
   public synchronized static DiskSpace getInstance() {
      if (instance == null) {
         // OS_LINUX gets DfDiskSpace, OS_MAC LegacyUnixDiskSpace and any other type
         // WindowsDiskSpace. The first choice is kept for the process.
         switch (OsDetector.getInstance().getOsType()) {
            case OsDetector.OS_LINUX:
               instance = new DfDiskSpace();
               break;
            case OsDetector.OS_MAC:
               instance = new LegacyUnixDiskSpace();
               break;
            default:
               instance = new WindowsDiskSpace();
               break;
         }
      }
      return instance;
   }
   
   /**
    * Gets free space available on partition containing the given file/directory.
    */
   public abstract long getFreeSpace(File freeFile) throws DiskSpaceException;
   
   /**
    * Gets partition total for the give file/directory.
    */
   public abstract long getTotalSpace(File startAt) throws DiskSpaceException;
}
