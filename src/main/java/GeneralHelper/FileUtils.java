package GeneralHelper;

import fileManipulator.FileManipulations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileUtils
{
    /**
     * Adds every plain file under the given files and directories to result, walking
     * subdirectories. Paths that do not exist add nothing.
     */
    public static void getAllFilesRecursive(File[] files, ArrayList<File> result)
    {
        if (files == null)
            return;
        for (File file : files)
        {
            if (file.isDirectory())
                getAllFilesRecursive(file.listFiles(), result);
            else if (file.isFile())
                result.add(file);
        }
    }

    /**
     * Copies source to destination, overwriting it.
     */
    public static void copyFile(File source, File destination) throws IOException
    {
        FileInputStream in = new FileInputStream(source);
        FileOutputStream out;
        try
        {
            out = new FileOutputStream(destination);
        }
        catch (IOException e)
        {
            in.close();
            throw e;
        }
        // copyStreamToStream closes both streams.
        FileManipulations.copyStreamToStream(in, out);
    }
}
