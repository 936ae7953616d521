/*
 * Wraps one input stream, from a path, a File or an already open stream. It reads either binary
 * values through createDataReader and the readData methods, or text through createTextReader and
 * readTextChar, or all remaining text at once with newTextFromFile. The matching reader must be
 * created before its read methods are used, and close releases whichever wrapper exists along with
 * the stream. Text encoding comes from a leading byte order mark, which newTextFromFile and
 * readBOM consume. A path or File that cannot be opened leaves the stream null, so both create
 * methods return false and newTextFromFile returns null.
 */
package app.platform.tools;

import app.tools.language;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;

public class myFile {

	/**
	 * Each encoding type is a single bit, so masks can group them: 15 covers ASCII, ISO and UTF-8,
	 * 112 covers both UTF-16 orders, and 248 covers UTF-8 and both UTF-16 orders.
	 */
	public static final int encodeTypeUnknown = 0;
	public static final int encodeTypeAscii = 1;
	public static final int encodeTypeIso = 2;
	public static final int encodeTypeUTF8 = 8;
	public static final int encodeTypeUTF16LE = 16;
	public static final int encodeTypeUTF16BE = 32;
	public static final int encodeMask8Bit = 15;
	public static final int encodeMask16Bit = 112;
	public static final int encodeMaskUnicode = 248;

	private static final String charsetAscii = "US-ASCII";
	private static final String charsetIso = "ISO-8859-1";
	private static final String charsetUTF8 = "UTF-8";
	private static final String charsetUTF16BE = "UTF-16BE";
	private static final String charsetUTF16LE = "UTF-16LE";
	
	private InputStream fileStream = null;
	private DataInputStream dataStream = null;
	private InputStreamReader streamReader = null;
	private Reader textReader = null;
	/**
	 * Set by createDataReader. When it is false, the multi-byte readData methods swap the
	 * big-endian order that DataInputStream reads.
	 */
	private boolean bigEndian;
	/**
	 * Encoding chosen by the last newTextFromFile call; getEncoding reports it.
	 */
	private int lastEncoding = encodeTypeUTF8;
	
	/**
	 * A file that cannot be opened leaves fileStream null instead of throwing.
	 */
	public myFile(File newFile) {
		try {
			this.fileStream = new FileInputStream(newFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public myFile(InputStream newStream) {
		this.fileStream = newStream;
	}
	
	public myFile(String theFile) {
		try {
			this.fileStream = new FileInputStream(theFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Maps exactly one encoding type to its Java charset name; unknown or combined values give
	 * null.
	 */
	private static String getCharset(int encodeType){
		if (encodeType == encodeTypeAscii)
			return charsetAscii;
		else if (encodeType == encodeTypeIso)
			return charsetIso;
		else if (encodeType == encodeTypeUTF8)
			return charsetUTF8;
		else if (encodeType == encodeTypeUTF16LE)
			return charsetUTF16LE;
		else if (encodeType == encodeTypeUTF16BE)
			return charsetUTF16BE;
		else
			return null;
	}
	
	/**
	 * Round-trips the text through the target charset's bytes, so characters it cannot hold are
	 * replaced: "é" becomes "?" in US-ASCII. Equal types or an unknown target return the string
	 * unchanged. A null string, or a charset the platform lacks, gives null.
	 */
	public static String newStringEncoding(String theString, int oldType, int newType) {
		String resultString = null;
		if (theString != null) {
			if (oldType != newType) {
				String charsetName = getCharset(newType);
				if (charsetName != null) {
					try {
						byte[] sourceBuffer = theString.getBytes(charsetName);
						resultString = new String(sourceBuffer, 0, sourceBuffer.length, charsetName);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				else
					resultString = theString;
			}
			else
				resultString = theString;
		}
		return resultString;
	}
	
	/**
	 * A data or text wrapper closes the stream beneath it, so in that case fileStream is only
	 * dropped. The stream is closed directly only when no wrapper was created.
	 */
	public void close() {
		if (dataStream != null) {
			try {
				dataStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dataStream = null;
			fileStream = null;
		}
		if (textReader != null) {
			try {
				textReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			textReader = null;
			fileStream = null;
		}
		if (fileStream != null) {
			try {
				fileStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileStream = null;
		}
	}
	
	/**
	 * Returns false only when no stream is open; the byte order chosen here applies to every later
	 * readData call.
	 */
	public boolean createDataReader(boolean endianIsBig) {
		boolean success = false;
		if (fileStream != null) {
			dataStream = new DataInputStream(fileStream);
			bigEndian = endianIsBig;
			if (dataStream != null)
				success = true;
		}
		return success;
	}
	
	/**
	 * A charset the platform does not support leaves the reader unset and returns false.
	 */
	public boolean createTextReader(int encodeType) {
		boolean success = false;
		if (fileStream != null) {
			try {
				streamReader = new InputStreamReader(fileStream, getCharset(encodeType));
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (streamReader != null)
				textReader = new BufferedReader(streamReader);
			if ( textReader != null)
				success = true;
		}
		return success;
	}
	
	public void dispose() {

	}
	
	public int getEncoding() {
		return this.lastEncoding;
	}
	
	/**
	 * Reads the rest of the stream as one string and closes it. A byte order mark selects
	 * UTF-16LE, UTF-16BE or UTF-8; with no mark, UTF-8 is used.
	 */
	public String newTextFromFile() {
		String fileText = null;
		StringBuffer theText = null;
		Reader theReader = null;
		InputStreamReader theStream = null;
		char[] tmpBuffer = new char[1024];

		if (fileStream == null)
			return null;
		theText = new StringBuffer();
		// ISO here only marks that no byte order mark has been found; it is always replaced by
		// UTF-8 before decoding.
		this.lastEncoding = encodeTypeIso;
		int bytesLost = 0;
		int charInteger1 = 0;
		int charInteger2 = 0;
		int charInteger3 = 0;
		try {
			charInteger1 = fileStream.read();
			bytesLost++;
			charInteger2 = fileStream.read();
			bytesLost++;
			if ((charInteger1 == 0xFF) && (charInteger2 == 0xFE))
				this.lastEncoding = encodeTypeUTF16LE;
			else if ((charInteger1 == 0xFE) && (charInteger2 == 0xFF))
				this.lastEncoding = encodeTypeUTF16BE;
			else if (charInteger1 == 0xEF) {
				if (charInteger2 == 0xBB) {
					charInteger3 = fileStream.read();
					bytesLost++;
					if (charInteger3 == 0xBF)
						this.lastEncoding = encodeTypeUTF8;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Without a mark, the bytes already consumed are put back in front of the stream and all of
		// it is decoded as UTF-8. For "abc", 'a' and 'b' are put back here and "abc" is decoded below.
		if (this.lastEncoding == encodeTypeIso) {
			this.lastEncoding = encodeTypeUTF8;
			byte[] lostBytes = new byte[3];
			int lostCount = 0;
			// End-of-stream results (-1) are not put back, so a one-byte file restores only its
			// single byte.
			if ((bytesLost > 0) && (charInteger1 != -1))
				lostBytes[lostCount++] = (byte) charInteger1;
			if ((bytesLost > 1) && (charInteger2 != -1))
				lostBytes[lostCount++] = (byte) charInteger2;
			if ((bytesLost > 2) && (charInteger3 != -1))
				lostBytes[lostCount++] = (byte) charInteger3;
			fileStream = new SequenceInputStream(new ByteArrayInputStream(lostBytes, 0, lostCount), fileStream);
		}
		try {
			theStream = new InputStreamReader(fileStream, getCharset(this.lastEncoding));
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (theStream != null)
			theReader = new BufferedReader( theStream );
		if ( theReader == null)
			fileText = null;
		else {
			int readBytes = -1;
			try {
				while ((readBytes = theReader.read(tmpBuffer)) != -1)
					theText.append(tmpBuffer, 0, readBytes);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				theReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileText = theText.toString();
			// For Punjabi, text that is not XML has spaces removed before punctuation, inside
			// parentheses and at line breaks. Each replace makes one pass, so "a , b" becomes "a,
			// b", but three spaces only shrink to two.
			if ((language.getActiveLanguage() == language.LANG_PUNJABI) && (!fileText.startsWith("<?xml"))) {
				fileText = fileText.replace("  ", " ");
				fileText = fileText.replace(" .", ".");
				fileText = fileText.replace(" ,", ",");
				fileText = fileText.replace(" ;", ";");
				fileText = fileText.replace(" :", ":");
				fileText = fileText.replace("( ", "(");
				fileText = fileText.replace(" )", ")");
				fileText = fileText.replace(" \n", "\n");
				fileText = fileText.replace(" \r", "\r");
				fileText = fileText.replace("\n ", "\n");
				fileText = fileText.replace("\r ", "\r");
			}
		}
		return fileText;
	}
	
	/**
	 * Detects a byte order mark like newTextFromFile but cannot put bytes back. With no mark it
	 * returns UTF-8 and copies the consumed bytes into resultBuffer, followed by -1; for "abc" the
	 * buffer holds 0x61, 0x62, -1. With a mark it stores only -1. The buffer needs room for four
	 * entries, since three bytes may be consumed, and end-of-stream values are copied as -1.
	 */
	public int readBOM(int resultBuffer[]) {
		int bytesLost = 0;
		int charInteger1 = 0;
		int charInteger2 = 0;
		int charInteger3 = 0;
		int returnEncoding = encodeTypeIso;
		try {
			charInteger1 = fileStream.read();
			bytesLost++;
			charInteger2 = fileStream.read();
			bytesLost++;
			if ((charInteger1 == 0xFF) && (charInteger2 == 0xFE))
				returnEncoding = encodeTypeUTF16LE;
			else if ((charInteger1 == 0xFE) && (charInteger2 == 0xFF))
				returnEncoding = encodeTypeUTF16BE;
			else if (charInteger1 == 0xEF) {
				if (charInteger2 == 0xBB) {
					charInteger3 = fileStream.read();
					bytesLost++;
					if (charInteger3 == 0xBF)
						returnEncoding = encodeTypeUTF8;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (resultBuffer != null) {
			if (returnEncoding == encodeTypeIso) {
				returnEncoding = encodeTypeUTF8;
				if (bytesLost > 0)
					resultBuffer[0] = charInteger1;
				if (bytesLost > 1)
					resultBuffer[1] = charInteger2;
				if (bytesLost > 2)
					resultBuffer[2] = charInteger3;
				resultBuffer[bytesLost] = -1;
			}
			else
				resultBuffer[0] = -1;
		}
		return returnEncoding;
	}
	
	/**
	 * Reads directly from the underlying stream and returns -1 at end of stream or on error.
	 */
	public int readByte() {
		int readByte = -1;
		try {
			readByte = fileStream.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readByte;
	}
	
	/**
	 * On error or end of data the readData methods print the stack trace and return 0, which here
	 * means false.
	 */
	public boolean readDataBoolean() {
		byte readByte = 0;
		try {
			readByte = dataStream.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return (readByte != 0);
	}
	
	public byte readDataByte() {
		byte readByte = 0;
		try {
			readByte = dataStream.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readByte;
	}
	
	/**
	 * Little-endian swap: bytes 34 12 are read as 0x3412 and become 0x1234.
	 */
	public short readDataInt16() {
		short readValue = 0;
		try {
			readValue = dataStream.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if ( !bigEndian )
			readValue = (short)(((readValue >> 8) & 0xff) | (((readValue & 0xff) << 8)));
		return readValue;
	}
	
	/**
	 * Bytes 78 56 34 12 are read big-endian as 0x78563412 and become 0x12345678 after the swap.
	 */
	public int readDataInt32() {
		int readValue = 0;
		try {
			readValue = dataStream.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if ( !bigEndian )
			readValue = ((readValue >> 24) & 0xff) | ((readValue >> 8) & 0xff00) | (((readValue & 0xff00) << 8)) | (((readValue & 0x00ff) << 24));
		return readValue;
	}
	
	public int readDataUByte() {
		int readValue = 0;
		try {
			readValue = dataStream.readUnsignedByte();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readValue;
	}

	/**
	 * The swap stays within 16 bits, so the result remains in 0..65535.
	 */
	public int readDataUInt16() {
		int readValue = 0;
		try {
			readValue = dataStream.readUnsignedShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if ( !bigEndian )
			readValue = ((readValue >> 8) & 0xff) | (((readValue & 0xff) << 8));
		return readValue;
	}
	
	/**
	 * Needs createTextReader first; returns a char value, or -1 at end of text or on error.
	 */
	public int readTextChar() {
		int readChar = -1;
		try {
			readChar = textReader.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readChar;
	}
	
}
