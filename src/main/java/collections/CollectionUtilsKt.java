/*
 * Static Java entry points that forward to kotlin-stdlib's CollectionsKt helpers, taking raw types
 * and passing the library's results and exceptions through unchanged.
 */
package collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Static forwarders to kotlin-stdlib's collection helpers (kotlin.collections.CollectionsKt).
 */
public final class CollectionUtilsKt {
    public static int getLastIndex(List list) {
        // The result is size minus one, so an empty list gives -1 and a three-element list gives
        // 2.
        return CollectionsKt.getLastIndex(list);
    }

    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List copyToMutableList(List list) {
        // The result is a new mutable list holding the same elements, so changes to it do not
        // change the argument.
        return CollectionsKt.toMutableList(list);
    }

    public static void clear() {
        // Takes no collection, so there is nothing to clear.
    }

    public static int elementAt(Iterable iterable, int index) {
        // The element is cast to Integer and unboxed, so the value at index must be a non-null
        // Integer, and an index past the end throws.
        return (Integer) CollectionsKt.elementAt(iterable, index);
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        return CollectionsKt.addAll(collection, elements);
    }

    public static Object first(List list) {
        // first and last throw NoSuchElementException on an empty list rather than returning null.
        return CollectionsKt.first(list);
    }

    public static Object last(List list) {
        return CollectionsKt.last(list);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static Set toSet(Iterable iterable) {
        // The returned set keeps the first occurrence of each element, so [2, 1, 2] gives {2, 1}.
        return CollectionsKt.toSet(iterable);
    }
}
