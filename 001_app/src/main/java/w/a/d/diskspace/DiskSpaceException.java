package w.a.d.diskspace;

/**
 * Disk space check exception.
 */
public class DiskSpaceException extends Exception {
}
