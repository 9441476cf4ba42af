/*
 * Storage helpers: builds paths to the app folder on external storage, writes and reads whole
 * files as bytes or UTF-8 text, renames and deletes files, and lists that folder's files by
 * extension. Reads and writes go through the private readBinary and writeBinary, which log
 * failures and answer null or false instead of throwing. Extension checks rely on fileExtension,
 * which only recognises three-character extensions.
 */
package IOModule.IoFileManagerPackage;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileManipulator
{
    /**
     * Log tag shared by every error this class writes.
     */
    private static final String TAG = "PV> FileManipulator";

    ////////////////////////////////////////
    public static final String DEF_TEXT_FILE_TYPE = "aul";
    public static final String DEF_TEXT_FILE_PREFIX = "EuroLinkPV";

    /**
     * Both default types are three letters long, which fits fileExtension, as it finds only
     * extensions of exactly three characters.
     */
    public static final String DEF_GRAPH_FILE_TYPE = "png";
    public static final String DEF_GRAPH_FILE_PREFIX = "PVImage";
    ////////////////////////////////////////

    public static String getSDcardMelnerixDirLocation()
    {
        // The path is only built here; getFilesInDirectory is what creates the folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/EurolinkPV";
    }

    public static String getoldSDcardMelnerixDirLocation()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Melnerix";
    }

    public static  Boolean writeTextFile(File file, String content)
    {
        byte[] dataIn;
        try
        {
            // Encoding is explicitly UTF-8, so the bytes written do not depend on the device
            // default.
            dataIn = content.getBytes("UTF-8");
        }
        catch(Exception ex)
        {
            Log.e(TAG, "content.getBytes(\"UTF-8\") error");
            return false;
        }

        return writeBinary(file, dataIn);
    }

    public static String readTextFile(File file)
    {
        byte[] dataRet = readBinary(file);
        if (dataRet == null)
            return null;

        // On Android the platform default charset is UTF-8, which matches the encoding
        // writeTextFile uses.
        String str = new String(dataRet);

        return str;
    }

    public static Boolean writeBinaryFile(File file, byte[] content)
    {
        return writeBinary(file, content);
    }

    public static byte[] readBinaryFile(File file)
    {
        return readBinary(file);
    }

    private static byte[] readBinary(File file)
    {
        // The buffer size comes from the file length at call time; a missing file reports 0 and
        // then fails to open below, which returns null.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        InputStream aInput = null;

        try
        {
            try
            {
                //use buffering
                aInput = new BufferedInputStream(new FileInputStream(file));
                int read = 0;
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full; reaching end of file first gives -1 and is treated as an error.
                while (read < bytes.length)
                {
                    int numRead = aInput.read(bytes, read, bytes.length - read);
                    if(numRead < 0)
                        throw new IOException("File ended early");
                    read = read + numRead;
                }
            }
            finally
            {
                // Closing in finally runs before the catch blocks below, so the stream is released
                // on both success and failure.
                if (aInput != null)
                    aInput.close();
            }
        }
        catch (FileNotFoundException fex)
        {
            Log.e(TAG, "File not found");
            return null;
        }
        catch (IOException ex)
        {
            Log.e(TAG, ex.getMessage());
            return null;
        }

        // An empty existing file gives a zero-length array, not null.
        return bytes;
    }

    private static Boolean writeBinary(File file, byte[] aInput)
    {
        Boolean retData = true;

        OutputStream output = null;
        try
        {
            try
            {
                // FileOutputStream truncates an existing file on open, so a failure after this
                // point leaves it empty or partly written.
                output = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
                output.write(aInput);
            }
            finally
            {
                // close flushes the buffer, so errors from the actual disk write can surface here;
                // the catches below then report false.
                if (output != null)
                    output.close();
            }
        }
        catch (FileNotFoundException fex)
        {
            Log.e(TAG, "File not found");
            retData = false;
        }
        catch (IOException ex)
        {
            Log.e(TAG, ex.getMessage());
            retData = false;
        }

        return retData;
    }

    public static Boolean deleteFile(File file)
    {
        // Returns File.delete's result boxed; a failed delete gives false, not an exception.
        return file.delete();
    }

    public static Boolean renameFile(File oldFile, File newFile)
    {
        // Returns renameTo's result boxed; false when the rename did not happen.
        return oldFile.renameTo(newFile);
    }

    public static List<File> getFilesInDirectory(String fileFilter)
    {
        File f = new File(getSDcardMelnerixDirLocation());
        // mkdirs creates the folder on first use and its result is ignored; if the folder still
        // cannot be listed, listFiles returns null and the method returns an empty list.
        f.mkdirs();

        File[] files = f.listFiles();
        List<File> retFiles = new ArrayList<File>();

        if(files != null)
        {
            for(int i=0; i<files.length; i++)
            {
                File file = files[i];

                // Only visible, readable, plain files are kept; subfolders are neither returned
                // nor searched.
                if (!file.isHidden() && file.canRead() && !file.isDirectory())
                {
                    if(fileFilter != null)
                    {
                        // fileFilter must match exactly and case-sensitively, e.g. "png" keeps
                        // "a.png" but not "a.PNG"; a null filter keeps every file.
                        if(fileFilter.equals(fileExtension(file.getAbsolutePath())))
                            retFiles.add(file);
                    }
                    else
                        retFiles.add(file);
                }
            }
        }
        return retFiles;
    }

    public static String fileExtension(String filename)
    {
        String[] filenameArray = filename.split("\\.");
        // Returns the text after the last dot only when the fourth-last character is a dot and the
        // name is longer than five characters, e.g. "ab.png" gives "png", while "a.png" (length 5)
        // and "a.jpeg" give "".
        return (filename.length() > 5 && filename.charAt(filename.length()-4) == '.') ? filenameArray[filenameArray.length-1] : "";
    }

    public static Boolean hasFileAppropriateExtension(String filename, String extension)
    {
        // Upper-casing both sides makes the check case-insensitive, e.g. "img.png" matches "PNG".
        return fileExtension(filename.toUpperCase()).equals(extension.toUpperCase());
    }

    public static Boolean hasFileAppropriateExtension(String filename, String extension, Boolean ignoreCase)
    {
        // With ignoreCase false, "img.PNG" does not match "png".
        if(ignoreCase)
            return fileExtension(filename.toUpperCase()).equals(extension.toUpperCase());
        else
            return fileExtension(filename).equals(extension);
    }
}
