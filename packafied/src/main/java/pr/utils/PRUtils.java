/*
 * Static helpers for file names, file copying, temporary file naming and byte-level conversions.
 * copyFile opens the source and destination and hands the byte transfer to copyData. The
 * no-argument getTempFileName reads the shared tempDirectory field, which setTempFileDirectory
 * replaces, so later no-argument calls use the new directory. getTempFileName uses find to check
 * candidate names against a directory listing.
 */
package pr.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PRUtils
{

    /**
     * Relative to the working directory; shared by every caller of the no-argument
     * getTempFileName.
     */
    private static String tempDirectory = ".";

    public PRUtils()
    {
    }

    public static String stripExtension(String fileName)
    {
        // find last '.'
        int ei = fileName.lastIndexOf(".");
        // Uses the last dot anywhere in the string, so "a.tar.gz" gives "a.tar" and "dir.v/file"
        // gives "dir".
        if (ei > -1)
            return fileName.substring(0, ei);
        else
            return fileName;
    }

    public static String stripPath(String fileName)
    {
        File tempFile = new File(fileName);
        return tempFile.getName();
    }

    public static String getExtension(String fileName)
    {
        // find true extension
        int ei = fileName.lastIndexOf(".") + 1;
        // lastIndexOf returns -1 when there is no dot, and the +1 turns that into 0; "a.tar.gz"
        // gives "gz" and "name." gives "".
        if (ei == 0)
            return "";
        else
            return fileName.substring(ei, fileName.length());
    }

    public static void fillByteArray(byte[] theArray, byte value)
    {
        for (int i = 0; i < theArray.length; i++)
        {
            theArray[i] = value;
        }
    }

    /**
     * A bufferSize of zero or less makes copyData read the whole file in a single buffer.
     */
    public static void copyFile(String sourceFile, String destFile, int bufferSize) throws FileNotFoundException, IOException
    {
        File sf = new File(sourceFile);
        File df = new File(destFile);
        boolean deleted;

        // A file copied onto itself is left as it is.
        if (sf.getCanonicalFile().equals(df.getCanonicalFile()) && sf.isFile())
            return;

        // Delete an existing destination first, because opening it with "rw" does not truncate it,
        // and a longer old file would keep its trailing bytes. A missing source leaves it alone.
        if (df.exists() && sf.isFile())
        {
            deleted = df.delete();
            if (!deleted)
            {
                throw new IOException("PRUtils.copyFile() - error deleting destination file!");
            }
        }

        if (sf.isFile() && sf.exists())
        {
            RandomAccessFile src = new RandomAccessFile(sf, "r");
            try
            {
                RandomAccessFile dst = new RandomAccessFile(df, "rw");
                try
                {
                    // Copies the whole source from offset 0 to offset 0 of the freshly created
                    // destination.
                    copyData(src, dst, 0, (int) src.length(), 0, bufferSize);
                } finally
                {
                    dst.close();
                }
            } finally
            {
                src.close();
            }
        } else
        {
            throw new FileNotFoundException("PRUtils.copyFile() - Source file " + sourceFile + " not found!");
        }
    }

    /**
     * Copies length bytes read from offset to destOffset in chunks of bufferSize; readFully throws
     * EOFException if the source ends before length bytes are read.
     */
    public static void copyData(RandomAccessFile sourceFile, RandomAccessFile destFile, int offset, int length, int destOffset, int bufferSize) throws IOException
    {

        byte[] buffer;

        if (bufferSize <= 0)
        {
            buffer = new byte[length];
        } else
        {
            buffer = new byte[bufferSize];
        }

        sourceFile.seek(offset);
        destFile.seek(destOffset);

        int curPos = 0;

        while (curPos < length)
        {
            // For example, with length 10 and bufferSize 4, this copies two full chunks of 4 and
            // then a final chunk of 2.
            if ((length - curPos) < buffer.length)
            // not a full buffer worth left, create smaller buffer
            {
                byte[] lastData = new byte[length - curPos];

                sourceFile.readFully(lastData);
                destFile.write(lastData);
                curPos += lastData.length;
            } else
            {
                sourceFile.readFully(buffer);
                destFile.write(buffer);
                curPos += buffer.length;
            }
        }

    }

    public static String getTempFileName()
    {
        return getTempFileName(tempDirectory);
    }

    /**
     * Returns null when directory is not a directory; the returned name is only checked against
     * one listing taken here, and no file is created.
     */
    public static String getTempFileName(String directory)
    {
        File tDirectory = new File(directory);
        if (!tDirectory.isDirectory())
            return null;

        boolean found = true;
        String tName = "";
        int num = 0;
        String[] tempFileList = tDirectory.list();

        // Tries PR0.tmp, PR1.tmp and so on, returning the first name that is absent, with case
        // ignored.
        while (found)
        {
            tName = "PR" + num + ".tmp";
            if (find(tempFileList, tName) < 0)
                found = false;
            num++;
        }
        return (directory + File.separator + tName);
    }

    public static void setTempFileDirectory(String directory)
    {
        tempDirectory = directory;
    }

    /**
     * Compares without regard to case and returns the index of the first match, or -1.
     */
    public static int find(String[] stringArray, String findWhat)
    {
        boolean found = false;
        int i = 0;
        while (!found && i < stringArray.length)
        {
            if (stringArray[i].equalsIgnoreCase(findWhat))
                found = true;
            i++;
        }
        // i has already moved past the match.
        if (!found)
            return -1;
        else
            return i - 1;
    }

    /**
     * Reverses the byte order: 0x12345678 becomes 0x78563412; the shifted fields do not overlap,
     * so adding them equals OR-ing them.
     */
    public static int convInt(int i)
    {
        int a = i & 0xFF;
        int b = (i >> 8) & 0xFF;
        int c = (i >> 16) & 0xFF;
        int d = (i >> 24) & 0xFF;
        return (a << 24) + (b << 16) + (c << 8) + d;
    }

    public static int unsignByte(byte inByte)
    // convert a signed byte to an unsigned one
    {
        // For byte -1 (0xFF), the low seven bits give 127, and adding 128 yields 255; results
        // always lie in 0 to 255.
        if ((inByte & 0x80) != 0)
        {
            return (inByte & 0x7F) + 128;
        } else
        {
            return inByte;
        }

    }

    public static String stripNull(String zString)
    // remove the string null terminator and everything after it
    {
        // indexOf(0) finds the character U+0000, so "abc\0xyz" becomes "abc".
        int nullPosition = zString.indexOf(0);
        if (nullPosition >= 0)
            return (zString.substring(0, nullPosition));
        else
            return zString;
    }

}
