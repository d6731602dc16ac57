/*
 * Runs the View, Tools, File and Help menu items against a real PAK package and checks the list,
 * the status bar and the package bytes afterwards. openPackage() builds t.pak in a fresh temporary
 * directory from the empty template, with three entries in this order: c.aaa (5 bytes), dir/a.txt
 * (3 bytes) and b.dat (2 bytes). It then starts a frame whose Temp Directory is that same folder.
 * Tests act through the Gui helper, then call reopen() so the assertions see what was written to
 * disk. close() disposes the frame after each test.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.TextArea;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.HFDDescribedFile;

/**
 * The View, Tools, File and Help items on an open PAK package (start of table HFD format).
 */
public class PackafiedFrameToolsTest {

    /**
     * Fresh for each test; holds the package, the source files, extracted output and temporary
     * files.
     */
    File dir;
    String pak;
    PackafiedFrame frame;
    /**
     * The frame's entry list, fetched once; the same List shows the entries again after each
     * reopen().
     */
    List list;

    /**
     * Writes text to a file under dir, creating parent folders such as add/sub, and returns its
     * path.
     */
    String file(String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }

    @Before
    public void openPackage() throws Exception {
        dir = Files.createTempDirectory("tools").toFile();
        pak = new File(dir, "t.pak").getPath();
        Files.copy(new File(Gui.RUN + "/templates/empty.pak").toPath(), new File(pak).toPath());
        // Adds the three entries through EditablePackageFile with the pak.hfd description before
        // any frame exists; the file a.txt is stored under the name dir/a.txt.
        EditablePackageFile epf = HFDDescribedFile.newHFD(pak, Gui.RUN + "/hfd/pak.hfd");
        epf.setTempFileDirectory(dir.getPath());
        epf.openFile();
        epf.refreshList();
        epf.addFiles(new String[] {file("c.aaa", "ccccc"), file("a.txt", "aaa"), file("b.dat", "bb")},
                new String[] {"c.aaa", "dir/a.txt", "b.dat"});
        epf.closeFile();
        // The start configuration points Temp Directory at dir, so the frame's work files stay
        // inside the test folder.
        frame = Gui.startFrame("Temp Directory=" + dir + "\n");
        list = Gui.list(frame);
        reopen();
    }

    void reopen() throws Exception {
        Gui.open(frame, pak);
    }

    @After
    public void close() {
        frame.dispose();
    }

    java.util.List<String> items() {
        return Arrays.asList(list.getItems());
    }

    String status() {
        return ((Label) Gui.find(frame, Label.class, "#0")).getText();
    }

    @Test
    public void closeClearsTheWindow() throws Exception {
        Gui.menu(frame, "File", "Close");
        Gui.sync();
        assertEquals("Packafied", frame.getTitle());
        assertEquals(0, list.getItemCount());
        // The File menu's third item is disabled once no package is open.
        assertFalse(frame.getMenuBar().getMenu(0).getItem(2).isEnabled());
    }

    @Test
    public void saveAsCopiesAndOpensTheCopy() throws Exception {
        Gui.menu(frame, "File", "Save As...");
        Gui.chooseFile(new File(dir, "copy.pak").getPath());
        Gui.idle(frame);
        assertEquals("Packafied - copy.pak", frame.getTitle());
        assertEquals(3, list.getItemCount());
        // Equal lengths show the copy holds the whole package.
        assertEquals(new File(pak).length(), new File(dir, "copy.pak").length());
    }

    @Test
    public void saveAsUnderItsOwnNameKeepsThePackage() throws Exception {
        long size = new File(pak).length();
        Gui.menu(frame, "File", "Save As...");
        Gui.chooseFile(pak);
        Gui.idle(frame);
        assertEquals("Packafied - t.pak", frame.getTitle());
        assertEquals(3, list.getItemCount());
        // Saving onto itself leaves the package at its old size with all three entries.
        assertEquals(size, new File(pak).length());
    }

    @Test
    public void saveAsToANameNoReaderTakesLeavesTheWindowUsable() throws Exception {
        Gui.menu(frame, "File", "Save As...");
        // No reader takes x.bak, so Save As ends with the unknown-format message, and the frame
        // stays enabled with the plain title.
        Gui.chooseFile(new File(dir, "x.bak").getPath());
        Gui.message("Packafied"); // unknown format
        Gui.idle(frame);
        assertTrue(frame.isEnabled());
        assertEquals("Packafied", frame.getTitle());
    }

    @Test
    public void saveAsOfAVanishedPackageKeepsTheChosenFile() throws Exception {
        file("other.pak", "keep");
        // Deleting t.pak under the open frame leaves nothing to copy; two messages follow, and the
        // chosen file keeps its old text "keep".
        new File(pak).delete();
        Gui.menu(frame, "File", "Save As...");
        Gui.chooseFile(new File(dir, "other.pak").getPath());
        Gui.message("Packafied"); // nothing to copy
        Gui.message("Packafied"); // the package is not found
        Gui.idle(frame);
        assertEquals("keep", read("other.pak"));
    }

    @Test
    public void sortOrdersTheList() throws Exception {
        // The View menu's first item is the Sort submenu; its check items 0 to 3 are tried in
        // turn.
        Menu sort = (Menu) frame.getMenuBar().getMenu(1).getItem(0);
        Gui.check((CheckboxMenuItem) sort.getItem(1), true);
        // Item 1 orders by name: b.dat, c.aaa, dir/a.txt.
        assertEquals(Arrays.asList("b.dat", "c.aaa", "dir/a.txt"), items());
        Gui.check((CheckboxMenuItem) sort.getItem(2), true);
        // Item 2 gives c.aaa, b.dat, dir/a.txt, which is the order of the extensions aaa, dat,
        // txt.
        assertEquals(Arrays.asList("c.aaa", "b.dat", "dir/a.txt"), items());
        Gui.check((CheckboxMenuItem) sort.getItem(3), true);
        // Item 3 orders by size: 2, 3, then 5 bytes.
        assertEquals(Arrays.asList("b.dat", "dir/a.txt", "c.aaa"), items());
        // Checking one sort item clears the one checked before it.
        assertFalse(((CheckboxMenuItem) sort.getItem(1)).getState());
        Gui.check((CheckboxMenuItem) sort.getItem(0), true);
        // Item 0 brings back the stored order.
        assertEquals(Arrays.asList("c.aaa", "dir/a.txt", "b.dat"), items());
    }

    @Test
    public void selectingShowsSizesInTheStatusBar() throws Exception {
        Gui.select(list, 0);
        // Row 0 is c.aaa, with five bytes.
        assertEquals("5 bytes", status());
        Gui.check((CheckboxMenuItem) frame.getMenuBar().getMenu(1).getItem(1), true);
        // With the View menu's second check item on, rows 0 and 2 are selected together: 5 + 2
        // gives 7 bytes.
        Gui.select(list, 0, 2);
        assertEquals("2 files selected (7 bytes)", status());
        Gui.menu(frame, "View", "Select All");
        Gui.sync();
        assertEquals(3, list.getSelectedIndexes().length);
        // All three rows: 5 + 3 + 2 = 10 bytes.
        assertEquals("3 files selected (10 bytes)", status());
    }

    @Test
    public void extractOneAsksForATargetFile() throws Exception {
        // With one entry selected, Extract asks only for a target file, and row 2, b.dat, is
        // written there as "bb".
        Gui.select(list, 2);
        Gui.menu(frame, "Tools", "Extract...");
        Gui.chooseFile(new File(dir, "one.out").getPath());
        Gui.idle(frame);
        assertEquals("bb", read("one.out"));
    }

    @Test
    public void extractSeveralKeepsTheirFolders() throws Exception {
        // Checks the View menu's second item before selecting two rows at once, as the status bar
        // test does.
        Gui.check((CheckboxMenuItem) frame.getMenuBar().getMenu(1).getItem(1), true);
        Gui.select(list, 0, 1);
        Gui.menu(frame, "Tools", "Extract...");
        Dialog d = Gui.dialog("Extract");
        File out = new File(dir, "out");
        out.mkdir();
        Gui.field(d, 0).setText(out.getPath());
        // With checkbox #1 checked and "/" chosen, dir/a.txt lands in out/dir/a.txt and keeps its
        // folder.
        Gui.check((Checkbox) Gui.find(d, Checkbox.class, "#1"), true);
        ((Choice) Gui.find(d, Choice.class, "#0")).select("/");
        Gui.press(d, "OK");
        Gui.idle(frame);
        assertEquals("ccccc", read("out/c.aaa"));
        assertEquals("aaa", read("out/dir/a.txt"));
    }

    @Test
    public void extractDialogsCloseBoxCancels() throws Exception {
        Gui.menu(frame, "View", "Select All");
        Gui.menu(frame, "Tools", "Extract...");
        Dialog d = Gui.dialog("Extract");
        // The close box acts as Cancel: the dialog goes away and the frame is enabled again.
        Gui.closeBox(d);
        Gui.idle(frame);
        assertFalse(d.isShowing());
        assertTrue(frame.isEnabled());
    }

    @Test
    public void extractManyExtractsTheFilteredEntries() throws Exception {
        Gui.menu(frame, "Tools", "Extract Many...");
        Dialog d = Gui.dialog("Extract Multiple Files...");
        ((Choice) Gui.find(d, Choice.class, "#0")).select("with extension");
        Gui.field(d, 0).setText("txt");
        Gui.press(d, "Generate List");
        Gui.sync();
        assertEquals(Arrays.asList("dir/a.txt"), Arrays.asList(Gui.list(d).getItems()));
        Gui.field(d, 1).setText(dir.getPath());
        Gui.press(d, "Extract");
        Gui.idle(frame);
        // Extracted straight into dir, the entry's slash becomes an underscore, giving dir_a.txt.
        // c.aaa was filtered out, so no c.aaa.out is written.
        assertEquals("aaa", read("dir_a.txt"));
        assertFalse(new File(dir, "c.aaa.out").exists());
    }

    @Test
    public void addTakesFilesAndDirectoriesWithNamesCutToTheLongestName() throws Exception {
        // This name is longer than an entry name may be, so adding it brings up the Add...
        // message.
        String longName = "a-name-longer-than-the-fifty-six-characters-a-pak-entry-holds.txt";
        file(longName, "long");
        file("add/one.txt", "1");
        file("add/sub/two.txt", "22");
        Gui.menu(frame, "Tools", "Add...");
        Dialog d = Gui.dialog("Add...");
        Gui.press(d, "Add File...");
        Gui.chooseFile(new File(dir, longName).getPath());
        Gui.message("Add..."); // the name had to be shortened
        Gui.press(d, "Add File...");
        Gui.chooseFile(new File(dir, "c.aaa").getPath());
        Gui.sync();

        Gui.press(d, "Add Directory...");
        Dialog ad = Gui.dialog("Add Directory...");
        Gui.field(ad, 0).setText(new File(dir, "add").getPath());
        // Checkbox #0 is checked for the add folder, and both add/one.txt and add/sub/two.txt end
        // up among the entries.
        Gui.check((Checkbox) Gui.find(ad, Checkbox.class, "#0"), true);
        // The directory dialog takes input while the modal Add dialog is up.
        assertTrue(Gui.takesInput(ad));
        Gui.press(ad, "OK");

        List added = Gui.list(d);
        // Four rows: the long name, c.aaa, one.txt and two.txt.
        assertEquals(4, added.getItemCount());
        Gui.select(added, 1);
        // Removing row 1, c.aaa, leaves three files to add.
        Gui.press(d, "Remove");
        Gui.press(d, "OK");
        Gui.idle(frame);

        reopen();
        // Three old entries plus three added make six; row 3 is the first new one, the shortened
        // name.
        assertEquals(6, list.getItemCount());
        String cut = list.getItem(3);
        // The name is cut to 56 characters but keeps its .txt ending.
        assertEquals(56, cut.length());
        assertTrue(cut.endsWith(".txt"));
        // Files from the directory are stored under their bare names, with no folder part.
        assertTrue(items().toString(), items().containsAll(Arrays.asList("one.txt", "two.txt")));
    }

    @Test
    public void deleteRenameAndReplaceChangeThePackage() throws Exception {
        Gui.select(list, 0);
        // Deleting row 0, c.aaa, leaves dir/a.txt and then b.dat.
        Gui.menu(frame, "Tools", "Delete");
        Gui.idle(frame);

        Gui.select(list, 0);
        Gui.menu(frame, "Tools", "Rename...");
        Dialog d = Gui.dialog("Rename...");
        // 57 characters, one more than the 56 an entry name reaches above, is refused with an
        // Error! message, and the Rename dialog stays open.
        char[] tooLong = new char[57];
        Arrays.fill(tooLong, 'x');
        Gui.enter(d, new String(tooLong));
        Gui.message("Error!"); // the name is too long
        Gui.sync();
        assertTrue(d.isShowing());
        Gui.enter(d, "renamed.txt");
        Gui.idle(frame);

        // Row 1 is still b.dat; its data is replaced with the text "replaced".
        Gui.select(list, 1);
        Gui.menu(frame, "Tools", "Replace...");
        Gui.chooseFile(file("new.dat", "replaced"));
        Gui.idle(frame);

        reopen();
        assertEquals(Arrays.asList("renamed.txt", "b.dat"), items());
        EditablePackageFile epf = HFDDescribedFile.newHFD(pak, Gui.RUN + "/hfd/pak.hfd");
        epf.openFile();
        epf.refreshList();
        // Reads entry 1 back through the library instead of the frame to check the new bytes.
        epf.extractFile(1, new File(dir, "b.out").getPath());
        epf.closeFile();
        assertEquals("replaced", read("b.out"));
    }

    @Test
    public void rewriteStoresTheNewOrder() throws Exception {
        Gui.menu(frame, "Tools", "Rewrite...");
        Dialog d = Gui.dialog("Rewrite...");
        List order = Gui.list(d);
        Gui.select(order, 2);
        // Moving b.dat, the last row, up swaps it with dir/a.txt.
        Gui.press(d, "Move up");
        Gui.sync();
        assertEquals(Arrays.asList("c.aaa", "b.dat", "dir/a.txt"), Arrays.asList(order.getItems()));
        // Revert restores the stored order c.aaa, dir/a.txt, b.dat.
        Gui.press(d, "Revert");
        // Move down with no row selected moves nothing and fails nowhere.
        final Throwable[] failed = new Throwable[1];
        // An exception on another thread would not fail this test by itself, so the default
        // handler records any uncaught exception while Move down runs with nothing selected.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                failed[0] = e;
            }
        });
        Gui.select(order);
        Gui.press(d, "Move down");
        // Clears the handler again before asserting.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(failed[0]);
        assertEquals(Arrays.asList("c.aaa", "dir/a.txt", "b.dat"), Arrays.asList(order.getItems()));
        Gui.press(d, "Sort...");
        Dialog sort = Gui.dialog("Sort...");
        ((Choice) Gui.find(sort, Choice.class, "#0")).select(2); // by size
        Gui.press(sort, "OK");
        Gui.sync();
        assertEquals(Arrays.asList("b.dat", "dir/a.txt", "c.aaa"), Arrays.asList(order.getItems()));
        // The size and original place shown are the newly selected first row's.
        assertEquals("2 bytes", ((Label) Gui.find(d, Label.class, "#1")).getText());
        // b.dat stood third in the package, so its original place shows as 3, counting from 1.
        assertEquals("3", ((Label) Gui.find(d, Label.class, "#3")).getText());
        Gui.press(d, "OK");
        Gui.idle(frame);

        reopen();
        // After OK, the package on disk keeps the size order.
        assertEquals(Arrays.asList("b.dat", "dir/a.txt", "c.aaa"), items());
    }

    @Test
    public void lastOperationAboutAndAFailingOperation() throws Exception {
        Gui.menu(frame, "Tools", "Last Operation...");
        Dialog d = Gui.dialog("Packafied");
        // The package has just been opened, so the Last Operation list has rows.
        assertTrue(Gui.list(d).getItemCount() > 0);
        Gui.press(d, "OK");

        Gui.menu(frame, "Help", "About...");
        Gui.answer("About...", "OK");

        Gui.select(list, 0);
        Gui.menu(frame, "Tools", "Replace...");
        // Replacing with a file that does not exist opens the error dialog, whose details name
        // PackageFileNotFoundException.
        Gui.chooseFile(new File(dir, "missing.file").getPath());
        Dialog error = Gui.dialog("Packafied - Error!");
        Gui.press(error, "Details>>");
        Gui.sync();
        assertTrue(((TextArea) Gui.find(error, TextArea.class, "#0")).getText().contains("PackageFileNotFoundException"));
        Gui.press(error, "OK");
        Gui.idle(frame);
        // The frame is usable again after the failed operation.
        assertTrue(frame.isEnabled());
    }
}
