/*
 * Copies a bundled database from the app's assets to its target path when no file exists there
 * yet, and reports success as a Boolean.
 */
package IOModule.IoPhyPackage;

import android.util.Log;

import com.melnerix.androidpv.ApplicationPV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class dataBaseCopier {
    static String LOG_TAG = "class:dataBaseCopier";

    /**
     * Returns false and logs when the copy throws; an existing file counts as success without
     * copying.
     */
    public static Boolean copyDataBaseFromAssets(FileHelpers.FileSelected file)
    {
        try{
            createDataBase(file);
        }catch(Exception ex)
        {
            Log.e(LOG_TAG, "copyDataBaseFromAssets> Exception " + ex.toString());
            return false;
        }
        return true;
    }

    private static void createDataBase(FileHelpers.FileSelected file) throws Exception
    {
        // An existing database file is never overwritten.
        File fl = FileHelpers.GetPath(file);
        boolean dbExist = FileHelpers.fileExists(fl);
        if(!dbExist){
            try {
                copyDataBase(file);
            } catch (IOException e){
                throw new Exception("Error copying database> " + e.toString());
            }
        }
    }

    private static void copyDataBase(FileHelpers.FileSelected file) throws IOException
    {
        File fl = FileHelpers.GetPath(file);
        // The asset is looked up by the target file's name alone.
        InputStream myInput = ApplicationPV.getSingletonContext().getAssets().open(fl.getName());
        String outFileName = FileHelpers.GetPath(file).getAbsolutePath();
        OutputStream myOutput = null;
        try {
            myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } finally {
            if (myOutput != null)
                myOutput.close();
            myInput.close();
        }
    }
}
