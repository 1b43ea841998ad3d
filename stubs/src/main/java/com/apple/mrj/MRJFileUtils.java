// Stand-in for Apple's com.apple.mrj.MRJFileUtils (classic Mac OS runtime, not served anywhere).
// Reads the file type code from the first four bytes of the Finder info that macOS keeps in the
// file's "com.apple.FinderInfo" extended attribute; where there is none, it throws IOException.
package com.apple.mrj;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.attribute.UserDefinedFileAttributeView;

public class MRJFileUtils {

    private MRJFileUtils() {
    }

    public static MRJOSType getFileType(File file) throws IOException {
        UserDefinedFileAttributeView view = Files.getFileAttributeView(file.toPath(), UserDefinedFileAttributeView.class);
        if (view == null || !view.list().contains("com.apple.FinderInfo")) {
            throw new IOException("no file type: " + file);
        }
        ByteBuffer info = ByteBuffer.allocate(view.size("com.apple.FinderInfo"));
        view.read("com.apple.FinderInfo", info);
        if (info.position() < 4) {
            throw new IOException("no file type: " + file);
        }
        return new MRJOSType(new String(info.array(), 0, 4, "ISO-8859-1"));
    }
}
