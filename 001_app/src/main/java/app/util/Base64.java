package app.util;

/**
 * Base64 encoding and decoding using "The Base64 Alphabet" of RFC 3548 / RFC 2045.
 * 
 * <p>
 * The plain encoding adds no line feeds to the output. The chunked encoding
 * inserts a CRLF line separator after each 76 characters. Decoding discards
 * all characters that are not part of the Base64 alphabet.
 * </p>
 */

public class Base64 {

	static final int LINE_LENGTH = 76;

	/**
	 * Its length feeds the output-size calculation, so changing it changes the chunked length.
	 */
	static final byte[] LINE_SEPARATOR = "\r\n".getBytes();

	/**
	 * The decode table has 255 slots covering bytes 0..254. Only 0..127 are ever looked up,
	 * because negative bytes are rejected first.
	 */
	static final int TABLE_SIZE = 0xFF;

	static final int BASE64_GROUP_BITS = (1 << 6);

	static final int BYTE_BITS = (1 << 3);

	static final int BITS_16 = 16;

	static final int BITS_24 = 24;

	static final int ENCODED_GROUP_SIZE = 4;

	/**
	 * As an int this is 0xFFFFFF80, so b & SIGN_BIT_MASK is non-zero exactly for negative bytes.
	 */
	static final int SIGN_BIT_MASK = -128;

	static final byte PAD_BYTE = '=';

	private static byte[] DECODE_TABLE = new byte[255];

	private static byte[] ENCODE_TABLE = new byte[64];

	static {
		int idx;

		// ASCII -> base64 byte.
		for (idx = 0; idx < TABLE_SIZE; idx++) {
			// -1 marks bytes outside the alphabet.
			DECODE_TABLE[idx] = -1;
		}
		for (idx = 'Z'; idx >= 'A'; idx--) {
			// 65 is 'A', so 'A'..'Z' map to 0..25.
			DECODE_TABLE[idx] = (byte) (idx - 65);
		}
		for (idx = 'z'; idx >= 'a'; idx--) {
			DECODE_TABLE[idx] = (byte) (idx - 'a' + 26);
		}
		for (idx = '9'; idx >= '0'; idx--) {
			DECODE_TABLE[idx] = (byte) (idx - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;

		// table for base64 -> ASCII
		for (idx = 0; idx <= 25; idx++) {
			ENCODE_TABLE[idx] = (byte) ('A' + idx);
		}
		int bidx;
		for (idx = 26, bidx = 0; idx <= 51; idx++, bidx++) {
			ENCODE_TABLE[idx] = (byte) ('a' + bidx);
		}
		for (idx = 52, bidx = 0; idx <= 61; idx++, bidx++) {
			ENCODE_TABLE[idx] = (byte) ('0' + bidx);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	/**
	 * '=' passes here so padding survives stripInvalid. Negative bytes are rejected before they
	 * can index the table.
	 */
	private static boolean isValidBase64Byte(byte b) {

		if (b == PAD_BYTE) {
			return true;
		} else if (b < 0 || DECODE_TABLE[b] == -1) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Tests if the given byte array is a valid Base64 encoded array. The
	 * provided byte array can be empty.
	 * 
	 * @param data
	 *            - array of bytes.
	 * @return true if the given byte array holds valid Base64 encoded data or
	 *         is empty; otherwise false.
	 */
	public static boolean isBase64(byte[] data) {
		// Whitespace is removed first. '=' is accepted anywhere, and the length need not be a
		// multiple of four.
		byte[] tempData = stripWhitespace(data);
		int len = tempData.length;
		if (len == 0) // empty array is valid.
			return true;
		for (int i = 0; i < len; i++) {
			if (!isValidBase64Byte(tempData[i])) {
				return false;
			}
		}
		return true;
	}

	public static byte[] encode(byte[] data) {
		return encodeInternal(data, false);		
	}

	public static byte[] encodeChunked(byte[] data) {
		return encodeInternal(data, true);
	}

	public byte[] decodeBase64(byte[] base64Data) {
		return decode(base64Data);
	}

	/**
	 * Base64-encodes the given data, optionally chunking the output.
	 * 
	 * @param data
	 *            the binary data to encode
	 * @param tag
	 *            true to insert a line separator after each LINE_LENGTH characters
	 * 
	 * @return Base64-encoded data
	 */
	public static byte[] encodeInternal(byte[] data, boolean tag) {
		// Output size example: five input bytes are 40 bits, one full triplet plus 16 bits, so two
		// groups of four chars make 8. Chunked mode adds ceil(8/76) = 1 separator, for 10 bytes.
		int lengthDataBits = data.length * BYTE_BITS;
		int fewerThan24bits = lengthDataBits % BITS_24;
		int numberOfTriplets = lengthDataBits / BITS_24;
		Object encodedData = null;
		int j = 0;
		int chunkedSeparatorLength = 0;
		int encodedDataLengthLocal;
		if (fewerThan24bits != 0) {
			encodedDataLengthLocal = (numberOfTriplets + 1) * ENCODED_GROUP_SIZE;
		} else {
			encodedDataLengthLocal = numberOfTriplets * ENCODED_GROUP_SIZE;
		}
		if (tag) {
			chunkedSeparatorLength = (LINE_SEPARATOR.length == 0 ? 0
					: (int) Math.ceil(((float) encodedDataLengthLocal) / LINE_LENGTH));
			encodedDataLengthLocal += chunkedSeparatorLength * LINE_SEPARATOR.length;
		}

		byte[] encodedDataLocal = new byte[encodedDataLengthLocal];

		int byte1Pos = 0, byte2Pos = 0, byte3Pos = 0, byte1Pos2 = 0, byte2Pos2 = 0;
		int encodedIndex = 0;
		int byte3Pos2 = 0, encodedDataLocalPos = 0;
		int lastSplitPosition = LINE_LENGTH;
		int k = 0;

		int group;
		for (group = 0; group < numberOfTriplets; group++) {
			int nextInputBytePos = group * 3;
			byte b0 = data[nextInputBytePos];
			byte b1 = data[nextInputBytePos + 1];
			byte b2 = data[nextInputBytePos + 2];

			/* get the lowest 4 bits of byte 2 */
			byte fourLowerOrderBits = (byte) (b1 & 0x0F);
			/* get the lowest 2 bits of byte 1 */
			byte twoLowerOrderBits = (byte) (b0 & 0x03);

			/* determine the 6 top-most bits of byte 1, taking the sign handling into account */
			byte sixTopBits;
			// >> on a negative byte copies the sign bit, and the XOR clears the two copied bits.
			// 0x80 gives 0xFFFFFFE0 ^ 0xC0, which is 32 after the cast.
			if ((b0 & SIGN_BIT_MASK) == 0) {
				sixTopBits = (byte) (b0 >> 2);
			} else {
				sixTopBits = (byte) ((b0 >> 2) ^ 0xC0); /* better take care of the two sign bits */
			}
			/* determine the 4 top-most bits of byte 2, take the sign handling into account */
			byte fourTopBits;
			// The same for four bits: 0xF0 shifted is all ones, and XOR with 0xF0 leaves 15.
			if ((b1 & SIGN_BIT_MASK) == 0) {
				fourTopBits = (byte) (b1 >> 4);
			} else {
				fourTopBits = (byte) ((b1 >> 4) ^ 0xF0); /* handle the sign bits */
			}
			/* determine the 2 most-top bits of byte 3, take again the sign bits into account !!! */
			byte sixLowerOrderBits;
			// Holds the top two bits of b2; 0xC0 gives 3.
			if ((b2 & SIGN_BIT_MASK) == 0) {
				sixLowerOrderBits = (byte) (b2 >> 6);
			} else {
				sixLowerOrderBits = (byte) ((b2 >> 6) ^ 0xFC); /* handle the sign bits */
			}

			// After the masks and sign handling above, each index is in 0..63.
			encodedDataLocal[encodedIndex] = ENCODE_TABLE[sixTopBits];
			/* put the partial byte of the lowest 2 bits of input byte 1 */
			encodedDataLocal[encodedIndex + 1] = ENCODE_TABLE[(fourTopBits | (twoLowerOrderBits << 4))];
			/* put the partial byte of the lowest 4 bits of input byte 2 */
			encodedDataLocal[encodedIndex + 2] = ENCODE_TABLE[((fourLowerOrderBits << 2) | sixLowerOrderBits)];
			/* put the last 6 bits of the last byte */
			encodedDataLocal[encodedIndex + 3] = ENCODE_TABLE[(b2 & 0x3F)];
			/* increment the position within the bytes that get written */
			encodedIndex += 4;
			// A separator follows every 76 chars. lastSplitPosition counts those already written,
			// so the second split is at 76*2 + 2 = 154.
			if (tag && encodedIndex == lastSplitPosition) {
				System.arraycopy(LINE_SEPARATOR, 0, encodedDataLocal, encodedIndex, LINE_SEPARATOR.length);
				k++;
				lastSplitPosition = LINE_LENGTH * (k + 1) + k * LINE_SEPARATOR.length;
				encodedIndex += LINE_SEPARATOR.length;
			}
		}

		/* encode the remaining one or two input bytes */
		int nextInputBytePos2 = group * 3;
		// One leftover byte gives two chars plus "==".
		if (fewerThan24bits == 8) {
			byte b0 = data[nextInputBytePos2];
			/* get the lowest 2 bits of byte 1 */
			byte twoLowerOrderBits = (byte) (b0 & 0x03);
			/* determine the 6 top-most bits of byte 1, taking the sign handling into account */
			byte sixTopBits;
			if ((b0 & SIGN_BIT_MASK) == 0) {
				sixTopBits = (byte) (b0 >> 2);
			} else {
				sixTopBits = (byte) ((b0 >> 2) ^ 0xC0); /* better take care of the two sign bits */
			}
			encodedDataLocal[encodedIndex] = ENCODE_TABLE[sixTopBits];
			encodedDataLocal[encodedIndex + 1] = ENCODE_TABLE[(twoLowerOrderBits << 4)];
			encodedDataLocal[encodedIndex + 2] = PAD_BYTE;
			encodedDataLocal[encodedIndex + 3] = PAD_BYTE;
		}
		else if (fewerThan24bits == BITS_16) {
			byte b0 = data[nextInputBytePos2];
			byte b1 = data[nextInputBytePos2 + 1];
			/* get the lowest 4 bits of byte 2 */
			byte fourLowerOrderBits = (byte) (b1 & 0x0F);
			/* get the lowest 2 bits of byte 1 */
			byte twoLowerOrderBits = (byte) (b0 & 0x03);
			/* determine the 6 top-most bits of byte 1, taking the sign handling into account */
			byte sixTopBits;
			if ((b0 & SIGN_BIT_MASK) == 0) {
				sixTopBits = (byte) (b0 >> 2);
			} else {
				sixTopBits = (byte) ((b0 >> 2) ^ 0xC0); /* better take care of the two sign bits */
			}
			/* determine the 4 top-most bits of byte 2, take the sign handling into account */
			byte fourTopBits;
			if ((b1 & SIGN_BIT_MASK) == 0) {
				fourTopBits = (byte) (b1 >> 4);
			} else {
				fourTopBits = (byte) ((b1 >> 4) ^ 0xF0); /* handle the sign bits */
			}
			// Two leftover bytes give three chars plus "=".
			encodedDataLocal[encodedIndex] = ENCODE_TABLE[sixTopBits];
			encodedDataLocal[encodedIndex + 1] = ENCODE_TABLE[(fourTopBits | (twoLowerOrderBits << 4))];
			encodedDataLocal[encodedIndex + 2] = ENCODE_TABLE[(fourLowerOrderBits << 2)];
			encodedDataLocal[encodedIndex + 3] = PAD_BYTE;
		}
		// When the output is a multiple of 76, the loop already wrote the last separator;
		// otherwise it goes in the final two slots. 57 input bytes give exactly 76 chars, and k is
		// already 1.
		if (tag && k < chunkedSeparatorLength) {
			/* append the final separator if it has not been written yet */
			System.arraycopy(LINE_SEPARATOR, 0, encodedDataLocal, encodedDataLengthLocal - LINE_SEPARATOR.length, LINE_SEPARATOR.length);
		}
		return encodedDataLocal;
	}

	/**
	 * Decodes Base64 data into octets.
	 * 
	 * @param base64Data
	 *            Byte array containing Base64 data
	 * @return Array containing decoded data.
	 */
	public static byte[] decode(byte[] base64Data) {
		// RFC 2045 requires that we discard ALL non-Base64 characters
		byte[] stripData = stripInvalid(base64Data);
		// If nothing is left after stripping, the result is an empty array.
		if (stripData.length == 0) {
			return new byte[0];
		}
		// Chars past the last full group of four are ignored.
		int numberQuadruple = stripData.length / 4;

		Object decodedBuffer = null;
		int encodedIndex = 0, group = 0, marker0 = 0, marker1 = 0, b1 = 0, b2 = 0;
		int dataIndex = 0;
		int lastIndex = 0;

		int lengthDataBits = stripData.length;
		// Counts the chars before trailing padding; input of only '=' gives an empty array.
		while (stripData[lengthDataBits - 1] == PAD_BYTE) {
			if (--lengthDataBits == 0) {
				return new byte[0];
			}
		}

		// One byte per char minus one per group: "QUJD" gives 3 bytes, "QUI=" 2 and "QQ==" 1.
		byte[] decodedData = new byte[Math.min(lengthDataBits, numberQuadruple * 4) - numberQuadruple];

		for (int quad = 0; quad < numberQuadruple; quad++) {
			int quadIndex = quad * 4;

			byte i3 = stripData[quadIndex + 2]; // base64 character #3
			byte i4 = stripData[quadIndex + 3]; // base64 character #4
			byte i1 = DECODE_TABLE[stripData[quadIndex]];
			byte i2 = DECODE_TABLE[stripData[quadIndex + 1]];

			// i3 and i4 are still raw chars here, so they are compared with '=' before being
			// decoded.
			if (i3 != PAD_BYTE && i4 != PAD_BYTE) {
				/* no padding: output 3 bytes */
				byte i33 = DECODE_TABLE[i3];
				byte i44 = DECODE_TABLE[i4];
				// i2 >> 4 takes its top two bits, and i33 >> 2 & 0x0F parses as (i33 >> 2) & 0x0F.
				// The byte cast drops bits above eight, so "QUJD" (16, 20, 9, 3) gives 65, 66 and
				// 579 cast to 67, which is "ABC".
				decodedData[dataIndex] = (byte) (i1 << 2 | i2 >> 4);
				decodedData[dataIndex + 1] = (byte) ((i2 & 0x0F) << 4 | i33 >> 2 & 0x0F);
				decodedData[dataIndex + 2] = (byte) ((i33 << 6) | i44);
			} else if (i3 == PAD_BYTE) {
				/* two padding characters: output 1 byte */
				decodedData[dataIndex] = (byte) ((i1 << 2) | (i2 >> 4));
			} else if (i4 == PAD_BYTE) {
				/* one padding character: output 2 bytes */
				byte i33 = DECODE_TABLE[i3];
				decodedData[dataIndex] = (byte) (i1 << 2 | i2 >> 4);
				decodedData[dataIndex + 1] = (byte) ((i2 & 0x0F) << 4 | i33 >> 2 & 0x0F);
			}
			dataIndex += 3;
		}

		return decodedData;
	}

	/**
	 * Strip whitespace from bytes data.
	 * 
	 * @param data
	 *            byte[]
	 * @return byte[]
	 */
	static byte[] stripWhitespace(byte[] data) {
		// Only space, LF, CR and tab are removed, and the result is copied into an exactly sized
		// array.
		byte[] bs = new byte[data.length];
		int bytesCopied = 0;

		for (int i = 0; i < data.length; i++) {

			switch (data[i]) {
			case ((byte) ' '):
			case ((byte) '\n'):
			case ((byte) '\r'):
			case ((byte) '\t'):
				break;

			default:
				bs[bytesCopied++] = data[i];
			}
		}

		byte[] newBytes = new byte[bytesCopied];
		System.arraycopy(bs, 0, newBytes, 0, bytesCopied);
		return newBytes;
	}

	/**
	 * Strip invalid bytes from data.
	 * 
	 * @param data
	 *            byte[]
	 * @return byte []
	 */
	static byte[] stripInvalid(byte[] data) {
		// Keeps alphabet bytes and '=', and drops the rest.
		byte[] bs = new byte[data.length];
		int bytesCopied = 0;
		for (int i = 0; i < data.length; i++) {
			// allow PAD_BYTE
			if (isValidBase64Byte(data[i]))
				bs[bytesCopied++] = data[i];
		}

		byte[] newBytes = new byte[bytesCopied];
		System.arraycopy(bs, 0, newBytes, 0, bytesCopied);
		return newBytes;
	}

	public byte[] encodeUnchunked(byte[] pArray) {
		return encodeInternal(pArray, false);
	}

}
