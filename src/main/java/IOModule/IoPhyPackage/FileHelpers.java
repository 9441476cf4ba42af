/*
 * Resolves fixed file names inside the app's private files folder, taken from ApplicationPV's
 * singleton context, and checks whether a file can be opened.
 */
package IOModule.IoPhyPackage;

import com.melnerix.androidpv.ApplicationPV;

import java.io.File;
import java.io.FileInputStream;

public class FileHelpers
{
    static String LOG_TAG = "PV> FileHelpers";
    /**
     * Each constant selects one fixed file name in GetPath.
     */
    public enum FileSelected {
        PrivateDb,
        shaded_cell,
        stable,
        PublicDb
    }

    public static File GetPath(FileSelected pathFile)
    {
        File stPath = new File(ApplicationPV.getSingletonContext().getFilesDir().getAbsolutePath());
        File exPath = null;
        // Every constant has a case, so any constant yields a non-null file; a null argument
        // throws when switched on.
        switch (pathFile)
        {
            case PublicDb:
                exPath = new File(stPath, "PublicPvDb.sqlite.mp3");
                break;
            case PrivateDb:
                exPath = new File(stPath, "PrivatePvDb.sqlite.mp3");
                break;
            case shaded_cell:
                exPath = new File(stPath, "shaded_cell.aul");
                break;
            case stable:
                exPath = new File(stPath, "stable.aul");
                break;

        }
        return exPath;
    }

    public static Boolean fileExists(File flIn){
        try{
            // Opening and closing at once tests readability: a missing file, a directory or a file
            // without read permission all give false.
            new FileInputStream(flIn).close();
        }
        catch(Exception ex)
        {
            return false;
        }
        return true;
    }



}
