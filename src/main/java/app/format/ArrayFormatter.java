/*
 * Formats byte, int, short and long arrays as bracketed, comma-separated strings, and returns the
 * literal text "null" for a null array. Each method passes its array through the inherited
 * unsigned overload and hands the result to Kotlin's joinToString.
 */
package app.format;

import kotlin.collections.CollectionsKt;

/**
 * Converts arrays to strings.
 */
abstract class ArrayFormatter extends ArrayFormatterBase {
    public static String byteArrayToString(byte[] values) {
        String result;
        
        if (values == null) {
            result = "null";
        } else {
            // The arguments are separator, prefix, suffix, limit, truncation marker and transform.
            // A limit of -1 means no limit, so every element is written and "..." is never
            // appended. An empty array gives "[]".
            result = CollectionsKt.joinToString(unsigned(values), ", ", "[", "]", -1, "...", null);
        }
        return result;
    }
    
    public static String intArrayToString(int[] values) {
        String result;
        
        if (values == null) {
            result = "null";
        } else {
            result = CollectionsKt.joinToString(unsigned(values), ", ", "[", "]", -1, "...", null);
        }
        return result;
    }
    
    public static String shortArrayToString(short[] values) {
        String result;

        if (values == null) {
            result = "null";
        } else {
            result = CollectionsKt.joinToString(unsigned(values), ", ", "[", "]", -1, "...", null);
        }
        return result;
    }

    public static String longArrayToString(long[] values) {
        String result;

        if (values == null) {
            result = "null";
        } else {
            result = CollectionsKt.joinToString(unsigned(values), ", ", "[", "]", -1, "...", null);
        }
        return result;
    }

}
