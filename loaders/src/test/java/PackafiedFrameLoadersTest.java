/*
 * Opens a zip, a hog and a broken zip through the main window's File > Open, and checks the title
 * and which items of the third menu are enabled. Those results show which loader was chosen for
 * each extension. A file the loader rejects brings an error dialog and leaves the title without a
 * file name.
 */
import static org.junit.Assert.*;

import java.awt.Menu;
import java.awt.MenuItem;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;

/**
 * File > Open in the main window picks the loader plug-in from ./loaders by the extension.
 */
public class PackafiedFrameLoadersTest {

    PackafiedFrame frame;

    @After
    public void close() {
        frame.dispose();
    }

    boolean enabled(String tool) {
        // The third menu of the bar, called tools here; enabled looks items up by exact label.
        Menu tools = frame.getMenuBar().getMenu(2);
        for (int i = 0; i < tools.getItemCount(); i++) {
            MenuItem item = tools.getItem(i);
            if (item.getLabel().equals(tool))
                return item.isEnabled();
        }
        // A missing label fails the test instead of counting as disabled.
        throw new AssertionError("no item " + tool);
    }

    void open(File f) throws Exception {
        Gui.menu(frame, "File", "Open...");
        Gui.chooseFile(f.getPath());
        Gui.idle(frame);
    }

    @Test
    public void zipAndHogFilesOpenWithTheirLoaders() throws Exception {
        File dir = Files.createTempDirectory("loaders").toFile();
        File zip = new File(dir, "a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // The zip holds one empty entry, a.txt.
        out.putNextEntry(new ZipEntry("a.txt"));
        out.close();
        File hog = new File(dir, "a.hog");
        Files.copy(new File(Gui.RUN + "/templates/empty.hog").toPath(), hog.toPath());
        frame = Gui.startFrame(null);

        open(zip);
        assertEquals("Packafied - a.zip", frame.getTitle());
        // The zip loader allows extracting but neither adding nor rewriting.
        assertTrue(enabled("Extract..."));
        assertFalse(enabled("Add..."));
        assertFalse(enabled("Rewrite..."));

        open(hog);
        assertEquals("Packafied - a.hog", frame.getTitle());
        // The hog loader allows adding.
        assertTrue(enabled("Add..."));

        File bad = new File(dir, "bad.zip");
        Files.write(bad.toPath(), "not a zip".getBytes());
        open(bad);
        Gui.press(Gui.dialog("Packafied - Error!"), "OK");
        Gui.idle(frame);
        // After the error the title drops back to plain "Packafied" rather than keeping a.hog.
        assertEquals("Packafied", frame.getTitle());
    }
}
