import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

import java.nio.file.Files;

import pr.associations.Action;
import pr.associations.AssocList;
import pr.associations.Association;
import pr.associations.AssociationFileFilter;
import pr.configList.ConfigList;
import pr.dialogs.MessageDialog;
import pr.packageFileReader.EditablePackageFile;
import pr.packageFileReader.HFDDescribedFile;

/**
 * Test helper: finds the program's windows and works their buttons and fields as a user would,
 * through the listeners the program registered.
 */
public class Gui {

    /** Runs the task on a thread of its own, so a modal dialog it shows does not hold the test. */
    public static Thread start(Runnable task) {
        Thread t = new Thread(task);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The run layout that the build lays out at the root. */
    public static final String RUN = new File(System.getProperty("basedir"), "../run").getAbsolutePath();

    /**
     * Starts PackafiedFrame as the program does, in the working directory, with a packafied.cfg
     * that points its HFD and template folders at the run layout, and no associations.
     */
    public static PackafiedFrame startFrame(String settings) throws Exception {
        return startFrame(settings, new AssocList());
    }

    /** The same, with the associations. */
    public static PackafiedFrame startFrame(String settings, AssocList associations) throws Exception {
        ConfigList config = new ConfigList();
        config.setValue("HFD Directory", RUN + "/hfd");
        config.setValue("Template Directory", RUN + "/templates");
        config.setValue("Loader Class Directory", RUN + "/loaders");
        config.setValue("File Viewer Class Directory", RUN + "/viewers");
        config.writeFile("packafied.cfg");
        associations.writeFile("associations.dat");
        if (settings != null) {
            FileWriter w = new FileWriter("packafied.cfg", true);
            w.write(settings);
            w.close();
        }
        final PackafiedFrame[] frame = new PackafiedFrame[1];
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new PackafiedFrame();
                frame[0].show();
            }
        });
        return frame[0];
    }

    /** Opens the package in the frame as File > Open does once the file is chosen. */
    public static void open(final PackafiedFrame frame, final String pak) throws Exception {
        later(new Runnable() {
            public void run() {
                frame.openFile(pak);
            }
        });
        idle(frame);
    }

    /**
     * Starts the frame with the temp directory and one association running the action on files
     * with the extension, opens the package and selects its first entry.
     */
    public static PackafiedFrame startWithAction(String pak, File temp, String ext, Action action) throws Exception {
        Association a = new Association(new AssociationFileFilter(AssociationFileFilter.EXTENSION_FILTER, ext), ext);
        a.addAction(action);
        AssocList assocs = new AssocList();
        assocs.addAssociation(a);
        PackafiedFrame frame = startFrame("Temp Directory=" + temp + "\n", assocs);
        open(frame, pak);
        select(list(frame), 0);
        return frame;
    }

    /** Waits for the action to end: the waiting dialog gone and the frame usable. */
    public static void actionFinished(PackafiedFrame frame) throws Exception {
        for (int i = 0; i < 100 && find(Window.getWindows(), PackafiedActionWaitingDialog.class); i++)
            Thread.sleep(50);
        idle(frame);
    }

    /** The bytes of the first entry of the PAK package, extracted to the file. */
    public static byte[] firstEntry(String pak, File out) throws Exception {
        EditablePackageFile epf = HFDDescribedFile.newHFD(pak, RUN + "/hfd/pak.hfd");
        epf.openFile();
        epf.refreshList();
        epf.extractFile(0, out.getPath());
        epf.closeFile();
        return Files.readAllBytes(out.toPath());
    }

    /** Runs the class's main in a process of its own in the folder; it must exit with 0. */
    public static String runJava(File dir, String mainClass, String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = mainClass;
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0)
            throw new AssertionError(out);
        return out;
    }

    /** Answers the next file dialog with the path, as a user choosing that file does; null cancels it. */
    public static void chooseFile(final String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof FileDialog && ws[j].isShowing()) {
                    final FileDialog fd = (FileDialog) ws[j];
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            if (path != null) {
                                File f = new File(path).getAbsoluteFile();
                                fd.setDirectory(f.getParent() + File.separator);
                                fd.setFile(f.getName());
                            }
                            fd.dispose();
                        }
                    });
                    return;
                }
            Thread.sleep(50);
        }
        throw new AssertionError("no file dialog");
    }

    /**
     * Waits until the frame takes input again and the event thread has left every modal dialog,
     * so the menu item that showed one has run to its end.
     */
    public static void idle(Frame f) throws Exception {
        final boolean[] inDialog = new boolean[1];
        for (int i = 0; i < 200; i++) {
            inDialog[0] = false;
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
                    for (int j = 0; j < stack.length; j++)
                        if (stack[j].getClassName().equals("java.awt.Dialog") && stack[j].getMethodName().equals("show"))
                            inDialog[0] = true;
                }
            });
            if (!inDialog[0] && f.isEnabled())
                return;
            Thread.sleep(50);
        }
        String shown = "";
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i].isShowing() && ws[i] instanceof Dialog)
                shown += " [" + ((Dialog) ws[i]).getTitle() + "]";
        throw new AssertionError("the window stays busy:" + shown);
    }

    /** Waits for a showing dialog with the title and returns it. */
    public static Dialog dialog(String title) throws Exception {
        return dialog(title, Dialog.class);
    }

    /** Waits for a showing dialog of the class with the title and returns it. */
    public static Dialog dialog(String title, Class type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] ws = Window.getWindows();
            for (int j = ws.length - 1; j >= 0; j--)
                if (type.isInstance(ws[j]) && ws[j].isShowing() && title.equals(((Dialog) ws[j]).getTitle()))
                    return (Dialog) ws[j];
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Closes the message box with the title, once it shows, with its OK button. */
    public static void message(String title) throws Exception {
        press(dialog(title, MessageDialog.class), "OK");
    }

    /** Presses the button with the label in the window, as its action on the event thread. */
    public static void press(Container w, String label) throws Exception {
        final Button b = (Button) find(w, Button.class, label);
        later(new Runnable() {
            public void run() {
                b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
            }
        });
    }

    /** Whether the window takes the user's input, that is no modal dialog blocks it. */
    public static boolean takesInput(Window w) throws Exception {
        sync();
        Method blocked = Window.class.getDeclaredMethod("isModalBlocked");
        blocked.setAccessible(true);
        return !((Boolean) blocked.invoke(w)).booleanValue();
    }

    /** Runs the task on the event thread and returns once the queue has reached it. */
    static void later(Runnable task) throws Exception {
        EventQueue.invokeLater(task);
        sync();
    }

    /** Returns once the events queued so far have been handled (a modal dialog may still be up). */
    public static void sync() throws Exception {
        EventQueue.invokeAndWait(new Runnable() { public void run() {} });
    }

    /** Types the text into the dialog's first field and presses OK. */
    public static void enter(Dialog d, String text) throws Exception {
        field(d, 0).setText(text);
        press(d, "OK");
    }

    /** Presses the button in the dialog with the title, once it shows. */
    public static void answer(String title, String label) throws Exception {
        press(dialog(title), label);
    }

    /** Chooses the item of the menu in the frame's menu bar, on the event thread. */
    public static void menu(Frame f, String menu, String item) throws Exception {
        MenuBar bar = f.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++)
            if (bar.getMenu(i).getLabel().equals(menu))
                for (int j = 0; j < bar.getMenu(i).getItemCount(); j++) {
                    final MenuItem m = bar.getMenu(i).getItem(j);
                    if (m.getLabel().equals(item)) {
                        later(new Runnable() {
                            public void run() {
                                m.dispatchEvent(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getLabel()));
                            }
                        });
                        return;
                    }
                }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Sets the checkbox item as a click does and tells its listeners. */
    public static void check(final CheckboxMenuItem item, final boolean state) throws Exception {
        later(new Runnable() {
            public void run() {
                item.setState(state);
                item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel(),
                        state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            }
        });
    }

    /** Sets the checkbox as a click does and tells its listeners. */
    public static void check(final Checkbox box, final boolean state) throws Exception {
        later(new Runnable() {
            public void run() {
                box.setState(state);
                box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box,
                        state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            }
        });
    }

    /** Selects the rows of the list (and no others) as clicks do, telling its item listeners. */
    public static void select(final java.awt.List list, final int... rows) throws Exception {
        later(new Runnable() {
            public void run() {
                for (int i = 0; i < list.getItemCount(); i++)
                    list.deselect(i);
                for (int i = 0; i < rows.length; i++) {
                    list.select(rows[i]);
                    list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED, rows[i], ItemEvent.SELECTED));
                }
            }
        });
    }

    /** Double-clicks the row of the list: selects it and tells its action listeners. */
    public static void activate(final java.awt.List list, final int row) throws Exception {
        select(list, row);
        later(new Runnable() {
            public void run() {
                list.dispatchEvent(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, list.getItem(row)));
            }
        });
    }

    /** Picks the item of the choice as a user does, telling its item listeners. */
    public static void choose(final Choice choice, final int index) throws Exception {
        later(new Runnable() {
            public void run() {
                choice.select(index);
                choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getItem(index), ItemEvent.SELECTED));
            }
        });
    }

    /** Whether a window of the class is showing. */
    public static boolean find(Window[] ws, Class type) {
        for (int i = 0; i < ws.length; i++)
            if (type.isInstance(ws[i]) && ws[i].isShowing())
                return true;
        return false;
    }

    /** Closes the window with its close box. */
    public static void closeBox(final Window w) throws Exception {
        later(new Runnable() {
            public void run() {
                w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            }
        });
    }

    /** The first list of the window. */
    public static java.awt.List list(Container w) {
        return (java.awt.List) find(w, java.awt.List.class, "#0");
    }

    /** The n-th text field of the window. */
    public static TextField field(Container w, int n) {
        return (TextField) find(w, TextField.class, "#" + n);
    }

    /** The first component of the class with the label, or the n-th for "#n". */
    public static Component find(Container c, Class type, String label) {
        int[] count = {label.startsWith("#") ? Integer.parseInt(label.substring(1)) : -1};
        Component r = find(c, type, label, count);
        if (r == null)
            throw new AssertionError("no " + type.getName() + " " + label);
        return r;
    }

    private static Component find(Container c, Class type, String label, int[] count) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i])) {
                if (count[0] < 0 ? label.equals(((Button) cs[i]).getLabel()) : count[0]-- == 0)
                    return cs[i];
            }
            if (cs[i] instanceof Container) {
                Component r = find((Container) cs[i], type, label, count);
                if (r != null)
                    return r;
            }
        }
        return null;
    }
}
