package pr.fileViewer;

/**
 * A viewer plug-in: shows the given file and tells the monitor when it is finished with it.
 */
public interface FileViewer {

   public abstract void execute(String fileName, String options, ViewerMonitor monitor);

}
