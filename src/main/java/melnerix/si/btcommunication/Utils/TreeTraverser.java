/*
 * Declares an abstract child lookup for a File. preOrderTraversal returns a new empty array for
 * any root and does not call children.
 */
package melnerix.si.btcommunication.Utils;

import java.io.File;

public abstract class TreeTraverser<T>
{
	public abstract Iterable<File> children(File root);

	public File[] preOrderTraversal(T rootDir)
    {
    	File[] list = {};
        return list;
    }
}
