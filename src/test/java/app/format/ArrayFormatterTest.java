/*
 * Checks that ArrayFormatter prints elements as unsigned. Byte -1 gives 2^8-1 = 255, short -1
 * gives 65535, int -1 gives 2^32-1 = 4294967295, and long -1 gives 2^64-1. A null array prints as
 * null.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrayFormatterTest {

    @Test
    public void printsElementsUnsigned() {
        assertEquals("[255, 0, 127]", ArrayFormatter.byteArrayToString(new byte[] {-1, 0, 127}));
        assertEquals("[65535]", ArrayFormatter.shortArrayToString(new short[] {-1}));
        assertEquals("[4294967295, 1]", ArrayFormatter.intArrayToString(new int[] {-1, 1}));
        assertEquals("[18446744073709551615]", ArrayFormatter.longArrayToString(new long[] {-1L}));
        assertEquals("null", ArrayFormatter.intArrayToString(null));
    }
}
