package app.format;

import E4.A_2;
import E4.D_2;
import E4.w_2;
import E4.y_2;

import F4.p_2;

/**
 * Converts arrays to strings.
 */
abstract class ArrayFormatter extends ArrayFormatterBase {
    /**
     * A null array yields the text "null" instead of throwing, as in the other three methods.
     */
    public static String byteArrayToString(byte[] values) {
        String result;
        
        if (values == null) {
            result = "null";
        } else {
            // All four methods pass the same literal arguments. Edit them together to keep the
            // output of every array type alike.
            result = p_2.e0(w_2.a(values), ", ", "[", "]", 0, null, null, 56, null);
        }
        return result;
    }
    
    public static String intArrayToString(int[] values) {
        String result;
        
        if (values == null) {
            result = "null";
        } else {
            result = p_2.e0(y_2.a(values), ", ", "[", "]", 0, null, null, 56, null);
        }
        return result;
    }
    
    public static String shortArrayToString(short[] values) {
        String result;

        if (values == null) {
            result = "null";
        } else {
            result = p_2.e0(D_2.a(values), ", ", "[", "]", 0, null, null, 56, null);
        }
        return result;
    }

    public static String longArrayToString(long[] values) {
        String result;

        if (values == null) {
            result = "null";
        } else {
            result = p_2.e0(A_2.a(values), ", ", "[", "]", 0, null, null, 56, null);
        }
        return result;
    }

}
