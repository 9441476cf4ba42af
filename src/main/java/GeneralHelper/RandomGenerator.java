/*
 * Builds random text identifiers that start with "A": either a whole UUID string or a hex string
 * of a requested length drawn from UUID digits.
 */
package GeneralHelper;

import java.util.Random;
import java.util.UUID;

public class RandomGenerator
{
    static final public int GuIdDefaultLenght = 24;

    static public String getRandomUuid()
    {
        return "A" + UUID.randomUUID().toString();
    }

    static public String generateGuid()
    {
        return generateGuid(GuIdDefaultLenght);
    }

    static public String generateGuid(int size)
    {
        // Each UUID gives 32 hex digits once its dashes are removed, so the default 24 needs one
        // UUID and size 40 needs two (64 digits).
        String str = UUID.randomUUID().toString().replace("-", "");

        while(str.length() < size)
        {
            str += UUID.randomUUID().toString().replace("-", "");
        }

        Random random = new Random(System.currentTimeMillis());
        String strToReturn = "";
        // A string of exactly size digits, e.g. size 32, comes back unchanged without the "A".
        // Otherwise size-1 digits are picked at random positions, with repeats allowed, and "A"
        // brings the length to size, so size 0 yields just "A".
        if(str.length() > size) {
            while (strToReturn.length() < size - 1)
            {
                strToReturn += str.charAt(random.nextInt(str.length()));
            }
            str = "A" + strToReturn;
        }

        return str;
    }
}
