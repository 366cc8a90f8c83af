/*
 * Array helpers that delegate to the standard library and java.util.Arrays: a list view, a range
 * copy and a range fill.
 */
package collections

import kotlin.collections.asList as stdlibAsList

fun <T> Array<out T>.asList(): List<T> {
    return this.stdlibAsList()
}

fun <T> Array<out T>.copyInto(
    destination: Array<T>,
    destinationOffset: Int = 0,
    startIndex: Int = 0,
    endIndex: Int = size
): Array<T> {
    // Copies endIndex minus startIndex elements, so start 2 and end 5 copy three, and then returns
    // destination.
    System.arraycopy(this, startIndex, destination, destinationOffset, endIndex - startIndex)
    return destination
}

fun <T> Array<out T>.fill(element: T, fromIndex: Int, toIndex: Int) {
    java.util.Arrays.fill(this, fromIndex, toIndex, element)
}
