package w.a.d.diskspace;

/**
 * Disk space using df.
 */
public class LegacyUnixDiskSpace extends DfDiskSpace {
}
