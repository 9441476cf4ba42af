/*
 * Copies a tree from the app's assets to a filesystem directory, recursing into subfolders.
 */
package fileManipulator;

import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AssetManipulator 
{
	public static void copyRecursivelyAssetsToFlash(AssetManager assetManager, String assetSubDirectoryPath, String flashStartDirectoryPath) throws IOException
    {
	    String[] assets = assetManager.list(assetSubDirectoryPath);
    	for (String asset : assets) 
    	{
    	    // An empty path means the asset root, so no leading "/" is added.
    	    String assetPath = assetSubDirectoryPath.isEmpty() ? asset : assetSubDirectoryPath + "/" + asset;
    	    try
    	    {
    	        // Opening a directory path as an asset throws IOException. The catch below relies
    	        // on this to create the folder and recurse into it.
    	        InputStream in = assetManager.open(assetPath);
    	        FileManipulations.CreateFileFromStream(in, flashStartDirectoryPath + "/" + asset);
    	    }
    	    catch (IOException ex)
    	    {
    	    	// not a file, treat it as a directory
    	    	new File(flashStartDirectoryPath + "/" + asset).mkdirs();
    	    	copyRecursivelyAssetsToFlash(assetManager, assetPath, flashStartDirectoryPath + "/" + asset);
    	    }
    	}
    }
}
