package w.a.d.diskspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** On Linux DiskSpace hands out DfDiskSpace, which reads the output of df -k. */
class DfDiskSpaceTest {

	@Test
	void readsThisMachinesFreeSpace() throws Exception {
		DiskSpace disk = DiskSpace.getInstance();
		assertTrue(disk instanceof DfDiskSpace);
		File dir = new File(System.getProperty("java.io.tmpdir"));
		long slack = 64L * 1024 * 1024;
		assertEquals(dir.getUsableSpace(), disk.getFreeSpace(dir), slack);
		assertEquals(dir.getTotalSpace(), disk.getTotalSpace(dir), slack);
	}
}
