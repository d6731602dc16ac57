import java.awt.Frame;
import java.awt.TextArea;

import pr.dialogs.QuestionDialog;

/**
 * Test helper run in a process of its own: starts TextEditApp on a file. "first": no TextEdit.cfg
 * yet; moves the window, changes the text, cancels the save prompt of File > Exit, then saves
 * from the close box's prompt. Otherwise: prints the window bounds and leaves by File > Exit,
 * which asks nothing.
 */
public class EditorExitDriver {

    public static void main(final String[] args) throws Exception {
        new Thread(new Runnable() {
            public void run() {
                TextEditApp.main(new String[] {args[0]});
            }
        }).start();
        boolean first = args[1].equals("first");
        if (first)
            Gui.message("TextEdit"); // no TextEdit.cfg
        Frame edit = null;
        while (edit == null) {
            Thread.sleep(50);
            Frame[] fs = Frame.getFrames();
            for (int i = 0; i < fs.length; i++)
                if (fs[i].isShowing() && fs[i].getTitle().startsWith("TextEdit - "))
                    edit = fs[i];
        }
        // The X server reports the window's place a little after it shows or moves.
        Thread.sleep(500);
        Gui.sync();
        System.out.println("BOUNDS " + edit.getBounds());
        if (first) {
            edit.setBounds(30, 40, 300, 200);
            Thread.sleep(500);
            ((TextArea) Gui.find(edit, TextArea.class, "#0")).setText("changed");
            Gui.menu(edit, "File", "Exit");
            Gui.press(Gui.dialog("TextEdit", QuestionDialog.class), "Cancel");
            Gui.sync();
            System.out.println("STILL " + edit.isShowing());
            Gui.closeBox(edit);
            Gui.press(Gui.dialog("TextEdit", QuestionDialog.class), "Yes");
        } else {
            Gui.menu(edit, "File", "Exit");
        }
        Thread.sleep(5000);
        System.exit(3); // still running: closing did not end the program
    }
}
