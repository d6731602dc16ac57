import java.awt.EventQueue;
import java.awt.Frame;

/**
 * Test helper run in a process of its own: starts Packafied, prints its window bounds, moves it
 * when asked, then closes it with the close box.
 */
public class ExitDriver {

    public static void main(final String[] args) throws Exception {
        new Thread(new Runnable() {
            public void run() {
                Packafied.main(new String[0]);
            }
        }).start();
        Frame frame = null;
        while (frame == null) {
            Thread.sleep(50);
            Frame[] frames = Frame.getFrames();
            for (int i = 0; i < frames.length; i++)
                if (frames[i] instanceof PackafiedFrame && frames[i].isShowing())
                    frame = frames[i];
        }
        // The X server reports the window's place a little after it shows or moves.
        Thread.sleep(500);
        Gui.sync();
        final Frame f = frame;
        System.out.println("BOUNDS " + f.getBounds());
        if (args.length > 0) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    f.setBounds(30, 40, 500, 300);
                }
            });
            Thread.sleep(500);
        }
        Gui.closeBox(f);
        Thread.sleep(5000);
        System.exit(3); // still running: the close box did not end the program
    }
}
