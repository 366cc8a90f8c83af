/*
 * Declares an abstract list base whose companion checks indexes, throwing
 * IndexOutOfBoundsException with both the index and the size.
 */
package collections

internal abstract class AbstractList2<E> internal constructor() :
    AbstractCollection<E>(), List<E> {

    internal companion object {
        fun checkElementIndex(index: Int, size: Int) {
            if (index < 0 || index >= size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }

        /**
         * Unlike checkElementIndex, an index equal to size passes, so size 3 accepts positions 0
         * to 3.
         */
        fun checkPositionIndex(index: Int, size: Int) {
            if (index < 0 || index > size) {
                throw IndexOutOfBoundsException("index: $index, size: $size")
            }
        }
    }
}
