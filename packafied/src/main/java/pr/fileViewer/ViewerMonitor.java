package pr.fileViewer;

import java.util.Hashtable;

/**
 * Handed to a FileViewer by the program that runs it.
 */
public interface ViewerMonitor {

   /**
    * Called by the viewer once it is done with the file.
    */
   public abstract void finished(int code, String fileName);

   /**
    * Properties the program passes on, such as "directory.base", the viewer's load directory.
    */
   public abstract Hashtable getProperties();

}
