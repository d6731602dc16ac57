/*
 * Abstract base that reflectively loaded plug-ins extend; they need a matching one-String
 * constructor.
 */
package pr.packageFileReader.custom;

import pr.packageFileReader.EditablePackageFile;

public abstract class ReflectPackageFile extends EditablePackageFile
{
    protected final double VERSION = 0.5;

    public ReflectPackageFile(String fileName)
    {
        super(fileName);
    }
}
