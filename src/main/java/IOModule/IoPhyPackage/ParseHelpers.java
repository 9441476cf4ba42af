/*
 * Static helpers that test whether a string parses as an int or a value parses as a double,
 * reporting through an out-array or a three-way enum.
 */
package IOModule.IoPhyPackage;

public class ParseHelpers {
    /**
     * On success the parsed value goes into intOut[0]; on failure intOut is left unchanged and
     * false is returned.
     */
    public static boolean tryParseInteger(String value, Integer[] intOut) {
        try {
            intOut[0] = Integer.parseInt(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Values that isNullOrEmpty accepts give NULL, whitespace-only text gives NOT_PARSABLE, and
     * anything Double.parseDouble accepts gives PARSABLE, e.g. "2.5" is PARSABLE and "x" is
     * NOT_PARSABLE.
     */
    public static objectParsable isParseToDouble(Object value){
        objectParsable isParse;
        try {
            if (StringHelpers.isNullOrEmpty(value)) {
                isParse = objectParsable.NULL;
            }else if(StringHelpers.isWhitespace(value.toString())){
                isParse = objectParsable.NOT_PARSABLE;
            }
            else {
                Double.parseDouble(value.toString());
                isParse = objectParsable.PARSABLE;
            }
        } catch (NumberFormatException e) {
            isParse = objectParsable.NOT_PARSABLE;
        }
        return isParse;
    }

    public enum objectParsable{
            NULL,
            PARSABLE,
            NOT_PARSABLE
    }


}
