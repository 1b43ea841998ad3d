/*
 * A byte-level parser for a small subset of XML that builds an XmlDocument of XmlElement objects.
 * A single cursor, pos, moves forward through the input via nextNonWhitespace, skipPast and
 * skipName. parseRootElement calls parseElement, which calls parseAttribute and parseContent,
 * which in turn calls parseElement for each child. Attribute values and text are kept as byte
 * ranges into the input array rather than copied. There is no entity decoding, comment or CDATA
 * handling, and the closing tag's name is skipped without comparison. Every error is turned into
 * XmlParseException.
 */
package app.xml;

public final class XmlParser {

    private byte[] input;
    private int pos;

    /**
     * Lookup tables indexed by byte value: name characters are ASCII letters, digits, '-' and '_';
     * whitespace is space, newline, tab and carriage return.
     */
    private static final boolean[] nameChar;
    private static final boolean[] whitespace;

    static {
        nameChar = new boolean[256];
        whitespace = new boolean[256];

        for (int i = 0; i < nameChar.length; i++) {
            nameChar[i] =  false;
            whitespace[i] = false;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            nameChar[i] = true;
        }
        for (int i = 'a'; i <= 'z'; i++) {
            nameChar[i] = true;
        }
        for (int i = '0'; i <= '9'; i++) {
            nameChar[i] = true;
        }
        nameChar['-'] = true;
        nameChar['_'] = true;

        whitespace[' '] = true;
        whitespace['\n'] = true;
        whitespace['\t'] = true;
        whitespace['\r'] = true;
    }

    public XmlParser(byte[] input) {
        pos = 0;
        this.input = input;
    }

    public final XmlDocument parseDocument() throws XmlParseException {
        XmlDocument ret = new XmlDocument();

        parseRootElement(ret);

        return ret;
    }

    /**
     * For "<?xml version=\"1.0\"?>\n<a/>", the '<' and '?' are seen, then pos skips past the first
     * '>' and the next '<', landing on 'a'.
     */
    private final void parseRootElement(XmlDocument doc) throws XmlParseException {
        int ch = nextNonWhitespace();
        if (ch != '<') {
            throw new XmlParseException();
        }

        // skip the optional leading declaration and move to the root tag
        if (pos < input.length && input[pos] == '?') {
            skipPast('>');
            skipPast('<');
        }

        XmlElement root = parseElement();

        doc.setRoot(root);
    }

    /**
     * Entered with pos just after '<'. It reads the tag name, then attributes for as long as the
     * next non-whitespace byte is a name character. It finishes with '>' followed by content, or
     * with '/' followed by '>' for an empty element.
     */
    private final XmlElement parseElement() throws XmlParseException {
        try {
            int ch = nextNonWhitespace();
            // Masking maps negative (non-ASCII) bytes to 128-255, which are all non-name entries,
            // instead of a negative index.
            if (!nameChar[ch & 0x00ff]) {
                throw new XmlParseException();
            }

            // nextNonWhitespace already consumed the name's first byte, so the name starts one
            // position back.
            int start = pos - 1;
            skipName();
            int end = pos;
            String tagName = new String(input, start, end - start, "ASCII");

            XmlElement elem = new XmlElement(tagName);

            ch = nextNonWhitespace();
            while (nameChar[ch & 0x00ff]) {
                // Steps back so parseAttribute starts at the first byte of the attribute name.
                pos--;
                parseAttribute(elem);
                ch = nextNonWhitespace();
            }

            if (ch == '>') {
                parseContent(elem);
                return elem;
            } else if (ch == '/') {
                ch = nextNonWhitespace();
                if (ch == '>') {
                    return elem;
                } else {
                    throw new XmlParseException();
                }
            } else {
                throw new XmlParseException();
            }
        } catch (Exception e) {
            throw new XmlParseException();
        }
    }

    /**
     * Skips anything up to '=' and then to the opening quote, and the value runs to the next
     * quote. For id="42", start points at '4', pos ends just after the closing quote, and end =
     * pos - 1 gives length 2. A value cannot contain a double quote.
     */
    private final void parseAttribute(XmlElement elem) throws XmlParseException {
        try {
            int start, end;

            start = pos;
            skipName();
            end = pos;

            String key = new String(input, start, end - start, "ASCII");
            skipPast('=');
            skipPast('"');

            start = pos;
            skipPast('"');
            end = pos - 1;

            elem.putAttribute(key, new XmlValue(input, start, end - start));
        } catch (Exception e) {
            throw new XmlParseException();
        }
    }

    // Reads either child elements or a text body, up to and including the closing tag.
    private final void parseContent(XmlElement elem) throws XmlParseException {
        try {
            int start, end;

            // A leading '<' means child elements, where "</" ends the list by skipping past its
            // '>'. Anything else is taken as text.
            int ch = nextNonWhitespace();
            if (ch == '<') {
                while (ch == '<') {
                    ch = nextNonWhitespace();
                    if (ch == '/') {
                        skipPast('>');
                        return;
                    } else {
                        pos--;
                        XmlElement ele = parseElement();
                        elem.addChild(ele);

                        ch = nextNonWhitespace();
                    }
                }
            } else {
                // The text starts at the byte nextNonWhitespace already consumed, so leading
                // whitespace is dropped and trailing whitespace kept. It ends at the first '<', so
                // text cannot contain '<'.
                start = pos - 1;
                skipPast('<');

                ch = nextNonWhitespace();
                if (ch != '/') {
                    throw new XmlParseException();
                }

                // For "hi </a>", skipPast stops just after '<' and reading '/' moves one further,
                // so going back 2 puts end on '<' and the text is "hi ".
                pos -= 2;
                end = pos;

                elem.setText(new XmlText(input, start, end - start));

                skipPast('>');
            }
        } catch (Exception e) {
            throw new XmlParseException();
        }
    }

    private final int nextByte() throws XmlParseException {
        if (pos >= input.length) {
            throw new XmlParseException();
        }
        return input[pos++];
    }

    /**
     * Reaching the end of input throws, so a truncated document always fails instead of yielding a
     * partial tree.
     */
    private final int nextNonWhitespace() throws XmlParseException {
        while (pos < input.length) {
            int ch = input[pos++];
            if (!whitespace[ch & 0x00ff]) {
                return ch;
            }
        }

        throw new XmlParseException();
    }

    private final void skipPast(char ch) throws XmlParseException {
        while (pos < input.length) {
            if (input[pos++] == ch) {
                return;
            }
        }

        throw new XmlParseException();
    }

    /**
     * Leaves pos on the first non-name byte; a name that runs to the very end of the input throws.
     */
    private final void skipName() throws XmlParseException {
        while (pos < input.length) {
            int ch = input[pos];
            if (!nameChar[ch & 0x00ff]) {
                return;
            }
            pos++;
        }

        throw new XmlParseException();
    }
}
