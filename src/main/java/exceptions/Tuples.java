/*
 * Builds a kotlin Pair from two values, keeping their order.
 */
package exceptions;

import kotlin.Pair;

public final class Tuples {

    public static final <A, B> Pair<A, B> pairOf(A first, B second) {
        return new Pair<>(first, second);
    }
}
