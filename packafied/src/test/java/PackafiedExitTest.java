/*
 * Runs ExitDriver twice as separate processes in a temp folder seeded with a packafied.cfg and an
 * associations.dat. The first run moves the main window to 30,40 at 500 by 300 and quits through
 * the close box, so the test can check what it wrote. The second run must come up at exactly those
 * bounds.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import pr.associations.AssocList;
import pr.associations.Association;
import pr.associations.AssociationFileFilter;
import pr.configList.ConfigList;

public class PackafiedExitTest {

    @Test
    public void theCloseBoxWritesTheSettingsThatTheNextStartReads() throws Exception {
        File dir = Files.createTempDirectory("exit").toFile();
        ConfigList config = new ConfigList();
        config.setValue("Temp Directory", dir.getPath());
        config.writeFile(new File(dir, "packafied.cfg").getPath());
        AssocList assocs = new AssocList();
        assocs.addAssociation(new Association(new AssociationFileFilter(AssociationFileFilter.EXTENSION_FILTER, "txt"), "Text files"));
        assocs.writeFile(new File(dir, "associations.dat").getPath());

        // The "move" argument makes ExitDriver set the new bounds. runJava fails on any exit code
        // but 0, so ExitDriver's fallback exit of 3 fails the test if the close box leaves the
        // program running.
        Gui.runJava(dir, "ExitDriver", "move");
        ConfigList written = new ConfigList();
        written.readFile(new File(dir, "packafied.cfg").getPath());
        assertEquals(500, written.getIntValue("Main Window Width", 0));
        // A setting the program does not change must still be there after it rewrites the file.
        assertEquals(dir.getPath(), written.getValue("Temp Directory"));
        assertEquals("Text files", AssocList.createFromFile(new File(dir, "associations.dat").getPath())
                .getAssociation(0).getDescription());

        String second = Gui.runJava(dir, "ExitDriver");
        assertTrue(second, second.contains("BOUNDS java.awt.Rectangle[x=30,y=40,width=500,height=300]"));
    }
}
