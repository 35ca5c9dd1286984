/*
 * Copies a collection into an array by iterating it, treating size only as an estimate. The array
 * grows when the iterator yields more elements than expected, and it is trimmed or null-terminated
 * when it yields fewer.
 */
package nullsafety

/**
 * Every empty result shares this zero-length array; nothing can be written into it.
 */
private val EMPTY_ARRAY = emptyArray<Any?>()

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size == 0) return EMPTY_ARRAY

    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var elementData = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        elementData[i++] = iterator.next()
        if (i >= elementData.size) {
            if (!iterator.hasNext()) return elementData
            // Too few estimated size... grow while we have more elements
            var newSize = i * 3 + 1 shr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            elementData = elementData.copyOf(newSize)
        } else if (!iterator.hasNext()) return elementData.copyOf(i)
    }
}

fun Collection<*>.toArray(arr: Array<Any?>): Array<Any?> {
    val size = size
    if (size == 0) {
        if (arr.isNotEmpty()) arr[0] = null
        return arr
    }

    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (arr.isNotEmpty()) arr[0] = null
        return arr
    }
    // Reuses arr when the estimated size fits; otherwise allocates a new array of arr's component
    // type.
    var elementData = if (size <= arr.size) {
        arr
    } else {
        @Suppress("UNCHECKED_CAST")
        java.lang.reflect.Array.newInstance(arr.javaClass.componentType!!, size) as Array<Any?>
    }
    var i = 0
    while (true) {
        elementData[i++] = iterator.next()
        if (i >= elementData.size) {
            if (!iterator.hasNext()) return elementData
            // Too few estimated size... grow while we have more elements
            var newSize = i * 3 + 1 shr 1
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            elementData = elementData.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (elementData !== arr) return elementData.copyOf(i)
            // Writing null right after the last element of the reused array marks where the copied
            // elements end.
            arr[i] = null
            return arr
        }
    }
}
