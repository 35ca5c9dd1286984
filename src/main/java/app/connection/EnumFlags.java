/*
 * Treats Thrift enum values as bit flags: combine ORs each value into an int, toMask starts that
 * from zero, and the contains checks AND a mask with the combined flags.
 */
package app.connection;

import org.apache.thrift.TEnum;

public abstract class EnumFlags
{
    public static int combine(int accumulator, TEnum... enums)
    {
        for(TEnum e : enums)
        {
            accumulator |= e.getValue();
        }
        return accumulator;

    }

    public static boolean containsFlag(int mask, TEnum e)
    {
        return containsAllFlags(mask, e);
    }

    public static boolean containsAllFlags(int mask, TEnum... es)
    {
        int mask2 = toMask(es);
        // With no enums given the combined mask is 0, so containsAllFlags returns true and
        // containsAnyFlag returns false.
        return (mask & mask2) == mask2;
    }

    public static boolean containsAnyFlag(int mask, TEnum... es)
    {
        int mask2 = toMask(es);
        return (mask & mask2) != 0;
    }

    public static int toMask(TEnum... es)
    {
        return combine(0, es);
    }
}
