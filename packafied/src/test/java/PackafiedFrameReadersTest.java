/*
 * Drives File > Open, New and Plug-ins in the main window against the HFD descriptions and
 * templates of the run layout under Gui.RUN. Templates are copied into the working directory
 * before use, so tests never open the originals. Every test stores its frame in the field, and the
 * After method disposes it.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.List;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;

/**
 * File > Open, New and Plug-ins in the main window, with the HFD formats of the run layout.
 */
public class PackafiedFrameReadersTest {

    PackafiedFrame frame;

    @After
    public void close() {
        frame.dispose();
    }

    /**
     * Copies the template into the working directory under the new name, replacing a copy left by
     * an earlier run, and returns its absolute path; PackafiedFrameActionsTest uses it too.
     */
    static String copyTemplate(String template, String name) throws Exception {
        File f = new File(name).getAbsoluteFile();
        Files.copy(new File(Gui.RUN + "/templates/" + template).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f.getPath();
    }

    @Test
    public void openListsThePackageAndShowsItInTheTitle() throws Exception {
        String pak = copyTemplate("empty.pak", "open.pak");
        frame = Gui.startFrame(null);
        Gui.menu(frame, "File", "Open...");
        Gui.chooseFile(pak);
        Gui.idle(frame);
        assertEquals("Packafied - open.pak", frame.getTitle());
        assertEquals(0, Gui.list(frame).getItemCount());
        assertTrue(frame.getMenuBar().getMenu(2).getItem(2).isEnabled()); // Tools > Add

        Gui.menu(frame, "File", "Open...");
        // The same bytes under an extension that no HFD description names, so the open fails with
        // a message box.
        Gui.chooseFile(copyTemplate("empty.pak", "open.unknown"));
        Gui.message("Packafied"); // unknown format
        Gui.idle(frame);
        // A failed open leaves the title without a file name and the frame enabled.
        assertEquals("Packafied", frame.getTitle());
        assertTrue(frame.isEnabled());
    }

    @Test
    public void withoutAutomaticLoadingTheUserSelectsAmongReaders() throws Exception {
        File hfd = Files.createTempDirectory("hfd").toFile();
        // A second description for the same extension, next to pak.hfd, so more than one reader
        // fits the file.
        Files.copy(new File(Gui.RUN + "/hfd/pak.hfd").toPath(), new File(hfd, "pak.hfd").toPath());
        Files.write(new File(hfd, "other.hfd").toPath(), "[description]=Other\n[extension]=pak\n[check]=PACX\n[start of table]=5\n".getBytes());
        frame = Gui.startFrame("Automatic File Loading=false\nHFD Directory=" + hfd + "\n");
        final String pak = copyTemplate("empty.pak", "select.pak");
        // With automatic loading off, openFile shows a modal dialog to pick a reader; it runs on
        // its own thread so the test can answer that dialog, and join waits for it to return.
        Thread open = Gui.start(new Runnable() {
            public void run() {
                frame.openFile(pak);
            }
        });
        Dialog d = Gui.dialog("Packafied");
        List readers = Gui.list(d);
        assertEquals(2, readers.getItemCount());
        // The list order is not fixed, so the row for pak.hfd is picked by its text.
        int pick = readers.getItem(0).startsWith("pak.hfd") ? 0 : 1;
        readers.select(pick);
        Gui.press(d, "OK");
        open.join();
        assertEquals("Packafied - select.pak", frame.getTitle());
    }

    @Test
    public void newCopiesTheChosenTemplateAndOpensIt() throws Exception {
        frame = Gui.startFrame(null);
        Gui.menu(frame, "File", "New...");
        Dialog d = Gui.dialog("New...");
        List templates = Gui.list(d);
        // The run layout offers three templates; the one whose entry begins with "Build" is the
        // one chosen.
        assertEquals(3, templates.getItemCount());
        int grp = -1;
        for (int i = 0; i < templates.getItemCount(); i++)
            if (templates.getItem(i).startsWith("Build"))
                grp = i;
        templates.select(grp);
        Gui.press(d, "OK");
        // Removing any earlier new.grp makes the length check below see only the file this run
        // creates.
        new File("new.grp").delete();
        Gui.chooseFile("new.grp");
        Gui.idle(frame);
        assertEquals("Packafied - new.grp", frame.getTitle());
        // 16 is the length the test expects of the copied template.
        assertEquals(16, new File("new.grp").length());
    }

    @Test
    public void pluginsShowsPropertiesAndOpensWithTheChosenReader() throws Exception {
        String pak = copyTemplate("empty.pak", "plugin.pak");
        frame = Gui.startFrame(null);
        Gui.menu(frame, "File", "Plug-ins...");
        Dialog d = Gui.dialog("Plug-ins");
        List files = Gui.list(d);
        assertEquals(2, files.getItemCount());
        // Picks pak.hfd, whichever row it landed on.
        files.select(files.getItem(0).equals("pak.hfd") ? 0 : 1);

        Gui.press(d, "Properties");
        Dialog props = Gui.dialog("Properties");
        // The second field of Properties shows the extension that pak.hfd describes.
        assertEquals("pak", Gui.field(props, 1).getText());
        // The properties dialog takes input while Plug-ins is up.
        assertTrue(Gui.takesInput(props));
        Gui.press(props, "OK");

        Gui.press(d, "Open");
        Gui.chooseFile(pak);
        Gui.idle(frame);
        assertEquals("Packafied - plugin.pak", frame.getTitle());
        // Opening through Plug-ins also closes the Plug-ins dialog.
        assertFalse(d.isShowing());
    }
}
