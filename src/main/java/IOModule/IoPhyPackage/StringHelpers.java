package IOModule.IoPhyPackage;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringHelpers
{
    /**
     * True for null and for a value whose text is empty.
     */
    public static boolean isNullOrEmpty(Object value)
    {
        return value == null || value.toString().isEmpty();
    }

    /**
     * True for a non-empty string made only of whitespace.
     */
    public static boolean isWhitespace(String value)
    {
        if (value == null || value.isEmpty())
            return false;
        for (int i = 0; i < value.length(); i++)
        {
            if (!Character.isWhitespace(value.charAt(i)))
                return false;
        }
        return true;
    }

    public static boolean isNullOrEmptyOrWhitespace(String value)
    {
        return isNullOrEmpty(value) || isWhitespace(value);
    }

    /**
     * The value rounded half-up to at most decimals places, with a '.' separator whatever the
     * locale and no trailing zeros: 250.0 gives "250", 0.0456789 with 6 gives "0.045679".
     * Null gives an empty string; NaN and infinities keep Double's own text.
     */
    public static String toText(Double value, int decimals)
    {
        if (value == null)
            return "";
        if (value.isNaN() || value.isInfinite())
            return value.toString();
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        // some BigDecimal versions keep the scale of a zero when stripping
        if (rounded.signum() == 0)
            return "0";
        return rounded.toPlainString();
    }

    /**
     * The text itself, or an empty string for null.
     */
    public static String toText(String value)
    {
        return value == null ? "" : value;
    }
}
