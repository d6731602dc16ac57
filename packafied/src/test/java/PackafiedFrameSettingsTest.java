/*
 * Drives the main window's File > Options and File > Associations dialogs through the Gui helper
 * and checks what each choice changes afterwards. Each window test starts a frame into the shared
 * frame field, which close() disposes after the test. opens() tries a copy of a template package
 * to show whether the current readers accept it, and row() finds an option row by the start of its
 * text. The last test needs no window: it writes an AssocList to a file and reads it back field by
 * field.
 */
import static org.junit.Assert.*;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.List;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import pr.associations.Action;
import pr.associations.AssocList;
import pr.associations.Association;
import pr.associations.AssociationFileFilter;
import pr.associations.ClassViewerAction;
import pr.associations.ProgramAction;

/**
 * File > Options and File > Associations in the main window.
 */
public class PackafiedFrameSettingsTest {

    /**
     * Set by each test that starts a window and left null by the file round-trip test, which is
     * why close() checks it before disposing.
     */
    PackafiedFrame frame;

    @After
    public void close() {
        if (frame != null)
            frame.dispose();
    }

    /** Opens the template copy and tells whether a reader took it. */
    boolean opens(String template, String name) throws Exception {
        // pak is final because the anonymous Runnable below reads it.
        final String pak = PackafiedFrameReadersTest.copyTemplate(template, name);
        Gui.later(new Runnable() {
            public void run() {
                frame.openFile(pak);
            }
        });
        // The title ends with the package name only when a reader took the file. Otherwise the
        // test expects the Packafied message about an unknown format and answers it before waiting
        // for the frame to go idle.
        boolean opened = frame.getTitle().endsWith(name);
        if (!opened)
            Gui.message("Packafied"); // unknown format
        Gui.idle(frame);
        return opened;
    }

    /**
     * Returns the index of the first row whose text begins with start, so "HFD Directory" matches
     * the row "HFD Directory: <path>" whatever its value. With no match the test fails through
     * AssertionError instead of getting -1.
     */
    int row(List rows, String start) {
        for (int i = 0; i < rows.getItemCount(); i++)
            if (rows.getItem(i).startsWith(start))
                return i;
        throw new AssertionError("no row " + start);
    }

    @Test
    public void optionsTakeExistingDirectoriesAndOKAppliesThem() throws Exception {
        frame = Gui.startFrame(null);
        // A fresh, empty temporary directory, so once it is the HFD Directory no reader can take a
        // package.
        File empty = Files.createTempDirectory("nohfd").toFile();

        Gui.menu(frame, "File", "Options...");
        Dialog options = Gui.dialog("Packafied Options");
        List rows = Gui.list(options);
        Gui.activate(rows, row(rows, "HFD Directory"));
        Dialog text = Gui.dialog("Options...");
        // An option's dialog takes input while the modal Options dialog is up.
        assertTrue(Gui.takesInput(text));
        // A path that does not exist is refused: an Error dialog appears, and after its OK the
        // option's text dialog comes back for a second try.
        Gui.enter(text, new File(empty, "missing").getPath());
        Dialog error = Gui.dialog("Error");
        assertTrue(Gui.takesInput(error));
        Gui.press(error, "OK");
        text = Gui.dialog("Options...");
        Gui.enter(text, empty.getPath());
        Gui.sync();
        // The row shows the option name, a colon and the value just entered.
        assertEquals("HFD Directory: " + empty.getPath(), rows.getItem(row(rows, "HFD Directory")));

        // With no saved value, Automatic File Loading starts on its default, Yes.
        Gui.activate(rows, row(rows, "Automatic File Loading"));
        Dialog yesNo = Gui.dialog("Options...");
        assertTrue(((Checkbox) Gui.find(yesNo, Checkbox.class, "#0")).getState());
        Gui.press(yesNo, "OK");
        Gui.sync();
        assertEquals("Automatic File Loading: true", rows.getItem(row(rows, "Automatic File Loading")));
        // The Options dialog's OK applies the edited values; the rows above already changed before
        // it was pressed.
        Gui.press(options, "OK");
        Gui.idle(frame);

        // The readers now come from the new, empty HFD directory.
        assertFalse(opens("empty.pak", "options.pak"));
    }

    @Test
    public void cancelledOptionsChangeNothing() throws Exception {
        frame = Gui.startFrame(null);
        Gui.menu(frame, "File", "Options...");
        Dialog options = Gui.dialog("Packafied Options");
        List rows = Gui.list(options);
        Gui.activate(rows, row(rows, "HFD Directory"));
        // Cancelling an option's dialog leaves its row as it was.
        Gui.press(Gui.dialog("Options..."), "Cancel");
        // After a cancelled dialog the option opens a new one, which stores what is entered.
        Gui.activate(rows, row(rows, "HFD Directory"));
        String nohfd = Files.createTempDirectory("nohfd").toString();
        Gui.enter(Gui.dialog("Options..."), nohfd);
        Gui.sync();
        assertEquals("HFD Directory: " + nohfd, rows.getItem(row(rows, "HFD Directory")));
        Gui.activate(rows, row(rows, "Automatic File Loading"));
        Gui.press(Gui.dialog("Options..."), "Cancel");
        // Cancelling the whole Options dialog drops the HFD Directory entered above, so empty.pak
        // still opens with the old readers.
        Gui.press(options, "Cancel");
        Gui.idle(frame);
        assertTrue(opens("empty.pak", "cancelled.pak"));
    }

    @Test
    public void associationsAreAddedEditedAndOfferedInTheActionMenu() throws Exception {
        frame = Gui.startFrame(null);
        Gui.menu(frame, "File", "Associations...");
        Dialog assocs = Gui.dialog("Packafied Associations");
        // Builds one association: a description, the extension filter with "txt", then three
        // actions named Action A, B and C that each run cat.
        Gui.press(assocs, "Add");
        Dialog assoc = Gui.dialog("Edit Association");
        Gui.field(assoc, 0).setText("PAK entries");
        Gui.choose((Choice) Gui.find(assoc, Choice.class, "#0"), AssociationFileFilter.EXTENSION_FILTER);
        Gui.field(assoc, 1).setText("txt");
        for (int i = 0; i < 3; i++) {
            Gui.press(assoc, "Add");
            Dialog action = Gui.dialog("Edit Action");
            Gui.field(action, 0).setText("Action " + "ABC".charAt(i));
            Gui.field(action, 1).setText("cat");
            Gui.press(action, "OK");
        }
        List actions = Gui.list(assoc);
        assertEquals(3, actions.getItemCount());
        // Removing the middle one selects the row that took its place, so a second remove works.
        Gui.select(actions, 1);
        // With rows A, B, C and row 1 selected, the first Remove drops B and C moves into row 1
        // still selected. The second Remove then drops C, leaving only A.
        Gui.press(assoc, "Remove");
        Gui.press(assoc, "Remove");
        Gui.sync();
        assertEquals(1, actions.getItemCount());
        assertEquals("Action A", actions.getItem(0));
        Gui.press(assoc, "OK");
        Gui.press(assocs, "OK");
        Gui.idle(frame);

        // Builds assoc.pak holding one entry, readme.txt, written through the pak.hfd description
        // so the txt association matches it.
        final String pak = PackafiedFrameReadersTest.copyTemplate("empty.pak", "assoc.pak");
        pr.packageFileReader.EditablePackageFile epf =
                pr.packageFileReader.HFDDescribedFile.newHFD(pak, Gui.RUN + "/hfd/pak.hfd");
        epf.openFile();
        epf.refreshList();
        File txt = new File("assoc.txt");
        Files.write(txt.toPath(), "x".getBytes());
        epf.addFiles(new String[] {txt.getPath()}, new String[] {"readme.txt"});
        epf.closeFile();
        // other.pak, another copy of empty.pak, must open before assoc.pak is opened through
        // Gui.open.
        assertTrue(opens("empty.pak", "other.pak"));
        Gui.open(frame, pak);
        Gui.select(Gui.list(frame), 0);
        // Selecting the txt entry fills the Action menu, the fourth menu, with the association's
        // remaining action, and the menu is enabled.
        assertEquals("Action A", frame.getMenuBar().getMenu(3).getItem(0).getLabel());
        assertTrue(frame.getMenuBar().getMenu(3).isEnabled());
    }

    @Test
    public void theAssociationsFileKeepsEveryField() throws Exception {
        // One association with a start-of-name filter and one action of each kind, each with its
        // own editable state and arguments, so a field lost by writeFile or createFromFile fails
        // an assertion.
        AssocList assocs = new AssocList();
        Association a = new Association(new AssociationFileFilter(AssociationFileFilter.START_FILTER, "read"), "Readmes");
        a.addAction(new ProgramAction("Edit", Action.EDIT_ALWAYS, "vi", "-n"));
        a.addAction(new ClassViewerAction("View", Action.EDIT_NEVER, "viewers/TextEditApp", "opts"));
        assocs.addAssociation(a);
        File f = File.createTempFile("assoc", ".dat");
        assocs.writeFile(f.getPath());

        // After reading back through the static createFromFile, the actions keep their order and
        // class: index 0 is still the ProgramAction and index 1 the ClassViewerAction.
        Association read = AssocList.createFromFile(f.getPath()).getAssociation(0);
        assertEquals("Readmes", read.getDescription());
        assertEquals(AssociationFileFilter.START_FILTER, read.getFilter().getFilterType());
        assertEquals("read", read.getFilter().getFilterString());
        ProgramAction edit = (ProgramAction) read.getAction(0);
        assertEquals("Edit", edit.getDescription());
        assertEquals(Action.EDIT_ALWAYS, edit.getEditableState());
        assertEquals("vi", edit.getProgram());
        assertEquals("-n", edit.getArgs());
        ClassViewerAction view = (ClassViewerAction) read.getAction(1);
        assertEquals("View", view.getDescription());
        assertEquals(Action.EDIT_NEVER, view.getEditableState());
        assertEquals("viewers/TextEditApp", view.getClassFile());
        assertEquals("opts", view.getArgs());
    }
}
