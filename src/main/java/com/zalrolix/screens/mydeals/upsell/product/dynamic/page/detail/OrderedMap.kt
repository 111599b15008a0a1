/*
 * Wraps a map with a list of keys kept in first-insertion order, so removeAfter can drop every
 * entry inserted later than a given key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

class OrderedMap<K, V>(private val map: MutableMap<K, V> = HashMap()) {
    private val keys = mutableListOf<K>()
    fun put(key: K, value: V) {
        // Putting an existing key again replaces its value but keeps its original position.
        if (!keys.contains(key)) {
            keys.add(key)
        }
        map.put(key, value)
    }

    // Removes every entry that was added after the given key.
    fun removeAfter(key: K) {
        val index = keys.indexOf(key)
        // An unknown key, or the last key, leaves the map unchanged.
        if (index >= 0 && index < keys.size - 1) {
            (index + 1 until keys.size).forEach {
                map.remove(keys[it])
            }
            // The map entries are removed first because their keys are read from this list before
            // it is cut.
            keys.subList(index + 1, keys.size).clear()
        }
    }
}
