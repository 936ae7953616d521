package app.platform.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each read or write goes to SharedPreferences unless a binary session is open. In a binary
 * session the name is ignored and values are streamed in call order, so reads must repeat the
 * writes' order and types exactly.
 */
public class myPrefs
{

// One binary block is 2KB
private static final int PREFS_BINARY_SIZE = 2048;

private SharedPreferences thePrefs;
private SharedPreferences.Editor theEditor;
private Context theContext;

private FileInputStream binaryReadFile;
private FileOutputStream binaryWriteFile;

private byte binaryWriteData[] = null;
private int binaryWriteIndex;
private boolean binaryWriteOn = false;
private boolean binaryWriteHadError;
private boolean binaryWriteGood = false;

private byte binaryReadData[] = null;
private int binaryReadSize;
private int binaryReadIndex;
private boolean binaryReadOn = false;
private boolean binaryReadHadError;
private boolean binaryReadGood = false;

public myPrefs(Context con)
{
	this.thePrefs = PreferenceManager.getDefaultSharedPreferences(con);
	// One editor is used for the object's lifetime. Puts and removes only reach storage on flush.
	this.theEditor = this.thePrefs.edit();
	this.theContext = con;
}

//
// Read the next block from the file. Returns false on error or end of file.
//
private boolean readBinaryBlock()
{
    boolean isOk = false;
    if (this.binaryReadHadError || !this.binaryReadGood)
    {
        this.binaryReadIndex = 0;
    }
    else
    {
        try
	{
            // read may fill less than the 2048-byte block. binaryReadSize keeps the real count and
            // becomes -1 at end of file.
            this.binaryReadSize = this.binaryReadFile.read(this.binaryReadData);
        }
        catch (IOException e)
	{
            e.printStackTrace();
            return isOk;
        }
        this.binaryReadIndex = 0;
        isOk = this.binaryReadSize >= 0;
    }
    return isOk;
}

//
// return next unsigned byte. May read a new block.
// set binaryReadHadError on error and return 0.
//
private int readBinaryData()
{
    int responce;

    boolean isOk = !this.binaryReadHadError;
    if (isOk)
    {
        if (this.binaryReadData == null)
            isOk = this.readBinaryBlock();
        else if (this.binaryReadIndex > this.binaryReadSize)
            isOk = false;
        else if (this.binaryReadIndex == this.binaryReadSize)
            isOk = this.readBinaryBlock();
    }

    // The error is sticky. Every later read returns 0 until the next readBinaryBegin, so
    // readBinaryEnd reports false after reading past the end.
    if (!isOk || (this.binaryReadSize < 0))
    {
        this.binaryReadHadError = true;
        responce = 0;
    }
    else
        responce = this.binaryReadData[this.binaryReadIndex];

    // Treat data as positive, not negative
    if (responce < 0)
        responce += 256;

    this.binaryReadIndex++;

    return responce;
}

//
// Write the buffered bytes to the file and reset the buffer.
//
private void writeBinaryBlock(boolean writeBlockGood)
{
    if (this.binaryWriteHadError || !this.binaryWriteGood)
    {
        this.binaryWriteIndex = 0;
    }
    else
    {
        try
	{
            this.binaryWriteFile.write(this.binaryWriteData, 0, this.binaryWriteIndex);
        }
        catch (IOException e)
	{
            // A failed write sets binaryWriteHadError, so writeBinaryEnd returns false.
            e.printStackTrace();
            this.binaryWriteHadError = true;
        }
        this.binaryWriteIndex = 0;
    }
}

//
// Buffer one byte, flushing the block when it is full.
//
private void writeBinaryData(int newByte)
{
    boolean isOk = true;
    if (this.binaryWriteHadError)
        isOk = false;
    else
    {
        if (this.binaryWriteIndex > PREFS_BINARY_SIZE)
            isOk = false;
        else
        {
            // A full block is written out first. The 2049th byte goes to index 0 after the first
            // 2048 bytes are written.
            if (this.binaryWriteIndex == PREFS_BINARY_SIZE)
                this.writeBinaryBlock(false);
        }
    }

    if (isOk)
    {
        // Only the low 8 bits are kept. For example, 200 is stored as -56 and read back as 200.
        this.binaryWriteData[this.binaryWriteIndex] = (byte) newByte;
        this.binaryWriteIndex++;
    }
    else
        this.binaryWriteHadError = true;
}

//
// Delete a binary file or a shared preference entry.
//
public void deletePref(String name, boolean asBinary)
{
	// Removing a preference only takes effect after flush. Deleting a binary file takes effect at
	// once.
	if (asBinary)
	    this.theContext.deleteFile(name);
	else
	    this.theEditor.remove(name);
}

//
// Release buffers and references.
//
public void dispose()
{
	if (this.binaryWriteData != null)
	{
		this.binaryWriteData = null;
	}

	if (this.binaryReadData != null)
	{
	    this.binaryReadData = null;
	}

	this.theEditor = null;
	this.thePrefs = null;
	this.theContext = null;
}

// Commit changes (only non-binary prefs)
public void flush()
{
    this.theEditor.commit();
}

//
// Read a string from "pName" if not found, return "Default"
// Just like the normal SharedPreferences.getString
//
public String newReadString(String pName, String pDefault)
{
    String theValue;
    if (!this.binaryReadOn)
    {
        theValue = this.thePrefs.getString(pName, pDefault);
    }
    else
    {
        theValue = new String();
        // The length is read as two bytes, high byte first. A read error gives 0, which yields an
        // empty string.
        int length = 0, lengthHigh = this.readBinaryData();
        int lengthLow = this.readBinaryData();
        length = (lengthHigh << 8) | lengthLow;
        for (int i = 0; i < length; ++i)
        {
            int charCode = 0, highByte = this.readBinaryData();
            int lowByte = this.readBinaryData();
            charCode = (highByte << 8) | lowByte;
            theValue = theValue + ((char) charCode);
        }
    }
    return theValue;
}

//
// Open a binary file for reading and load its first block.
//
public boolean readBinaryBegin(String pName)
{
    boolean isOk = true;
    this.binaryReadOn = true;
    this.binaryReadGood = true;
    this.binaryReadHadError = false;

    try
    {	
        this.binaryReadFile = this.theContext.openFileInput(pName);
    }
    catch (FileNotFoundException e)
    {
        // With no file, binaryReadOn is false, so later reads fall back to SharedPreferences and
        // return their defaults.
        this.binaryReadOn = false;
	this.binaryReadGood = false;
        this.binaryReadHadError = true;
	isOk = false;
    }

    if (isOk)
    {
        this.binaryReadData = new byte[PREFS_BINARY_SIZE];
        this.binaryReadIndex = 0;
        // An empty file makes read return -1, so it counts as a failed begin, the same as a
        // missing file.
        this.binaryReadOn = this.readBinaryBlock();
        this.binaryReadGood = this.binaryReadOn;
        if (!this.binaryReadOn)
        {
            try
            {
                this.binaryReadFile.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    return this.binaryReadOn;
}

//
// Close the binary read file. Returns true if no read error occurred.
//
public boolean readBinaryEnd()
{
    boolean isOk = true;
    // The file is closed only when the session opened and read a first block. Otherwise this
    // returns false.
    if (this.binaryReadGood)
    {
        try
	{
            this.binaryReadFile.close();
        }
        catch (IOException e)
	{
            e.printStackTrace();
        }
    }
    else
    {
        this.binaryReadHadError = true;
	isOk = false;
    }

    if (this.binaryReadData != null)
    {
        this.binaryReadData = null;
    }

    this.binaryReadGood = false;
    this.binaryReadOn = false;

    return (!this.binaryReadHadError && isOk);
}

//
// Read a boolean from "pName" if not found, return "Default"
// Just like the normal SharedPreferences.getBoolean
//
public boolean readBoolean(String pName, boolean pDefault)
{
    // Any non-zero byte reads as true.
    return !this.binaryReadOn ? this.thePrefs.getBoolean(pName, pDefault) : (this.readBinaryData() != 0);
}

//
// Read a byte from "pName" if not found, return "Default"
// Just like the normal SharedPreferences.getInt
//
public byte readByte(String pName, byte pDefault)
{
    return !this.binaryReadOn ? (byte) this.thePrefs.getInt(pName, pDefault) : (byte) this.readBinaryData();
}

//
// Read a int32 from "pName" if not found, return "Default"
// Just like the normal SharedPreferences.getInt
//
public int readInt32(String pName, int pDefault)
{
    // Operands are evaluated left to right, so the bytes are read most significant first. For
    // example, 00 00 01 2C gives 300.
    return !this.binaryReadOn ? this.thePrefs.getInt(pName, pDefault)
            : (((this.readBinaryData() << 24) | (this.readBinaryData() << 16)
            | (this.readBinaryData() << 8)) | this.readBinaryData());
}

//
// Create a new binary file for writing.
//
public boolean writeBinaryBegin(String pName)
{
    boolean isOk = true;
    this.binaryWriteOn = true;
    this.binaryWriteGood = true;
    this.binaryWriteHadError = false;
    this.binaryWriteIndex = 0;
    this.binaryWriteData = new byte[PREFS_BINARY_SIZE];
    // The old file is removed first, so a failed open leaves no file behind.
    this.theContext.deleteFile(pName);
    try
    {
        this.binaryWriteFile = this.theContext.openFileOutput(pName, Context.MODE_PRIVATE);
    }
    catch (FileNotFoundException e)
    {
        e.printStackTrace();
        // binaryWriteOn stays true after a failed open, so later writes are buffered and dropped
        // instead of going to the editor.
        this.binaryWriteGood = false;
        this.binaryWriteHadError = true;
	isOk = false;
    }
    return isOk;
}

//
// Flush and close the binary write file. Returns true if no write error occurred.
//
public boolean writeBinaryEnd()
{
    // Writes the remaining partial block before the file is closed.
    this.writeBinaryBlock(true);
    if (this.binaryWriteGood)
    {
        // Close file normally
        try
        {
            this.binaryWriteFile.close();
        }
        catch (IOException e)
	{
            e.printStackTrace();
            this.binaryWriteHadError = true;
        }
    }
    else
    {
        // Mark that we had an error
        this.binaryWriteHadError = true;
    }

    if (this.binaryWriteData != null)
    {
        this.binaryWriteData = null;
    }

    this.binaryWriteGood = false;
    this.binaryWriteOn = false;

    return !this.binaryWriteHadError;
}

//
// Write a boolean to "pName"
// Just like the normal Editor.putBoolean, only we do not "commit()"
//
public void writeBoolean(String pName, boolean value)
{
    if (this.binaryWriteOn)
        this.writeBinaryData(value ? 1 : 0);
    else
        this.theEditor.putBoolean(pName, value);
}

//
// Write a byte to "pName"
// Just like the normal Editor.putInt, only we do not "commit()"  (internally, this writes an int)
//
public void writeByte(String pName, byte value)
{
    if (this.binaryWriteOn)
        this.writeBinaryData(value);
    else
        this.theEditor.putInt(pName, value);
}

//
// Write a int32 to "pName"
// Just like the normal Editor.putInt, only we do not "commit()"
//
public void writeInt32(String pName, int value)
{
    if (this.binaryWriteOn)
    {
        // The layout is big-endian, mirroring readInt32. For example, 300 is written as 00 00 01
        // 2C.
        this.writeBinaryData((value >> 24) & 0xff);
        this.writeBinaryData((value >> 16) & 0xff);
        this.writeBinaryData((value >> 8) & 0xff);
        this.writeBinaryData(value & 0xff);
    }
    else
        this.theEditor.putInt(pName, value);
}

//
// Write a string to "pName" binary
// Just like the normal Editor.putString, only we do not "commit()"
//
public void writeString(String pName, String value)
{
    if (this.binaryWriteOn)
    {
        // The length is stored in two bytes, so it must fit in 16 bits (at most 65535). Each char
        // follows as high byte, then low byte, so "Hi" becomes 00 02 00 48 00 69.
        int length = value.length();
        this.writeBinaryData((length >> 8) & 0xff);
        this.writeBinaryData(length & 0xff);
        for (int i = 0; i < length; ++i)
        {
            this.writeBinaryData((value.charAt(i) >> 8) & 0xff);
            this.writeBinaryData(value.charAt(i) & 0xff);
        }
    }
    else
        this.theEditor.putString(pName, value);
}

}
