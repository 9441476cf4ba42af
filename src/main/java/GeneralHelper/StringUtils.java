/*
 * String helpers: cutting text before or after the first match of a substring, reading a whole
 * stream into UTF-8 text, and tests for null, empty or blank strings.
 */
package GeneralHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils
{
    /**
     * Returns the text before the first match of toChar, plus one more character when keepChar is
     * set, e.g. ("key=value","=",true) gives "key=". No match, or a match at index 0, gives "".
     */
    public static String SubstringToChars(String str, String toChar, boolean keepChar)
    {
        int index = str.indexOf(toChar);
        return index > 0 ? keepChar ? str.substring(0,index+1) : str.substring(0,index) : "";
    }

    /**
     * Returns the text after the first match, e.g. ("key=value","=",false) gives "value" and
     * keepChar true gives "=value". It skips exactly one character past the index, and no match or
     * a match at index 0 gives "".
     */
    public static String SubstringFromChar(String str, String toChar, boolean keepChar)
    {
        int index = str.indexOf(toChar);
        return index > 0 ? keepChar ? str.substring(index, str.length()) : str.substring(index+1, str.length()) : "";
    }

    /**
     * Convert input stream into one string.
     *
     * @param inputStream
     * @return  String converted from inputStream
     * @throws IOException
     */
    static public String inputStreamToString(InputStream inputStream) throws IOException
    {
        final int bufferSize = 1024;

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        int length;

        // Reads up to 1024 bytes per call until read returns -1; the stream is left open for the
        // caller.
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }

        // Decoding happens once over all collected bytes, so a multi-byte UTF-8 character split
        // across two chunks still decodes correctly.
        return result.toString("UTF-8");
    }

    public static boolean IsNullOrEmpty(String data){
        if(data == null || data.isEmpty())
            return true;
        return false;
    }

    public static boolean IsNullOrWhiteSpace(String data){
        // trim removes leading and trailing characters up to U+0020, so "  \t" counts as blank.
        if(data == null || data.trim().isEmpty())
            return true;
        return false;
    }
}
