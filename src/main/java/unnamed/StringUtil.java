/*
 * A string helper that treats null and zero-length strings alike as empty.
 */
package unnamed;

public final class StringUtil
{
    public static boolean isEmpty(String s)
    {
        // The null test runs first, so length() is never called on null.
        return s == null || s.length() == 0;
    }
}
