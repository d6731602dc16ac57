import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;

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
                if (frames[i].isShowing())
                    frame = frames[i];
        }
        final Frame f = frame;
        System.out.println("BOUNDS " + f.getBounds());
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                if (args.length > 0)
                    f.setBounds(30, 40, 500, 300);
                f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
            }
        });
        Thread.sleep(5000);
        System.exit(3); // still running: the close box did not end the program
    }
}
