package collections;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Static forwarders: list helpers go to BasicLists, elementAt to Iterables, addAll to
 * MutableCollections, and the rest to CollectionOperations.
 */
public final class CollectionUtilsKt extends CollectionOperations {
    public static int getLastIndex(List list) {
        return BasicLists.getLastIndex(list);
    }

    public static List listOf(Object... elements) {
        return BasicLists.listOf(elements);
    }

    public static List copyToMutableList(List list) {
        return BasicLists.copyToMutableList(list);
    }

    public static void clear() {
        BasicLists.clear();
    }

    public static int elementAt(Iterable iterable, int index) {
        return Iterables.elementAt(iterable, index);
    }

    public static boolean addAll(Collection collection, Iterable elements) {
        return MutableCollections.addAll(collection, elements);
    }

    public static Object first(List list) {
        return CollectionOperations.first(list);
    }

    public static Object last(List list) {
        return CollectionOperations.last(list);
    }

    public static List toList(Iterable iterable) {
        return CollectionOperations.toList(iterable);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionOperations.toSet(iterable);
    }
}
