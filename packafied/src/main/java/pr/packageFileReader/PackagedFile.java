package pr.packageFileReader;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import pr.utils.PRUtils;

/**
 * Represents a File that is contained within a package file
 */
public class PackagedFile {

	protected String fileName;
	protected int offset;
	protected int size;
	protected File parentFile;
	protected RandomAccessFile dataFile;
	/**
	 * Chunk size passed to PRUtils.copyData during extraction.
	 */
	protected final int bufferSize = 10000;
	
	public PackagedFile(String fName, int fOffset, int fSize, File pFile, RandomAccessFile rFile) {
		fileName = fName;
		offset = fOffset;
		size = fSize;
		parentFile = pFile;
		dataFile = rFile;
	}
	
	/**
	 * Gets file information for the packaged file, as a string
	 * @return File information for the packaged file, as a string
	 */
	public String getFileInfo() {
		String outData = getFileName() + "\t" + getSize() + "\t" + getOffset();
		return outData;
	}
	
	/**
	 * Gets the file name of the PackagedFile
	 * @return The file name of the PackagedFile
	 */
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Sets the file name of the PackagedFile
	 * @param newName The new file name
	 */
	public void setFileName(String newName) {
		fileName = newName;
	}
	
	/**
	 * Gets the file offset of the PackagedFile
	 * @return The file offset of the PackagedFile
	 */
	public int getOffset() {
		return offset;
	}
	
	/**
	 * Sets the file offset of the PackagedFile
	 * @param newOffset The new file offset
	 */
	public void setOffset(int newOffset) {
		offset = newOffset;
	}

	/**
	 * Sets the PackagedFile's <code>RandomAccessFile</code>
	 */
	public void setDataFile(RandomAccessFile newFile) {
		dataFile = newFile;
	}
	
	/**
	 * Gets the size of the packaged file in bytes
	 * @return The size of the packaged file
	 */
	public int getSize() {
		return size;
	}
	
	/**
	 * Extracts this packaged file to the given name
	 * @param newFileName The filename of the destination file
	 * @throws PackagedFileIOException Thrown if there is an IO error when extracting
	 * @throws PackagedFileDeleteException Thrown if there is an error deleting the
	 * current file with the same filename as specified
	 * @throws PackagedFileEOFException Thrown if EOF is encountered when seeking/
	 * reading the package file
	 */
	public void extract(String newFileName) throws PackagedFileIOException, PackagedFileDeleteException, PackagedFileEOFException {
		try {
			File myNewFile = new File(newFileName);
			// An existing target is deleted first because opening with "rw" does not truncate, so
			// bytes left over from a longer old file would remain.
			if(myNewFile.exists()) { // Check to see if the file exists, and if so, delete it
				boolean deleted = myNewFile.delete();
				if(!deleted) {
					throw new PackagedFileDeleteException("PackagedFile.extract - error deleting existing extracted file");
				}
			}
			RandomAccessFile saveFile = new RandomAccessFile(myNewFile, "rw");
			try { PRUtils.copyData(dataFile, saveFile, offset, size, 0, bufferSize); }
			finally { saveFile.close(); }
		} catch (IOException e) {
			throw new PackagedFileIOException("PackagedFile.extract - IO Exception");
		}
	}
	
	/**
	 * Saves the packaged file to a byte[]
	 * @param byteArray The byte[] that the data is read into
	 * @throws PackagedFileEOFException Thrown if EOF is encountered when seeking/
	 * reading the package file
	 * @throws PackagedFileIOException Thrown if there is an IO error
	 */
	public void saveToMemory(byte[] byteArray) throws PackagedFileEOFException, PackagedFileIOException {
		try {
			// Positions the handle at this entry's offset. The handle is shared with the other
			// entries, so the position holds only until another entry reads through it.
			// skipBytes stops at the end of the file rather than throwing.
			try { dataFile.seek(0); long actualSkipped = dataFile.skipBytes(offset); if (actualSkipped != offset) throw new EOFException(); }
			catch (EOFException e) {
				throw new PackagedFileEOFException("PackagedFile.saveToMemory - EOF encountered reading package file");
			}
			// Fills all of byteArray; PackageFile.saveToMemory sizes the array to the entry size.
			dataFile.readFully(byteArray); // Read our data into the given byte[]
		} catch (IOException e) {
			throw new PackagedFileIOException("PackagedFile.saveToMemory - IO Exception");
		}
	}
	
	/**
	 * Creates a new packaged file with the given information
	 * @param newFileName The new file name
	 * @param newFileOffset The new file offset
	 * @param newFileSize The new file size in bytes
	 * @param parentFile The parent file as a <code>File</code>
	 * @return A new packaged file built off the given parameters
	 */
	public static PackagedFile makeNewPackagedFile(String newFileName, int newFileOffset, int newFileSize, File parentFile, RandomAccessFile rFile) {
		PackagedFile theFile = new PackagedFile(newFileName, newFileOffset, newFileSize, parentFile, rFile);
		return theFile;
	}

}
