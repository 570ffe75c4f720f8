package com.zalratec.hailiangxs.utils

/**
 * Items kept in typed sections, flattened for an adapter: the sections follow the order in which
 * their types were first set, and each item's view type is its section's type.
 */
class SectionedList {
    private val sections = LinkedHashMap<Int, MutableList<Any?>>()

    /**
     * Replaces a section's items; a null list leaves the section empty but keeps its place in the
     * order.
     */
    fun setItems(type: Int, items: List<*>?) {
        sections.getOrPut(type) { mutableListOf() }.apply {
            clear()
            if (items != null) addAll(items)
        }
    }

    fun addItems(type: Int, items: List<*>?) {
        sections.getOrPut(type) { mutableListOf() }.addAll(items ?: emptyList<Any?>())
    }

    fun setItem(type: Int, item: Any) = setItems(type, listOf(item))

    /**
     * Empties the section but keeps its place, so refilling it later does not move it.
     */
    fun clearSection(type: Int) {
        sections[type]?.clear()
    }

    fun getSection(type: Int): List<*>? = sections[type]

    val itemCount: Int
        get() = sections.values.sumOf { it.size }

    fun getItem(position: Int): Any? = locate(position)?.let { (type, index) -> sections[type]!![index] }

    /**
     * Returns -1 for a position past the last item.
     */
    fun getType(position: Int): Int = locate(position)?.first ?: -1

    /**
     * Walks the sections in order, subtracting each size: with sizes 2 and 3, position 3 is the
     * second section, index 1.
     */
    private fun locate(position: Int): Pair<Int, Int>? {
        var rest = position
        for ((type, items) in sections) {
            if (rest < items.size) return type to rest
            rest -= items.size
        }
        return null
    }
}
