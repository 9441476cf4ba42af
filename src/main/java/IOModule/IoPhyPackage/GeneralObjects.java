/*
 * Holds a list of GeneralObject that doubles as its own comparator, ordering objects by supplier
 * so that null objects and objects without a supplier sort after the rest.
 */
package IOModule.IoPhyPackage;

import java.util.ArrayList;
import java.util.Comparator;

public class GeneralObjects extends ArrayList<GeneralObject> implements Comparator<GeneralObject>
{
    public static final int MaxArraySize = 20;

    private static final long serialVersionUID = 10000L;

    /**
     * Two nulls, or two objects with null suppliers, give 0. A null object or null supplier sorts
     * last, so compare(null, x) is 1 and compare(x, null) is -1. Otherwise the suppliers' own
     * compareTo decides.
     */
    @Override
    public int compare(GeneralObject obj1, GeneralObject obj2)
    {
        int i = 0;
        if (obj1 != null || obj2 != null)
        {
            if (obj1 == null) i = 1;
            else if (obj2 == null) i = -1;

            else if (obj1.getSupplier() == null && obj2.getSupplier() != null) i = 1;
            else if (obj1.getSupplier() != null && obj2.getSupplier() == null) i = -1;

            else if (obj1.getSupplier() != null || obj2.getSupplier() != null) i = (obj1.getSupplier()).compareTo(obj2.getSupplier());
        }

        return i;
    }


}
