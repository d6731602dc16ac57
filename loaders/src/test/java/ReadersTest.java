/*
 * Exercises the package readers directly, without a window. Each edit test copies an empty
 * template, opens it through a PackafiedReaderType, runs add, delete, rename, replace and rewrite,
 * then reopens the file and checks names and extracted bytes. Every test shares one temporary
 * folder, DIR, which is also the readers' temp folder. Other tests cover the zip loader's
 * read-only settings, a corrupt zip, a temp folder on another file system, and an empty
 * replacement in an absolute-offset table.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Assume;
import org.junit.Test;

import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.InvalidPackageFileFormatException;

/**
 * Each reader as PackafiedFrame creates it: HFD formats through HFDDescribedFile.newHFD with the
 * shipped HFD files, loaders through CustomPackageFile over the built ./loaders folder.
 */
public class ReadersTest {

    /**
     * Paths to hfd, loaders and templates are made by appending to RUN, so it ends in a slash.
     */
    static final String RUN = System.getProperty("basedir") + "/../run/";
    /**
     * One folder for the whole class: names such as a.txt are reused, and each call to file
     * overwrites them.
     */
    static final File DIR = tempDir();

    /**
     * A static field initialiser cannot throw a checked exception, so it is wrapped.
     */
    static File tempDir() {
        try {
            return Files.createTempDirectory("readers").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static PackafiedReaderType hfdReader() throws Exception {
        return new PackafiedReaderType(RUN + "hfd", "hfd,fd", "pr.packageFileReader.HFDDescribedFile", "newHFD");
    }

    static PackafiedReaderType loaderReader() throws Exception {
        return new PackafiedReaderType(RUN + "loaders", "class",
                "pr.packageFileReader.custom.CustomPackageFile", "getEditablePackageFile");
    }

    static String file(String name, String text) throws Exception {
        File f = new File(DIR, name);
        FileOutputStream out = new FileOutputStream(f);
        // ISO-8859-1 writes each char as one byte, and read decodes the same way, so lengths and
        // contents compare exactly.
        out.write(text.getBytes("ISO-8859-1"));
        out.close();
        return f.getPath();
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
    }

    static EditablePackageFile open(PackafiedReaderType reader, String pkg, String plugin) throws Throwable {
        // The plug-in path is the reader's folder plus the plug-in's file name; the temp folder is
        // set before the file is opened.
        EditablePackageFile epf = reader.newEditablePackageFile(pkg, reader.getDirectory() + "/" + plugin);
        epf.setTempFileDirectory(DIR.getPath());
        epf.openFile();
        epf.refreshList();
        return epf;
    }

    /** Takes a copy of an empty template through add, delete, rename, replace and rewrite. */
    static void editTemplate(PackafiedReaderType reader, String template, String plugin) throws Throwable {
        String pkg = new File(DIR, "edit-" + template).getPath();
        Files.copy(new File(RUN + "templates/" + template).toPath(), new File(pkg).toPath());
        // PackafiedFrame picks the reader whose extension matches, ignoring case.
        assertTrue(reader.getExtension(reader.getDirectory() + "/" + plugin).equalsIgnoreCase(ext(template)));

        EditablePackageFile epf = open(reader, pkg, plugin);
        assertEquals(0, epf.getNumEntries());
        // Three entries of 5, 6 and 7 bytes.
        epf.addFiles(new String[] {file("a.txt", "alpha"), file("b.txt", "bravo!"), file("c.txt", "charlie")},
                new String[] {"a.txt", "b.txt", "c.txt"});
        epf.refreshList(); // read again from the edited file
        assertEquals(3, epf.getNumEntries());
        // Deleting index 1 leaves a.txt, c.txt; renaming 0 gives x.txt, c.txt; index 1, c.txt, is
        // replaced by 15 bytes; rewriting in order 1, 0 stores c.txt first.
        epf.deleteFiles(new int[] {1});
        epf.renameFile(0, "x.txt");
        epf.replaceFile(1, file("new.txt", "charlie, longer"));
        epf.rewriteFiles(new int[] {1, 0});
        epf.closeFile();

        epf = open(reader, pkg, plugin);
        // Reopening shows the rewritten order: c.txt holds the 15-byte replacement and x.txt holds
        // "alpha".
        assertEquals(Arrays.asList("c.txt", "x.txt"), Arrays.asList(epf.getNames()));
        epf.extractFile(0, new File(DIR, "out0").getPath());
        epf.extractFile(1, new File(DIR, "out1").getPath());
        epf.closeFile();
        assertEquals("charlie, longer", read(new File(DIR, "out0").getPath()));
        assertEquals("alpha", read(new File(DIR, "out1").getPath()));
    }

    static String ext(String name) {
        // Text after the last dot; a name with no dot is returned whole, since lastIndexOf gives
        // -1.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void startOfTableFormatEditsAndReopens() throws Throwable {
        editTemplate(hfdReader(), "empty.pak", "pak.hfd");
    }

    @Test
    public void absoluteStartOfTableFormatEditsAndReopens() throws Throwable {
        editTemplate(hfdReader(), "empty.grp", "grp.hfd");
    }

    @Test
    public void hogLoaderEditsAndReopens() throws Throwable {
        editTemplate(loaderReader(), "empty.hog", "HogFile.class");
    }

    @Test
    public void zipLoaderListsAndExtractsAndOffersNoEditing() throws Throwable {
        File zip = new File(DIR, "test.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("dir/a.txt"));
        out.write("zipped".getBytes());
        out.close();

        // The zip loader keeps the folder part of an entry name, as in dir/a.txt.
        EditablePackageFile epf = open(loaderReader(), zip.getPath(), "ZipPFile.class");
        assertEquals(Arrays.asList("dir/a.txt"), Arrays.asList(epf.getNames()));
        epf.extractFile(0, new File(DIR, "z.txt").getPath());
        assertEquals("zipped", read(new File(DIR, "z.txt").getPath()));
        // The default passed is true, so false can come only from the loader's own setting.
        assertFalse(epf.getBooleanSetting("support.Add", true));
        assertFalse(epf.getBooleanSetting("support.Rewrite", true));
        epf.closeFile();
    }

    @Test
    public void aTempDirectoryOnAnotherFileSystemKeepsThePackageInPlace() throws Throwable {
        // renameTo cannot move a file between file systems; /dev/shm is a separate one on most Linux.
        File shm = new File("/dev/shm");
        // Assume skips the test, rather than failing it, where /dev/shm is missing or shares a
        // file store with DIR.
        Assume.assumeTrue(shm.isDirectory()
                && !Files.getFileStore(shm.toPath()).equals(Files.getFileStore(DIR.toPath())));
        String pkg = new File(DIR, "moved.hog").getPath();
        Files.copy(new File(RUN + "templates/empty.hog").toPath(), new File(pkg).toPath());
        EditablePackageFile epf = open(loaderReader(), pkg, "HogFile.class");
        // Set after opening, so this folder on the other file system replaces DIR for the edits
        // below.
        epf.setTempFileDirectory(Files.createTempDirectory(shm.toPath(), "readers").toString());
        epf.addFiles(new String[] {file("a.txt", "alpha"), file("b.txt", "bravo")}, new String[] {"a.txt", "b.txt"});
        epf.deleteFiles(new int[] {0});
        epf.closeFile();

        epf = open(loaderReader(), pkg, "HogFile.class");
        // Deleting index 0 removed a.txt, and the package is still found at its own path holding
        // b.txt.
        assertEquals(Arrays.asList("b.txt"), Arrays.asList(epf.getNames()));
        epf.closeFile();
    }

    @Test
    public void aCorruptZipIsAnInvalidFormat() throws Throwable {
        try {
            // fail is reached only if opening succeeds; its AssertionError is not caught by the
            // handler below.
            open(loaderReader(), file("bad.zip", "not a zip at all"), "ZipPFile.class");
            fail();
        } catch (InvalidPackageFileFormatException e) {
        }
    }

    @Test
    public void replacingWithAnEmptyFileKeepsTheNextEntryInAnAbsoluteOffsetTable() throws Throwable {
        // A GRP-like layout whose table stores absolute offsets (start mode 0).
        file("abs.hfd", "[description]=test\n[extension]=abs\n[check]=ABS!\n[abs start of table]=9\n"
                + "[number of entries]=5\n[entry length]=20\n[name]=1\n[name length]=12\n[start]=13\n"
                + "[length]=17\n[start mode]=0\n");
        // A package holding only the check string and four zero bytes, read with the abs.hfd
        // written just above.
        String pkg = file("t.abs", "ABS!\0\0\0\0");
        // The reader's folder is DIR, where abs.hfd was written.
        PackafiedReaderType reader = new PackafiedReaderType(DIR.getPath(), "hfd",
                "pr.packageFileReader.HFDDescribedFile", "newHFD");
        EditablePackageFile epf = open(reader, pkg, "abs.hfd");
        epf.addFiles(new String[] {file("a.txt", "alpha"), file("b.txt", "bravo")}, new String[] {"a.txt", "b.txt"});
        // Index 0, a.txt, becomes a zero-byte entry.
        epf.replaceFile(0, file("empty.txt", ""));
        epf.closeFile();

        epf = open(reader, pkg, "abs.hfd");
        // Entry 0 reports size 0, and entry 1 still extracts as the five bytes of "bravo".
        assertEquals(0, epf.getSize(0));
        epf.extractFile(1, new File(DIR, "b.out").getPath());
        epf.closeFile();
        assertEquals("bravo", read(new File(DIR, "b.out").getPath()));
    }
}
