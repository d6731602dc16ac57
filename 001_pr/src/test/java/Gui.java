import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;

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

    /** Presses the button with the label in the window, on the event thread. */
    public static void press(Container w, String label) throws Exception {
        final Button b = (Button) find(w, Button.class, label);
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
            }
        });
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
                        EventQueue.invokeAndWait(new Runnable() {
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
