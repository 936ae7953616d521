/*
 * Holds text with its encoding and splits it lazily into at most 512 logical lines, where a single
 * break joins the next row onto the current line and an empty row starts a new one. The line
 * queries build the offset tables once on first use, and convertEncoding replaces the string and
 * drops the tables so they are rebuilt.
 */
package app.tools;

import app.platform.tools.myFile;

public class text {
	public static final int encodeTypeUnknown = 0;
	public static final int encodeTypeAscii   = 1;
	public static final int encodeTypeIso     = 2;
	public static final int encodeTypeUTF8    = 8;
	public static final int encodeTypeUTF16LE = 16;
	public static final int encodeTypeUTF16BE = 32;
	/**
	 * Masks group the flags by bit: 15 covers Ascii and Iso, 112 covers both UTF16 values, and 248
	 * covers UTF8 and both UTF16 values.
	 */
	public static final int encodeMask8Bit    = 15;
	public static final int encodeMask16Bit   = 112;
	public static final int encodeMaskUnicode = 248;
	
	private static final int MAX_LINES = 512;
	public int encoding;
	public String theString;
	private boolean skipBlankLines;
	private boolean skipComments;
	/**
	 * Null until built; a start of -1 marks every line past the last one.
	 */
	private int[] lineStart = null;
	private int[] lineLength = null;
	
	public text(myFile file) {
		this(file, false, false);
	}
	
	public text(myFile file, boolean bSkipBlankLines, boolean bSkipComments) {
		theString = file.newTextFromFile();
		encoding = file.getEncoding();
		skipBlankLines = bSkipBlankLines;
		skipComments = bSkipComments;
	}
	
	public text(String s, int encode) {
		this(s, encode, false, false);
	}
	
	public text(String s, int encode, boolean bSkipBlankLines, boolean bSkipComments) {
		theString = s;
		encoding = encode;
		skipBlankLines = bSkipBlankLines;
		skipComments = bSkipComments;
	}
	
	/**
	 * Counts "\r\n" or "\n\r" as one break. repeats drops to 1 when a line ends, so text after a
	 * single break continues that line, and a further break records a zero-length blank line
	 * unless blank lines are skipped. Example: "ab\ncd" gives one line of length 5, while
	 * "ab\n\ncd" gives "ab", "" and "cd".
	 */
	private void getLineIndexes() {
		if (lineStart == null) {
			lineStart = new int[MAX_LINES];
			lineLength = new int[MAX_LINES];
			lineStart[0] = 0 - 1;
			
			boolean commentSkipped = false;
			int lineNum = 0;
			int curLineStart = 0;
			// Starting above 1 lets the first row open a line and lets a leading break count as
			// blank.
			int repeats = 2;
			int length = theString.length();
			int i = 0;
			for ( ; i < length; i++) {
				char c = theString.charAt(i);
				if (c == '\r' || c == '\n') {
					repeats++;
					if (repeats > 1 && !skipBlankLines && i == curLineStart) {
						lineStart[lineNum] = i;
						lineLength[lineNum] = 0;
						lineNum++;
						if (lineNum >= MAX_LINES) {
							return;
						}
					}
					if (i == curLineStart) {
						curLineStart = i + 1;
					}
					else {
						// A skipped '<' row is dropped without resetting repeats, so the next row
						// opens a new line.
						if (commentSkipped) {
							commentSkipped = false;
						}
						else {
							lineLength[lineNum] = i - lineStart[lineNum];
							lineNum++;
							if (lineNum >= MAX_LINES) {
								return;
							}
							repeats = 1;
						}
						curLineStart = i + 1;
					}
					// skip over end-of-line characters ...
					if (i < (length - 1)) {
						char c2 = theString.charAt(i + 1);
						if (c2 == '\r' || c2 == '\n') {
							if (c2 != c) {
								i++;
								if (i == curLineStart) {
									curLineStart = i + 1;
								}
							}
						}
					}
				}
				else {
					if (i == curLineStart) {
						if (skipComments && c == '<') {
							commentSkipped = true;
						}
						else {
							if (repeats > 1) {
								lineStart[lineNum] = curLineStart;
							}
							else {
								// directly follows the previous line: continue that line
								lineNum--;
								// The final length then spans both rows, break characters
								// included.
								curLineStart = lineStart[lineNum];
							}
						}
					}
				}
			}
			if (i > curLineStart && !commentSkipped) {
				lineLength[lineNum] = i - lineStart[lineNum];
				lineNum++;
			}
			while (lineNum < MAX_LINES) {
				lineStart[lineNum] = 0 - 1;
				lineNum++;
			}
		}
	}
	
	public void convertEncoding(int newEncoding) {
		if (encoding != newEncoding) {
			if (theString == null) {
				encoding = newEncoding;
			}
			else {
				// On a null result the old text, encoding and tables stay.
				String convertedStr = myFile.newStringEncoding(theString, encoding, newEncoding);
				if (convertedStr != null) {
					theString = convertedStr;
					encoding = newEncoding;
					lineStart = null;
					lineLength = null;
				}
			}
		}
	}
	
	public void dispose() {
		if (theString != null) {
			theString = null;
		}
		if (lineStart != null) {
			lineStart = null;
		}
		if (lineLength != null) {
			lineLength = null;
		}
	}
	
	public int getLineLength(int index) {
		int r = -1;
		if (theString != null && index >= 0 && index < MAX_LINES) {
			getLineIndexes();
			if (lineStart[index] >= 0) {
				r = lineLength[index];
			}
		}
		return r;
	}
	
	public int getLineStart(int index) {
		int r = -1;
		if (theString != null && index >= 0 && index < MAX_LINES) {
			getLineIndexes();
			if (lineStart[index] >= 0) {
				r = lineStart[index];
			}
		}
		return r;
	}
	
	/**
	 * Null for a missing line, empty for a blank one.
	 */
	public String newTextOfLine(int index) {
		String s = null;
		if (index >= 0 && index < MAX_LINES) {
			int i = getLineStart(index);
			int n = getLineLength(index);
			if (i >= 0 && n >= 0) {
				if (n == 0) {
					s = new String();
				}
				else {
					s = theString.substring(i, i + n);
				}
			}
		}
		return s;
	}
}
