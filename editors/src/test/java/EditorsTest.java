/*
 * Drives TextEdit and TXBEdit through their File and Help menus on files written to a fresh
 * temporary folder. After each step it checks the text area, the window title and the bytes on
 * disk. Each test calls start, or for the exit test only sets edit, so that close has a window to
 * dispose. The exit test runs EditorExitDriver twice in separate processes, since leaving the
 * editor is expected to end its program. The first run must leave a stored window position that
 * the second run then reports.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.TextArea;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pr.dialogs.QuestionDialog;

/**
 * The TextEdit and TXBEdit programs' File and Help items, on files made by hand.
 */
public class EditorsTest {

    /**
     * Fresh temporary folder for each test, made in setUp; file and read resolve every name inside
     * it.
     */
    File dir;
    /**
     * The editor under test; close disposes it, so every test must set it, even the one whose
     * editors run in other processes.
     */
    TextEdit edit;
    /**
     * The editor's first TextArea, found by start; tests read and set the document through it
     * directly.
     */
    TextArea text;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("editors").toFile();
    }

    @After
    public void close() {
        edit.dispose();
    }

    /** Starts the editor as its program's main does; with no TextEdit.cfg it says so. */
    void start(final TextEdit editor) throws Exception {
        edit = editor;
        // Deleting TextEdit.cfg in the working folder makes every start a first start, so the
        // editor always shows the no-config message that the message step below expects.
        new File("TextEdit.cfg").delete();
        // loadConfig runs before show, so the window opens with whatever settings were read; both
        // are handed to Gui.later rather than called from the test thread.
        Gui.later(new Runnable() {
            public void run() {
                editor.loadConfig();
                editor.show();
            }
        });
        Gui.message(editor.getTitle());
        Gui.idle(editor);
        text = (TextArea) Gui.find(editor, TextArea.class, "#0");
    }

    String file(String name, byte[] data) throws Exception {
        File f = new File(dir, name);
        // Files.write creates the file or truncates an existing one; the path is returned as a
        // string, the form the file chooser step takes.
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    /** Sets the text as typing does, and waits for the editor to see the change. */
    void type(String s) throws Exception {
        // The sync after setText lets the editor see the change before the next menu command, so
        // Save or New treats the document as changed.
        text.setText(s);
        Gui.sync();
    }

    @Test
    public void textEditOpensSavesWithTheChosenSeparatorAndStartsNew() throws Exception {
        start(new TextEdit());
        Gui.menu(edit, "File", "Open...");
        Gui.chooseFile(file("in.txt", "one\ntwo\n".getBytes()));
        Gui.idle(edit);
        assertEquals("one\ntwo\n", text.getText());
        assertEquals("TextEdit - in.txt", edit.getTitle());

        Gui.menu(edit, "File", "Options...");
        Dialog options = Gui.dialog("Options...");
        Gui.check((Checkbox) Gui.find(options, Checkbox.class, "#2"), true); // CR + LF
        Gui.press(options, "OK");
        Gui.idle(edit);

        // With CR + LF chosen, each line end is written as \r\n and a final line end is added:
        // "alpha\nbeta" is saved as "alpha\r\nbeta\r\n".
        type("alpha\nbeta");
        Gui.menu(edit, "File", "Save");
        Gui.idle(edit);
        assertEquals("alpha\r\nbeta\r\n", new String(read("in.txt")));

        Gui.menu(edit, "File", "Save As...");
        Gui.chooseFile(new File(dir, "out.txt").getPath());
        Gui.idle(edit);
        assertEquals("alpha\r\nbeta\r\n", new String(read("out.txt")));
        assertEquals("TextEdit - out.txt", edit.getTitle());

        Gui.menu(edit, "File", "New");
        Gui.idle(edit);
        assertEquals("", text.getText());
        assertEquals("TextEdit", edit.getTitle());
        Gui.menu(edit, "File", "Open..."); // a new document asks nothing
        Gui.chooseFile(new File(dir, "out.txt").getPath());
        Gui.idle(edit);
        // Reading the CR LF file back gives lone \n again, so the text is what was typed plus the
        // line end added on saving.
        assertEquals("alpha\nbeta\n", text.getText());

        Gui.menu(edit, "Help", "About...");
        Gui.message("TextEdit");

        // Saving a changed new document, when the file dialog is cancelled, keeps it.
        Gui.menu(edit, "File", "New");
        Gui.idle(edit);
        type("unsaved");
        Gui.menu(edit, "File", "New");
        // Yes to the save question opens a file dialog, because the new document has no file name
        // yet.
        Gui.press(Gui.dialog("TextEdit", QuestionDialog.class), "Yes");
        Gui.chooseFile(null);
        Gui.idle(edit);
        assertEquals("unsaved", text.getText());
    }

    @Test
    public void exitAsksToSaveAndTextEditCfgKeepsTheWindowForTheNextStart() throws Exception {
        edit = new TextEdit();
        String f = file("exit.txt", "text\n".getBytes());
        // The first run must print STILL true, meaning Cancel on the Exit prompt left the window
        // showing, and it saves through the close box.
        assertTrue(Gui.runJava(dir, "EditorExitDriver", f, "first").contains("STILL true"));
        // The saved text gains a line end, "changed" becoming "changed\n".
        assertEquals("changed\n", new String(read("exit.txt")));
        // The second run must report the bounds the first run set, 30, 40, 300 by 200, which only
        // the TextEdit.cfg written on that exit can carry over.
        assertTrue(Gui.runJava(dir, "EditorExitDriver", f, "second").contains("BOUNDS java.awt.Rectangle[x=30,y=40,width=300,height=200]"));
    }

    @Test
    public void txbEditReadsAndWritesTheTxbFormatAndText() throws Exception {
        start(new TXBEdit());
        // "Hi" and the line end, each char XOR 167 and rotated right by 2 within the byte
        byte[] hi = {(byte) 0xFB, (byte) 0xB3, (byte) 0x0A};
        Gui.menu(edit, "File", "Open...");
        Gui.chooseFile(file("hi.txb", hi));
        Gui.idle(edit);
        assertEquals("Hi\n", text.getText());

        // Only the second character differs from "Hi", and in the expected out.txb only the middle
        // byte differs from the input bytes.
        type("H\u00e9\n");
        Gui.menu(edit, "File", "Save As...");
        Gui.chooseFile(new File(dir, "out.txb").getPath());
        Gui.idle(edit);
        assertArrayEquals(new byte[] {(byte) 0xFB, (byte) 0x93, (byte) 0x0A}, read("out.txb"));
        assertEquals("TXBEdit - out.txb", edit.getTitle());

        Gui.menu(edit, "File", "Save As Text...");
        Gui.chooseFile(new File(dir, "out.txt").getPath());
        Gui.idle(edit);
        // Save As Text writes a plain copy but leaves the title on the .txb file.
        assertEquals("TXBEdit - out.txb", edit.getTitle());
        // read gives raw bytes and new String decodes them with the platform's default charset.
        assertEquals("H\u00e9\n", new String(read("out.txt")));

        Gui.menu(edit, "File", "Open Text...");
        Gui.chooseFile(file("plain.txt", "plain\n".getBytes()));
        Gui.idle(edit);
        assertEquals("plain\n", text.getText());

        Gui.menu(edit, "File", "Open...");
        Gui.chooseFile(new File(dir, "out.txb").getPath());
        Gui.idle(edit);
        // Reopening out.txb gives the accented character back, so it survives the TXB write and
        // read.
        assertEquals("H\u00e9\n", text.getText());
    }
}
