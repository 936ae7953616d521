/*
 * Reads and writes simple XML text. readChar feeds characters from the loaded string; readNextTag
 * skips "<?" and "<!" markup, returns the next tag name and tracks nesting depth; readContent
 * returns the text before the next tag; getLastValue returns the tag's first attribute value.
 * Writing appends indented elements to the same string, with writeTag and writeEndTag moving the
 * level that picks the indent, and getXMLString returns the result. Static helpers convert values
 * to and from text, with zero defaults on bad input.
 */
package app.tools;

import app.platform.tools.myFile;

import java.util.Arrays;

public class xml {
	private static final String xmlStringHeader = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
	private static final String xmlStringOpen = "<";
	private static final String xmlStringOpenEnd = "</";
	private static final String xmlStringClose = ">";
	private static final String xmlStringCloseCR = ">\r\n";
	private static final String xmlStringSpace = " ";
	private static final String xmlStringQuote = "\"";
	private static final String xmlStringEquals = "=";
	/**
	 * Indent for levels 0 to 10, two spaces per level.
	 */
	private static final String[] xmlStringTabs = {
		"",
		"  ",
		"    ",
		"      ",
		"        ",
		"          ",
		"            ",
		"              ",
		"                ",
		"                  ",
		"                    "
	};
	
	/**
	 * Shared by all instances; holds the latest conversion result.
	 */
	private static String xmlToString = null;
	
	/**
	 * Needs a null after the last name: for {"a","b",null}, "b" gives 1 and "c" gives -1.
	 */
	public static int getStringIndex(String[] list, String name) {
		int i = 0;
		while (list[i] != null && !name.contentEquals(list[i])) {
			i++;
		}
		if (list[i] == null) {
			i = -1;
		}
		return i;
	}
	
	/**
	 * True only for "true" in any letter case.
	 */
	public static boolean parseBool(String s) {
		boolean result = false;
		if (s != null && s.length() != 0) {
			try {
				result = Boolean.parseBoolean(s);
			} catch (NumberFormatException e) {
				// leave result as false
			}
		}
		return result;
	}
	
	/**
	 * Null, empty, malformed or out-of-range text gives 0, e.g. "300".
	 */
	public static byte parseByte(String s) {
		byte result = 0;
		if (s != null && s.length() != 0) {
			try {
				result = Byte.parseByte(s);
			} catch (NumberFormatException e) {
				// leave result as 0
			}
		}
		return result;
	}
	
	public static double parseDouble(String s) {
		double result = 0.0;
		if (s != null && s.length() != 0) {
			try {
				result = Double.parseDouble(s);
			} catch (NumberFormatException e) {
				// leave result as 0.0
			}
		}
		return result;
	}
	
	public static int parseInt(String s) {
		int result = 0;
		if (s != null && s.length() != 0) {
			try {
				result = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				// leave result as 0
			}
		}
		return result;
	}
	
	public static String toStringBool(boolean b) {
		xmlToString = Boolean.toString(b);
		return xmlToString;
	}
	
	public static String toStringByte(byte b) {
		xmlToString = Byte.toString(b);
		return xmlToString;
	}
	
	public static String toStringChar(char c) {
		xmlToString = Character.toString(c);
		return xmlToString;
	}
	
	/**
	 * Whole values print as ints, so 3.0 becomes "3"; values outside the int range fail the
	 * comparison, so 1e10 gives "1.0E10".
	 */
	public static String toStringDouble(double d) {
		if (d == ((int) d)) {
			return toStringInt((int) d);
		}
		xmlToString = Double.toString(d);
		return xmlToString;
	}
	
	public static String toStringFloat(float f) {
		if (f == ((int) f)) {
			return toStringInt((int) f);
		}
		xmlToString = Float.toString(f);
		return xmlToString;
	}
	
	public static String toStringInt(int i) {
		xmlToString = Integer.toString(i);
		return xmlToString;
	}
	
    private myFile xmlFile = null;
	private String xmlString;
	/**
	 * Character a scan stopped on, reused as the next scan's first; 0 means none.
	 */
	private char xmlLastChar;
	/**
	 * Growable buffers for the tag name or content and for the attribute value.
	 */
	private char[] xmlArrayText = new char[1024];
	private int xmlLenText;
	private char[] xmlArrayValue = new char[1024];
	private int xmlLenValue;
	private String xmlStringText;
	private String xmlStringValue;
	private int xmlTagLevel;
	private boolean xmlSkipZeroContent;
	private int xmlFilePos;
	private int xmlLength;
	private boolean xmlEOF;
	
	public xml(myFile f) {
		xmlString = f.newTextFromFile();
		xmlLastChar = 0;
		xmlTagLevel = 0;
		xmlFilePos = 0;
		if (xmlString != null) {
			xmlLength = xmlString.length();
		}
		else {
			xmlLength = 0;
		}
		xmlSkipZeroContent = false;
		xmlEOF = false;
	}
	
	/**
	 * An empty string starts a new document for writing; with null, writes do nothing.
	 */
	public xml(String s) {
		xmlString = s;
		xmlLastChar = 0;
		xmlTagLevel = 0;
		xmlFilePos = 0;
		if (xmlString != null) {
			xmlLength = xmlString.length();
		}
		else {
			xmlLength = 0;
		}
		xmlSkipZeroContent = false;
		xmlEOF = false;
	}
    
	/**
	 * Doubles capacity when the next index reaches it, e.g. from 1024 to 2048 at index 1024.
	 */
	private static char[] growBuffer(char[] buffer, int length) {
		if (length >= buffer.length) {
			return Arrays.copyOf(buffer, buffer.length * 2);
		}
		return buffer;
	}
	
	/**
	 * At end of input sets xmlEOF and returns 0 from then on.
	 */
	private char readChar() {
		char c = 0;
		if (!xmlEOF) {
			if (xmlString != null) {
				if (xmlFilePos >= xmlLength) {
					xmlEOF = true;
				}
				else {
					c = xmlString.charAt(xmlFilePos++);
				}
			}
			else if (xmlFile != null) {
				int b = xmlFile.readByte();
				xmlFilePos++;
				if (b == -1) {
					xmlEOF = true;
				}
				else {
					c = (char) b;
				}
			}
			else {
				xmlEOF = true;
			}
		}
		return c;
	}
	
    private void writeString(String s) {
		if (xmlString != null) {
			xmlString += s;
		}
    }
	
	/**
	 * Afterwards getXMLString returns null.
	 */
	public void dispose() {
		if (xmlFile != null) {
			xmlFile.close();
			xmlFile.dispose();
			xmlFile = null;
		}
		if (xmlString != null) {
			xmlString = null;
		}
	}
	
	public String getLastValue() {
		xmlStringValue = new String(xmlArrayValue, 0, xmlLenValue);
		return xmlStringValue;
	}
	
	public int getTagLevel() {
		return xmlTagLevel;
	}
	
	public String getXMLString() {
		return xmlString;
	}
	
	/**
	 * Starts with the character the previous scan stopped on and leaves the '<' in xmlLastChar for
	 * readNextTag. After readNextTag on "<a>hi</a>", this returns "hi".
	 */
	public String readContent() {
		xmlLenText = 0;
		if (xmlEOF) {
			xmlStringText = new String(xmlArrayText, 0, xmlLenText);
			return xmlStringText;
		}
		char c = xmlLastChar;
		while (c != '<' && !xmlEOF) {
			if (c != 0) {
				xmlArrayText = growBuffer(xmlArrayText, xmlLenText);
				xmlArrayText[xmlLenText++] = c;
			}
			c = readChar();
		}
		xmlLastChar = c;
		xmlStringText = new String(xmlArrayText, 0, xmlLenText);
		return xmlStringText;
	}
	
	/**
	 * Returns the name with a leading '/' for end tags, a trailing '/' for self-closed ones, or ""
	 * at end of input; skipped markup recurses to the next tag. For "<item id=\"7\"/>" it returns
	 * "item/", getLastValue gives "7" and the level is unchanged.
	 */
	public String readNextTag() {
		xmlLenText = 0;
		if (xmlEOF) {
			xmlStringText = new String(xmlArrayText, 0, xmlLenText);
			return xmlStringText;
		}
		char c1 = 0;
		char c2 = 0;
		char c3 = xmlLastChar;
		while (c3 != '<' && !xmlEOF) {
			c3 = readChar();
		}
		if (xmlEOF) {
			xmlStringText = new String(xmlArrayText, 0, xmlLenText);
			return xmlStringText;
		}
		xmlLastChar = 0;
		c3 = readChar();
		if (c3 == '?') {
			c1 = readChar();
			while (c1 != '>' && !xmlEOF) {
				c1 = readChar();
			}
			xmlStringText = readNextTag();
			return xmlStringText;
		}
		if (c3 == '!') {
			c1 = readChar();
			c2 = readChar();
			if (c1 == '-' && c2 == '-') {
				// look for the closing "-->" after the opening "<!--"
				c1 = c2;
				c2 = c3;
				c3 = readChar();
				// Seeding c2 with '!' keeps the dashes of "<!--" from matching "-->".
				while ((c3 != '>' || c2 != '-' || c1 != '-') && !xmlEOF) {
					c1 = c2;
					c2 = c3;
					c3 = readChar();
				}
			}
			else {
				c3 = readChar();
				while (c3 != '>' && !xmlEOF) {
					c3 = readChar();
				}
			}
			xmlStringText = readNextTag();
			return xmlStringText;
		}
		// The name ends at '>' or a space, so "<a/>" keeps its '/' and gives "a/".
		do {
			xmlArrayText = growBuffer(xmlArrayText, xmlLenText);
			xmlArrayText[xmlLenText++] = c3;
			c1 = c3;
			c3 = readChar();
		}
		while (c3 != '>' && c3 != ' ' && !xmlEOF);
		xmlLenValue = 0;
		if (c3 == ' ') {
			// Only the first quoted value is captured; c1 ends as the character before '>'.
			while (c3 != '"' && c3 != '>' && !xmlEOF) {
				c1 = c3;
				c3 = readChar();
			}
			if (c3 == '"') {
				c3 = readChar();
				while (c3 != '"' && !xmlEOF) {
					xmlArrayValue = growBuffer(xmlArrayValue, xmlLenValue);
					xmlArrayValue[xmlLenValue++] = c3;
					c3 = readChar();
				}
				c1 = c3;
				c3 = readChar();
				while (c3 != '>' && !xmlEOF) {
					c1 = c3;
					c3 = readChar();
				}
			}
			// Marks "<a />" or a tag with an attribute as self-closed.
			if (c1 == '/') {
				xmlArrayText = growBuffer(xmlArrayText, xmlLenText);
				xmlArrayText[xmlLenText++] = c1;
			}
		}
		// Depth falls for end tags, stays the same for self-closed tags and rises otherwise.
		if (xmlLenText > 0 && xmlArrayText[0] == '/') {
			xmlTagLevel--;
		}
		else if (xmlLenText == 0 || xmlArrayText[xmlLenText - 1] != '/') {
			xmlTagLevel++;
		}
		xmlLastChar = 0;
		xmlStringText = new String(xmlArrayText, 0, xmlLenText);
		return xmlStringText;
	}
	
	public void setSkipZeroContent(boolean bSkipZeroContent) {
		xmlSkipZeroContent = bSkipZeroContent;
	}
	
    /**
     * Decrementing first aligns the end tag with its opening tag.
     */
    public void writeEndTag(String name) {
		xmlTagLevel--;
		writeString(
			xmlStringTabs[xmlTagLevel] + xmlStringOpenEnd + name + xmlStringCloseCR
		);
    }
	
	public void writeHeader() {
		writeString(xmlStringHeader);
	}
	
    /**
     * Opens a container and raises the level; pair with writeEndTag.
     */
    public void writeTag(String name) {
		writeString(
			xmlStringTabs[xmlTagLevel] + xmlStringOpen + name + xmlStringCloseCR
		);
		xmlTagLevel++;
    }
	
	/**
	 * With skip-zero set, a zero value writes nothing; value elements close on one line and leave
	 * the level alone.
	 */
	public void writeTag(String name, byte v) {
		if (!xmlSkipZeroContent || v != 0) {
			writeString(xmlStringTabs[xmlTagLevel] + xmlStringOpen + name + xmlStringClose);
			writeString(toStringByte(v));
			writeString(xmlStringOpenEnd + name + xmlStringCloseCR);
		}
	}
	
	public void writeTag(String name, double v) {
		if (!xmlSkipZeroContent || v != 0) {
			writeString(xmlStringTabs[xmlTagLevel] + xmlStringOpen + name + xmlStringClose);
			writeString(toStringDouble(v));
			writeString(xmlStringOpenEnd + name + xmlStringCloseCR);
		}
	}
	
	public void writeTag(String name, float v) {
		if (!xmlSkipZeroContent || v != 0) {
			writeString(xmlStringTabs[xmlTagLevel] + xmlStringOpen + name + xmlStringClose);
			writeString(toStringFloat(v));
			writeString(xmlStringOpenEnd + name + xmlStringCloseCR);
		}
	}
	
	public void writeTag(String name, int v) {
		if (!xmlSkipZeroContent || v != 0) {
			writeString(xmlStringTabs[xmlTagLevel] + xmlStringOpen + name + xmlStringClose);
			writeString(toStringInt(v));
			writeString(xmlStringOpenEnd + name + xmlStringCloseCR);
		}
	}
	
	public void writeTag(String name, String v) {
		// Null or empty counts as zero content.
		if (!xmlSkipZeroContent || (v != null && v.length() != 0)) {
			writeString(xmlStringTabs[xmlTagLevel] + xmlStringOpen + name + xmlStringClose);
			writeString(v);
			writeString(xmlStringOpenEnd + name + xmlStringCloseCR);
		}
	}
	
	/**
	 * Adds the attribute only when its name and value are both non-empty; raises the level like
	 * writeTag(name).
	 */
	public void writeTag(String tagName, String attrName, String attrValue) {
		if (attrName == null || attrName.length() <= 0 || attrValue == null || attrValue.length() <= 0) {
			writeString(
				xmlStringTabs[xmlTagLevel] + xmlStringOpen + tagName + xmlStringCloseCR
			);
		}
		else {
			writeString(
				xmlStringTabs[xmlTagLevel] + xmlStringOpen + tagName + xmlStringSpace
			);
			writeString(
				attrName + xmlStringEquals + xmlStringQuote + attrValue + xmlStringQuote
			);
			writeString(xmlStringCloseCR);
		}
		xmlTagLevel++;
	}
	
	/**
	 * Without a usable attribute, falls back to writeTag(name, int), which honors skip-zero; the
	 * attribute branch always writes.
	 */
	public void writeTag(String tagName, String attrName, String attrValue, int v) {
		if (attrName == null || attrName.length() <= 0 || attrValue == null || attrValue.length() <= 0) {
			writeTag(tagName, v);
		}
		else {
			writeString(
				xmlStringTabs[xmlTagLevel] + xmlStringOpen + tagName + xmlStringSpace
			);
			writeString(
				attrName + xmlStringEquals + xmlStringQuote + attrValue + xmlStringQuote
			);
			writeString(xmlStringClose);
			writeString(toStringInt(v));
			writeString(xmlStringOpenEnd + tagName + xmlStringCloseCR);
		}
	}
	
	public void writeTag(String name, boolean v) {
		// Only false is skipped.
		if (!xmlSkipZeroContent || v) {
			writeString(xmlStringTabs[xmlTagLevel] + xmlStringOpen + name + xmlStringClose);
			writeString(toStringBool(v));
			writeString(xmlStringOpenEnd + name + xmlStringCloseCR);
		}
	}
}
