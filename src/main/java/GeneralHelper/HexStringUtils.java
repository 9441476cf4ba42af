package GeneralHelper;

public class HexStringUtils
{
    /**
     * Each character as two upper-case hex digits (its low byte), e.g. "MNM\r" gives "4D4E4D0D".
     * A null string gives "null".
     */
    public static String toHexString(String text)
    {
        if (text == null)
            return "null";
        StringBuilder hex = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++)
        {
            hex.append(String.format("%02X", text.charAt(i) & 0xFF));
        }
        return hex.toString();
    }
}
