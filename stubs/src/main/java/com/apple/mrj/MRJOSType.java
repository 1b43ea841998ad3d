// Stand-in for Apple's com.apple.mrj.MRJOSType (classic Mac OS runtime, not served anywhere):
// a four-character file type code.
package com.apple.mrj;

public class MRJOSType {

    public static final MRJOSType kTypeJPEG = new MRJOSType("JPEG");

    private final String code;

    public MRJOSType(String code) {
        this.code = code;
    }

    public boolean equals(Object other) {
        return other instanceof MRJOSType && ((MRJOSType) other).code.equals(code);
    }

    public int hashCode() {
        return code.hashCode();
    }

    public String toString() {
        return code;
    }
}
