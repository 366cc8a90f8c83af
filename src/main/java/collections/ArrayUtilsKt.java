package collections;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Static forwarders that expose kotlin-stdlib's array helpers (kotlin.collections.ArraysKt) under this class name.
 */
public final class ArrayUtilsKt {
    public static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }

    public static char singleChar(char[] array) {
        return ArraysKt.single(array);
    }

    public static Object single(Object[] array) {
        return ArraysKt.single(array);
    }
}
