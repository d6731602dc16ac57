/*
 * CustomPackageFile throws this for each reflection or I/O failure; it adds no state of its own.
 */
package pr.packageFileReader.custom;

import pr.packageFileReader.PackageFileException;

public class ReflectPackageFileException extends PackageFileException
{
  public ReflectPackageFileException()
  {
    super();
  }

  public ReflectPackageFileException(String s)
  {
    super(s);
  }
}
