import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.Window;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.FileWriter;

import pr.associations.AssocList;
import pr.configList.ConfigList;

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
        ConfigList config = new ConfigList();
        config.setValue("HFD Directory", RUN + "/hfd");
        config.setValue("Template Directory", RUN + "/templates");
        config.setValue("Loader Class Directory", RUN + "/loaders");
        config.setValue("File Viewer Class Directory", RUN + "/viewers");
        config.writeFile("packafied.cfg");
        new AssocList().writeFile("associations.dat");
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

    /** Answers the next file dialog with the path, as a user choosing that file does. */
    public static void chooseFile(final String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof FileDialog && ws[j].isShowing()) {
                    final FileDialog fd = (FileDialog) ws[j];
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            File f = new File(path).getAbsoluteFile();
                            fd.setDirectory(f.getParent() + File.separator);
                            fd.setFile(f.getName());
                            fd.setVisible(false);
                        }
                    });
                    return;
                }
            Thread.sleep(50);
        }
        throw new AssertionError("no file dialog");
    }

    /** Waits until the frame takes input again after a task. */
    public static void idle(Frame f) throws Exception {
        for (int i = 0; i < 200 && !f.isEnabled(); i++)
            Thread.sleep(50);
        EventQueue.invokeAndWait(new Runnable() { public void run() {} });
    }

    /** Waits for a showing dialog with the title and returns it. */
    public static Dialog dialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window[] ws = Window.getWindows();
            for (int j = ws.length - 1; j >= 0; j--)
                if (ws[j] instanceof Dialog && ws[j].isShowing() && title.equals(((Dialog) ws[j]).getTitle()))
                    return (Dialog) ws[j];
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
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

    /** Clicks the button with the mouse, so a window that a modal dialog blocks does not take it. */
    public static void click(Container w, String label) throws Exception {
        Component b = find(w, Button.class, label);
        Point p = b.getLocationOnScreen();
        Robot r = new Robot();
        r.mouseMove(p.x + b.getWidth() / 2, p.y + b.getHeight() / 2);
        r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        r.waitForIdle();
        Thread.sleep(300);
        sync();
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
