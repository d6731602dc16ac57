/*
 * Each test builds actions.pak from the empty template with one entry, note.txt, holding "note".
 * It then starts the frame with an association that runs a shell script on .txt entries, using dir
 * as the temp directory. Afterwards the entry is extracted again to see whether the edited temp
 * file went back, as the action's edit state decides.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pr.associations.Action;
import pr.associations.ProgramAction;
import pr.dialogs.QuestionDialog;
import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.HFDDescribedFile;

/**
 * Action menu items running an external program on an entry; Save Changes decides whether the
 * edited temp file goes back into the package.
 */
public class PackafiedFrameActionsTest {

    File dir;
    String pak;
    PackafiedFrame frame;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("actions").toFile();
        pak = PackafiedFrameReadersTest.copyTemplate("empty.pak", "actions.pak");
        EditablePackageFile epf = HFDDescribedFile.newHFD(pak, Gui.RUN + "/hfd/pak.hfd");
        epf.openFile();
        epf.refreshList();
        File txt = new File(dir, "note.txt");
        Files.write(txt.toPath(), "note".getBytes());
        // The source file is deleted once added, so any .txt file left in dir later can only come
        // from the action.
        epf.addFiles(new String[] {txt.getPath()}, new String[] {"note.txt"});
        epf.closeFile();
        txt.delete();
    }

    @After
    public void close() {
        frame.dispose();
    }

    /** Starts the frame with one association for .txt running the script, and selects the entry. */
    void start(String script, int editState) throws Exception {
        File program = new File(dir, "edit.sh");
        // The script appends to the file named by its first argument; echo -n adds no newline, so
        // an edited entry reads exactly "note edited".
        Files.write(program.toPath(), ("#!/bin/sh\n" + script + "\n").getBytes());
        // The script is run as a program, so it needs execute permission.
        program.setExecutable(true);
        frame = Gui.startWithAction(pak, dir, "txt", new ProgramAction("Edit", editState, program.getPath(), ""));
    }

    String entry() throws Exception {
        return new String(Gui.firstEntry(pak, new File(dir, "entry.out")));
    }

    @Test
    public void alwaysPutsTheEditedFileBackAndDeletesTheTempFile() throws Exception {
        start("echo -n ' edited' >> \"$1\"", Action.EDIT_ALWAYS);
        Gui.menu(frame, "Action", "Edit");
        Gui.actionFinished(frame);
        assertEquals("note edited", entry());
        // dir is also the temp directory, so zero .txt files there means the extracted copy was
        // removed.
        assertEquals(0, dir.listFiles(f -> f.getName().endsWith(".txt")).length);
    }

    @Test
    public void neverLeavesThePackageAsItWas() throws Exception {
        start("echo -n ' edited' >> \"$1\"", Action.EDIT_NEVER);
        Gui.menu(frame, "Action", "Edit");
        Gui.actionFinished(frame);
        assertEquals("note", entry());
    }

    @Test
    public void promptAsksOnceEvenWhenCloseIsPressedBeforeTheProgramEnds() throws Exception {
        // The one-second sleep keeps the program running, so Close on the waiting dialog and Yes
        // on the question both come before the script ends.
        start("sleep 1; echo -n ' edited' >> \"$1\"", Action.EDIT_PROMPT);
        Gui.menu(frame, "Action", "Edit");
        Dialog waiting = Gui.dialog("Packafied", PackafiedActionWaitingDialog.class);
        Gui.press(waiting, "Close");
        Gui.press(Gui.dialog("Packafied", QuestionDialog.class), "Yes");
        // Two seconds outlast the script, so a second question, if the program asked one, would be
        // showing by the check below.
        Thread.sleep(2000); // the program ends now
        Gui.idle(frame);
        assertFalse(Gui.find(Window.getWindows(), Dialog.class));
        assertEquals("note", entry());
    }
}
