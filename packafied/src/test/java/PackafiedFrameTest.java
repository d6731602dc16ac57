/*
 * Starts the main window with no packafied.cfg or associations.dat present and checks its five
 * menus, its title, and the message for opening a package that does not exist. Both files are
 * deleted first, so the two startup messages come before the window shows.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Label;
import java.awt.MenuBar;
import java.io.File;

import org.junit.Test;

public class PackafiedFrameTest {

    @Test
    public void startsWithItsMenusAndReportsAMissingFile() throws Exception {
        new File("packafied.cfg").delete();
        new File("associations.dat").delete();
        // A one-element array lets the anonymous Runnable hand the frame back to the test code.
        final PackafiedFrame[] frame = new PackafiedFrame[1];
        Gui.start(new Runnable() {
            public void run() {
                frame[0] = new PackafiedFrame();
                frame[0].show();
            }
        });
        Gui.message("Packafied"); // no packafied.cfg: a message, then defaults
        Gui.message("Packafied - Error!"); // no associations.dat
        // Polls every 50 ms until the Runnable has set the frame and it is on screen.
        while (frame[0] == null || !frame[0].isShowing())
            Thread.sleep(50);

        MenuBar bar = frame[0].getMenuBar();
        String[] menus = {"File", "View", "Tools", "Action", "Help"};
        assertEquals(menus.length, bar.getMenuCount());
        for (int i = 0; i < menus.length; i++)
            assertEquals(menus[i], bar.getMenu(i).getLabel());
        assertEquals("Packafied", frame[0].getTitle());

        Gui.start(new Runnable() {
            public void run() {
                frame[0].openFile("missing.pak");
            }
        });
        Dialog d = Gui.dialog("Packafied");
        // The message's first label carries the path and ends with "missing.pak was not found!".
        assertTrue(((Label) Gui.find(d, Label.class, "#0")).getText().endsWith("missing.pak was not found!"));
        Gui.press(d, "OK");
        frame[0].dispose();
    }
}
