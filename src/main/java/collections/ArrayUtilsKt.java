package collections;

import java.util.List;

/**
 * Static forwarders that expose ArrayOperations helpers under this class name.
 */
public final class ArrayUtilsKt extends ArrayOperations {
    public static List asList(Object[] array) {
        return ArrayOperations.asList(array);
    }

    public static char singleChar(char[] array) {
        return ArrayOperations.singleChar(array);
    }

    public static Object single(Object[] array) {
        return ArrayOperations.single(array);
    }
}
