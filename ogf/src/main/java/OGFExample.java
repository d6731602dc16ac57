/*
 * Opens the OGF file named by the first argument, prints the number of mip levels and each level's
 * size, and shows one canvas per level in a row. A file that is not OGF brings a message box and
 * exit status 1. Closing the window exits with status 0.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import pr.image.ogf.OGFFormatException;
import pr.image.ogf.OGFImageSource;
import pr.utils.GUIUtils;

/**
 * Example of the OGF library: prints the mip levels of the OGF file given on the command line
 * and shows their images in a window.
 */
public class OGFExample {

  public static void main(String[] args) throws IOException {
    // With no argument, args[0] throws ArrayIndexOutOfBoundsException before any window is made.
    Frame frame = new Frame("OGF - " + args[0]);
    frame.addWindowListener(new ExampleWindowAdapter());
    OGFImageSource ogf;
    try {
      ogf = new OGFImageSource(args[0]);
    } catch (OGFFormatException e) {
      GUIUtils.msgBox(frame, args[0] + ": " + e.getMessage(), "OGF");
      System.exit(1);
      // The return after System.exit lets the compiler see ogf as assigned on every path that goes
      // on.
      return;
    }
    System.out.println(ogf.getNumMipMapLevels() + " mip levels");
    frame.setLayout(new FlowLayout());
    for (int i = 0; i < ogf.getNumMipMapLevels(); i++) {
      System.out.println("level " + i + ": " + ogf.getMipMapWidth(i) + " x " + ogf.getMipMapHeight(i));
      // Each level gets a canvas sized to that level's width and height.
      frame.add(new ImageCanvas(ogf.getImage(i), ogf.getMipMapWidth(i), ogf.getMipMapHeight(i)));
    }
    frame.pack();
    frame.show();
  }

  static class ImageCanvas extends Canvas {
    private Image image;

    ImageCanvas(Image image, int width, int height) {
      this.image = image;
      setSize(new Dimension(width, height));
    }

    public void paint(Graphics g) {
      // Passing the canvas as observer repaints it while the image is still being produced.
      g.drawImage(image, 0, 0, this);
    }
  }

  static class ExampleWindowAdapter extends WindowAdapter {
    public void windowClosing(WindowEvent e) {
      System.exit(0);
    }
  }
}
