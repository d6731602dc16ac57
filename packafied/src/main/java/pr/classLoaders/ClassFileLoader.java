package pr.classLoaders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads classes from a directory of .class files or from a jar, asking the program's own loader
 * first, so classes the program has (the pr.* ones) stay the program's. The jar is opened for
 * each class read, so classes still load after close().
 */
public class ClassFileLoader extends ClassLoader {

   private String directory;

   /**
    * A null name, as File.getParent gives for a bare file name, means the current directory.
    */
   public ClassFileLoader(String dirOrJar) throws IOException {
	super(ClassFileLoader.class.getClassLoader());
	if (dirOrJar == null) {
	   dirOrJar = ".";
	}
	if (!new File(dirOrJar).exists()) {
	   throw new FileNotFoundException("ClassFileLoader - " + dirOrJar + " not found");
	}
	directory = dirOrJar;
   }

   public String getDirectory() {
	return directory;
   }

   public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
	Class c = findLoadedClass(name);
	if (c == null) {
	   try {
		c = getParent().loadClass(name);
	   }
	   catch (ClassNotFoundException e) {
		byte[] data = readClass(name);
		c = defineClass(name, data, 0, data.length);
	   }
	}
	if (resolve) {
	   resolveClass(c);
	}
	return c;
   }

   private byte[] readClass(String name) throws ClassNotFoundException {
	String path = name.replace('.', '/') + ".class";
	try {
	   File dir = new File(directory);
	   if (dir.isDirectory()) {
		return readAll(new FileInputStream(new File(dir, path)));
	   }
	   ZipFile jar = new ZipFile(dir);
	   try {
		ZipEntry entry = jar.getEntry(path);
		if (entry == null) {
		   throw new ClassNotFoundException(name);
		}
		return readAll(jar.getInputStream(entry));
	   }
	   finally {
		jar.close();
	   }
	}
	catch (IOException e) {
	   throw new ClassNotFoundException(name);
	}
   }

   private static byte[] readAll(InputStream in) throws IOException {
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	byte[] buffer = new byte[4096];
	int n;
	try {
	   while ((n = in.read(buffer)) > 0) {
		out.write(buffer, 0, n);
	   }
	}
	finally {
	   in.close();
	}
	return out.toByteArray();
   }

   /**
    * Nothing stays open between reads, so there is nothing to release.
    */
   public void close() {
   }

}
