/*
 * Static helpers for files on external storage: text and binary read/write, listing by extension,
 * existence checks, deletion and stream copying. The text methods wrap the binary ones, writing
 * UTF-8 bytes and decoding the read bytes as a String. Writes report failure through a Boolean
 * instead of throwing. Copies move data in 2048-byte chunks.
 */
package fileManipulator;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileManipulations 
{
	private static int fileChunkSize = 2048;
	
	public static String getSDcardDirLocation()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * The directory is created only when createDir is true. The returned path never has a trailing
	 * slash.
	 */
	public static String getSDcardDirLocation(final String appendDirectory, final boolean createDir)
	{
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+appendDirectory+"/");
		if (!f.isDirectory() && createDir)
		{
			f.mkdirs();
		}
		// mkdir is retried alone if mkdirs left no directory; the same two-step pattern appears in
		// createDir.
		if (!f.isDirectory() && createDir)
		{
			f.mkdir();
		}
		return f.getAbsolutePath();
	}
	
	public static String createDir(String directoryToCreate)
	{
		File f = new File(directoryToCreate+"/");
		if (!f.isDirectory())
		{
			f.mkdirs();
		}
		if (!f.isDirectory())
		{
			f.mkdir();
		}
		return f.getAbsolutePath();
	}
	
	public static Boolean writeTextFile(final String fileNameAndPath, final String dataIn) throws Exception
	{
		final File f =  new File(fileNameAndPath);
		return writeTextFile(f, dataIn);
	}
	
	public static Boolean writeTextFile(final File fileNameAndPath, final String dataIn) throws Exception
	{
		final byte[] dataIn_byte = dataIn.getBytes("UTF-8");
		return writeBinary(fileNameAndPath, dataIn_byte);
	}
	
	public static String readTextFile(final String fileNameAndPath) throws Exception
	{
		final File f = new File(fileNameAndPath);
		return readTextFile(f);
	}
	
	public static String readTextFile(final File fileNameAndPath) throws Exception
	{
		final byte[] dataRet = readBinary(fileNameAndPath);
		final String str = new String(dataRet);
		return str;
	}
	
	public static Boolean writeBinaryFile(final File fileNameAndPath, final byte[] content) throws Exception
	{	
		return writeBinary(fileNameAndPath, content);
	}
	 
	public static byte[] readBinaryFile(final File fileNameAndPath) throws Exception
	{
		return readBinary(fileNameAndPath);
	}
	
	@SuppressWarnings("resource")
	private static byte[] readBinary(File file) throws Exception 
	{
		// The array is sized from file.length() before reading, and the loop fills it exactly. An
		// empty file yields a zero-length array, and a stream that ends early throws IOException.
		final byte[] result = new byte[(int)file.length()];
		InputStream input = null;
	    int totalBytesRead = 0;
	    try 
	    {
	    	input = new BufferedInputStream(new FileInputStream(file));
	    	while (totalBytesRead < result.length) 
	    	{
	    		final int bytesRemaining = result.length - totalBytesRead;
	    		final int bytesRead = input.read(result, totalBytesRead, bytesRemaining); 
	    		if (bytesRead < 0)
	    		{
	    			throw new IOException("File ended early");
	    		}
	    		totalBytesRead = totalBytesRead + bytesRead;
	      }
	    }
	    finally 
	    {
	    	if (input != null)
	    		input.close();
	    }
	    return result;
	}
	
	/**
	 * Any failure while opening, writing or closing returns false instead of propagating. Data
	 * goes out in chunks of fileChunkSize: 5000 bytes are written as 2048, 2048 and 904.
	 */
	private static Boolean writeBinary (final File file, final byte[] aInput) throws Exception 
	{
		Boolean retData = true;
	    OutputStream output = null;
	    try 
	    {
	    	final FileOutputStream fOutStream = new FileOutputStream(file.getAbsoluteFile());
	    	output = new BufferedOutputStream(fOutStream);
	    	final byte[] buffer = new byte[fileChunkSize];
	    	int writeSize=0;
	    	while (writeSize<aInput.length)
			{
	    		int lenght = aInput.length - writeSize;
				if (lenght>fileChunkSize) lenght = fileChunkSize;
				System.arraycopy( aInput, writeSize, buffer, 0, lenght);
				output.write(buffer,0,lenght);
				writeSize = writeSize + lenght;
			}
	    	output.flush();
	    }
	    catch (Exception e)
	    {
	    	// failures are reported through the return value
	    	retData = false;
	    }
	    finally 
	    {
	    	try
	    	{
	    		if (output!=null) output.close();
	    	}
	    	catch (Exception e)
	    	{
	    		retData = false;
	    	}
	    }
	    return retData;
	}
	 
	public static Boolean deleteFile(final File p_Datafile) 
	{	
		return p_Datafile.delete();
	}
	
	public static Boolean renameFile(final File file, final File newFile) 
	{
	  return file.renameTo(newFile);
	}
	
	/**
	 * A null dirPath means the external storage root. Only visible, readable, non-directory files
	 * are kept. With a filter, a file is added once per matching entry, so a repeated extension in
	 * the filter adds the file twice.
	 */
	public static List<File> getFilesInDirectory(final String[] fileExtensionFilter /* can be null */, final String dirPath /* can be null */, final boolean createDirIfItDoesNotExist)
	{
		File f = null;
		if (dirPath == null)
		{
			f = new File(FileManipulations.getSDcardDirLocation());
		}
		else
		{
			f = new File(dirPath);
		}
		if (createDirIfItDoesNotExist)
		{
			f.mkdirs();
		}
		final File[] files = f.listFiles();
		final List<File> retFiles = new ArrayList<File>();
		if(files != null)
		{
			
			for(int i = 0; i < files.length; i++)
			{
				
				final File file = files[i];
				
				if(!file.isHidden() && file.canRead() && !file.isDirectory())
				{
					if (fileExtensionFilter != null)
					{
						for (final String str : fileExtensionFilter)
						{
							if (str.equalsIgnoreCase(FileManipulations.fileExtension(file.getAbsolutePath())) )
							{
								retFiles.add(file);
							}
						}
					}
					else
					{
						retFiles.add(file);
					}
				}
			}
		}
		return retFiles;
	}
	
	/**
	 * Lists the external storage root, creating it if missing.
	 */
	public static List<File> getFilesInDirectory(final String[] fileExtensionFilter)
	{
		return FileManipulations.getFilesInDirectory(fileExtensionFilter,null, true);
	}
	 
	/**
	 * An extension is returned only when the whole string has exactly one dot: "a.txt" gives
	 * "txt", while "a.b.txt" or "noext" give "". Because full paths are passed in, a dot in a
	 * directory name also produces "".
	 */
	public static String fileExtension(String filename)
	{
		final String[] filenameArray = filename.split("\\.");
		String extension = "";
		if(filenameArray.length == 2)
		{
		extension = filenameArray[1];
		}
		return extension;
	}
	
	public static Boolean hasFileAppropriateExtension(String file, String extension)
	{
		return fileExtension(file.toUpperCase()).equals(extension.toUpperCase());
	}
	
	public static Boolean hasFileAppropriateExtension(String file, String extension, Boolean extensionCaseMatters)
	{
		return extensionCaseMatters ? fileExtension(file).equals(extension) : fileExtension(file.toUpperCase()).equals(extension.toUpperCase());
	}
	
	/**
	 * Existence is tested by opening the file for reading, so an existing unreadable file reports
	 * false.
	 */
	public static Boolean fileExists(File flIn)
	{
		Boolean retVal = false;
		InputStream in = null;
		try
		{
			in = new FileInputStream(flIn);
			retVal = true;
		}
		catch (Exception e)
		{         
			retVal = false;
		} 
		finally 
		{
			try
			{
				if (in!=null) in.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
			}
	    }
		return retVal;
	}
	
	/**
	 * Reads until end of stream without closing it and decodes with the platform default charset.
	 */
	public static String readBytesFromStream(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream( );
	  byte[] buffer = new byte[fileChunkSize];
	  while ( true )
	  {
	    int length = inputStream.read(buffer);
	    if ( length == -1 )
	      break;
	    baos.write(buffer, 0, length);
	  }
	  return new String(baos.toByteArray());
	}
	
	public static void deleteDirectory(File flIn) throws Exception
	{
		DeleteRecursive(flIn);
	}
	
	private static void DeleteRecursive(File fileOrDirectory) 
	{
	    File[] children = fileOrDirectory.listFiles();
	    if (fileOrDirectory.isDirectory() && children != null)
	    {
	        for (File child : children)
	        {
	        	child.delete();
	            DeleteRecursive(child);
	        }
	    }
	    fileOrDirectory.delete();
	}
	
	/**
	 * Copies until read returns 0 or -1, then closes both streams even if copying throws.
	 */
	public static void copyStreamToStream(final InputStream myInput, final OutputStream outStream) throws IOException
	{ 
    	byte[] buffer = new byte[fileChunkSize];
    	int length;

    	try
    	{
    		//copy the file content in bytes 
    		while ((length = myInput.read(buffer))>0)
    		{
    			outStream.write(buffer, 0, length);
    		}

    		outStream.flush();
    	}
    	finally
    	{
    		//Close the streams
    		outStream.close();
    		myInput.close();
    	}
    }
	
	 /**
	  * IOExceptions while copying are printed, not thrown. The input stream is always closed, and
	  * the File object is returned even if writing stopped partway.
	  */
	 public static File CreateFileFromStream(InputStream inputStream, String path) throws IOException 
     { 
		File myFile=null;
    	 OutputStream out = null;
    	 try {
          myFile = new File(path);
         out = new FileOutputStream(myFile);
         byte[] buf = new byte[2048];int len;
         while ( ( len = inputStream.read(buf) ) != -1 )
         {
             out.write(buf, 0, len);
         }
     }
     catch (IOException e) 
     {
         e.printStackTrace();
     }
     finally 
     {
         // Ensure that the InputStreams are closed even if there's an exception.
         try {
             if ( inputStream != null ) {
            	 inputStream.close();
             }
            
         }
         catch ( IOException e ) {
             e.printStackTrace();
         }

         try {
             if ( out != null ) {
                 out.close();
             }
         }
         catch ( IOException e ) {
             e.printStackTrace();
         }
     }
		return myFile;
}
}
