/*
 * A view over an attribute value's byte range. asString decodes the range as ASCII once and caches
 * the result, while getBytes passes the same range to FastHexCodec.hexRangeToBytes on every call.
 */
package app.xml;

import app.util.FastHexCodec;

public class XmlValue {

    private byte[] data;
    private int offset;
    private int length;

    private byte[] bytesCache;
    private String text;

    public XmlValue(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public String asString() {
        if (text == null) {
            try {
                text = new String(data, offset, length, "ASCII");
            } catch (Exception e) {}
        }
        return text;
    }

    public byte[] getBytes() {
        return FastHexCodec.hexRangeToBytes(data, offset, length);
    }
}
