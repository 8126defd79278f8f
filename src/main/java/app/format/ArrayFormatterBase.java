package app.format;

import java.util.ArrayList;
import java.util.List;

import kotlin.UnsignedKt;

/**
 * The elements of an array as unsigned values, for ArrayFormatter to join.
 */
abstract class ArrayFormatterBase {

    static List<Integer> unsigned(byte[] values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (byte value : values) {
            list.add(value & 0xFF);
        }
        return list;
    }

    static List<Long> unsigned(int[] values) {
        List<Long> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value & 0xFFFFFFFFL);
        }
        return list;
    }

    static List<Integer> unsigned(short[] values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (short value : values) {
            list.add(value & 0xFFFF);
        }
        return list;
    }

    static List<String> unsigned(long[] values) {
        List<String> list = new ArrayList<>(values.length);
        for (long value : values) {
            list.add(UnsignedKt.ulongToString(value));
        }
        return list;
    }
}
