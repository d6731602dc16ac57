/*
 * Runs the editors as viewer plug-ins, started from a PackafiedFrame's Action menu on a package
 * entry. setUp copies the built viewers folder and an empty .pak template into a fresh temporary
 * folder, so each test works on its own copies. addEntry puts one entry into that package.
 * runViewer then opens the package with an association to the chosen viewer class and waits for
 * the viewer's window. The last test checks instead which viewers the Pick list of the association
 * dialogs offers.
 */
import static org.junit.Assert.*;

import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pr.associations.Action;
import pr.associations.ClassViewerAction;
import pr.dialogs.QuestionDialog;
import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.HFDDescribedFile;

/**
 * TextEdit and TXBEdit run by Packafied's Action menu as viewer plug-ins from the viewer folder.
 */
public class ViewerPluginsTest {

    /**
     * viewers is the copied plug-in folder; the first test shows TextEdit.cfg being kept there
     * when an editor runs as a viewer.
     */
    File dir, viewers;
    String pak;
    PackafiedFrame frame;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("viewers").toFile();
        viewers = new File(dir, "viewers");
        viewers.mkdir();
        // Copying the built viewers lets tests add TextEdit.cfg, short.pvd or short.jar without
        // touching the build output.
        File[] built = new File(Gui.RUN, "viewers").listFiles();
        for (int i = 0; i < built.length; i++)
            Files.copy(built[i].toPath(), new File(viewers, built[i].getName()).toPath());
        pak = new File(dir, "v.pak").getPath();
        Files.copy(new File(Gui.RUN + "/templates/empty.pak").toPath(), new File(pak).toPath());
    }

    @After
    public void close() {
        // frame stays null when a test fails before startFrame or startWithAction returns.
        if (frame != null)
            frame.dispose();
    }

    void addEntry(String name, byte[] data) throws Exception {
        // Each call opens the package, reads its list, adds one entry and closes it, so the entry
        // is on disk before the frame opens the package.
        EditablePackageFile epf = HFDDescribedFile.newHFD(pak, Gui.RUN + "/hfd/pak.hfd");
        epf.openFile();
        epf.refreshList();
        // The entry's data goes through one file named entry in dir, overwritten by each call.
        File f = new File(dir, "entry");
        Files.write(f.toPath(), data);
        epf.addFiles(new String[] {f.getPath()}, new String[] {name});
        epf.closeFile();
    }

    /** Opens the package in the frame with an association running the viewer class, and runs it. */
    Frame runViewer(String ext, String viewerClass, int editState) throws Exception {
        // ext is the entry extension the association matches, and editState is one of Action's
        // EDIT_ constants.
        frame = Gui.startWithAction(pak, dir, ext, new ClassViewerAction("View", editState, new File(viewers, viewerClass).getPath(), ""));
        Gui.menu(frame, "Action", "View");
        return viewer();
    }

    static Frame viewer() throws Exception {
        // Polls 100 times, 50 ms apart, about five seconds in all. TXBEdit windows match as well,
        // since TXBEdit is passed where a TextEdit is expected.
        for (int i = 0; i < 100; i++) {
            Frame[] fs = Frame.getFrames();
            for (int j = 0; j < fs.length; j++)
                if (fs[j] instanceof TextEdit && fs[j].isShowing())
                    return fs[j];
            Thread.sleep(50);
        }
        throw new AssertionError("no viewer window");
    }

    @Test
    public void textEditEditsAnEntryThatGoesBackIntoThePackage() throws Exception {
        addEntry("note.txt", "note\n".getBytes());
        // The no-config message is answered from another thread, started first, because this
        // thread is busy in runViewer until the viewer window shows. A failure there is swallowed
        // and left to the later checks.
        Gui.start(new Runnable() {
            public void run() {
                try {
                    Gui.message("TextEdit"); // no TextEdit.cfg in the viewer folder yet
                } catch (Exception e) {
                }
            }
        });
        Frame edit = runViewer("txt", "TextEditApp", Action.EDIT_ALWAYS);
        TextArea text = (TextArea) Gui.find(edit, TextArea.class, "#0");
        assertEquals("note\n", text.getText());
        // While the viewer runs, the frame shows its waiting dialog.
        assertTrue(Gui.find(Window.getWindows(), PackafiedActionWaitingDialog.class));
        text.setText("edited\n");
        // Closing with changed text asks to save, and Yes saves the entry's copy.
        Gui.closeBox(edit);
        Gui.press(Gui.dialog("TextEdit", QuestionDialog.class), "Yes");
        Gui.actionFinished(frame);
        // After the action finishes, the package's first entry holds the edited text, read back
        // through entry.out.
        assertEquals("edited\n", new String(Gui.firstEntry(pak, new File(dir, "entry.out"))));
        assertTrue(new File(viewers, "TextEdit.cfg").isFile());
    }

    @Test
    public void txbEditShowsATxbEntryAsText() throws Exception {
        // Even an empty TextEdit.cfg makes TXBEdit show its message, answered below.
        Files.write(new File(viewers, "TextEdit.cfg").toPath(), new byte[0]);
        // "Hi" and the line end, each char XOR 167 and rotated right by 2 within the byte
        addEntry("note.txb", new byte[] {(byte) 0xFB, (byte) 0xB3, (byte) 0x0A});
        Gui.start(new Runnable() {
            public void run() {
                try {
                    Gui.message("TXBEdit"); // an empty TextEdit.cfg
                } catch (Exception e) {
                }
            }
        });
        // EDIT_NEVER runs the viewer only to show the entry, so this test checks only that the
        // text is shown and the window goes away.
        Frame edit = runViewer("txb", "TXBEditApp", Action.EDIT_NEVER);
        assertEquals("Hi\n", ((TextArea) Gui.find(edit, TextArea.class, "#0")).getText());
        Gui.closeBox(edit); // unchanged: closes with no question
        Gui.actionFinished(frame);
        assertFalse(edit.isShowing());
    }

    @Test
    public void pickListsTheViewersOfTheViewerFolder() throws Exception {
        // A .pvd file, or one in a jar, with no version line is passed over.
        Files.write(new File(viewers, "short.pvd").toPath(), "TextEditApp\n".getBytes());
        ZipOutputStream jar = new ZipOutputStream(new FileOutputStream(new File(viewers, "short.jar")));
        jar.putNextEntry(new ZipEntry("short.pvd"));
        jar.write("TextEditApp\n".getBytes());
        jar.close();
        // The configuration line points the frame's viewer folder at the copy, which holds the two
        // short files.
        frame = Gui.startFrame("File Viewer Class Directory=" + viewers + "\n");
        Gui.menu(frame, "File", "Associations...");
        Dialog assocs = Gui.dialog("Packafied Associations");
        Gui.press(assocs, "Add");
        Dialog assoc = Gui.dialog("Edit Association");
        Gui.press(assoc, "Add");
        Dialog action = Gui.dialog("Edit Action");
        Gui.choose((Choice) Gui.find(action, Choice.class, "#0"), 1); // Viewer Class
        Gui.press(action, "Pick...");
        Dialog pick = Gui.dialog("Edit Action", pr.dialogs.ListDialog.class);
        List classes = Gui.list(pick);
        // Only two items are listed, so both short files were passed over. The order is not relied
        // on: the TextEdit item is found by the start of its label.
        assertEquals(2, classes.getItemCount());
        int textEdit = classes.getItem(0).startsWith("AM's TextEdit") ? 0 : 1;
        classes.select(textEdit);
        Gui.press(pick, "OK");
        Gui.sync();
        // Picking fills field index 3 with the class's path in the viewer folder, with no file
        // extension.
        assertEquals(new File(viewers, "TextEditApp").getPath(), Gui.field(action, 3).getText());
        Gui.press(action, "OK");
        Gui.press(assoc, "OK");
        Gui.press(assocs, "OK");
        Gui.idle(frame);
    }
}
