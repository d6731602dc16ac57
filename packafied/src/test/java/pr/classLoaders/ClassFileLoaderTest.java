/*
 * Checks that ClassFileLoader loads a compiled plug-in class from a folder outside the class path,
 * defines it itself, and reports a missing class with ClassNotFoundException. The plug-in source
 * is compiled at run time with the system Java compiler into a temporary folder.
 */
package pr.classLoaders;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;

import pr.fileViewer.FileViewer;

public class ClassFileLoaderTest {

    @Test
    public void loadsAClassFromAFolderOffTheClassPath() throws Exception {
        File dir = Files.createTempDirectory("plugins").toFile();
        File src = new File(dir, "Plug.java");
        FileWriter w = new FileWriter(src);
        w.write("public class Plug implements pr.fileViewer.FileViewer {"
                + " public void execute(String f, String o, pr.fileViewer.ViewerMonitor m) {} }");
        w.close();
        // Compiles with the test's own class path so the FileViewer interface resolves; a return
        // code of 0 means the compile succeeded.
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", dir.getPath(), src.getPath());
        assertEquals(0, rc);

        ClassFileLoader loader = new ClassFileLoader(dir.getPath());
        // close() is called before loadClass, and loading still works afterwards.
        loader.close();
        // The class is defined by this loader and not by a parent, so getClassLoader returns the
        // same loader.
        Class c = loader.loadClass("Plug", true);
        assertSame(loader, c.getClassLoader());
        // pr.* comes from the program's own loader, so the plug-in is a FileViewer here.
        assertTrue(c.newInstance() instanceof FileViewer);
        try {
            loader.loadClass("Missing", true);
            fail();
        } catch (ClassNotFoundException e) {
        }
    }
}
