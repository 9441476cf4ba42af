package utils;

import java.util.Arrays;

public class ArrayUtils {
    /**
     * Elements from (inclusive) to to (exclusive); positions past the end of the array are null.
     */
    public static String[] copyOfRange(String[] array, int from, int to) {
        return Arrays.copyOfRange(array, from, to);
    }
}
