/*
 * Stores a point's X and Y and returns them rounded to at most two decimals, while toString shows
 * the stored values unrounded.
 */
package measurements;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class graphPoint {
    private Double X, Y;

    @Override
    public String toString() {
        return "graphPoint{" +
                "X=" + X +
                ", Y=" + Y +
                '}';
    }

    public graphPoint(Double x, Double y) {
        this.X = x;
        this.Y = y;
    }

    public Double getX() {
        return roundTwoDecimals(X);
    }


    public Double getY() {
        return roundTwoDecimals(Y);
    }

    /**
     * Formats with pattern "#.##" and parses the text back. The decimal separator is forced to '.'
     * so Double.valueOf can read it in any locale. For example, 1.236 gives "1.24" and 5.0 gives
     * "5", read back as 5.0.
     */
    Double roundTwoDecimals(Double d) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat twoDForm = new DecimalFormat("#.##");
        twoDForm.setDecimalFormatSymbols(otherSymbols);
        return Double.valueOf(twoDForm.format(d));
    }
}
