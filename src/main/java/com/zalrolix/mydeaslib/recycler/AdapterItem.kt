package com.zalrolix.mydeaslib.recycler

/**
 * @Description Generic base class for an item that goes inside the adapter. Each item
 * carries the view type it is displayed with.
 *
 * _We can also use this as a generic holder for many and varied types of item._
 */

open class AdapterItem (val viewType : Int){
    /**
     * Final data object being bound to the view
     */
    lateinit var data : Any
    companion object Factory{
        /**
         * Wraps each element of [list] in an [AdapterItem] of the given view type.
         * A null list gives an empty list.
         */
        fun createItems(viewType: Int, list: List<Any>?): ArrayList< AdapterItem>{
            // Order is kept. For example, three elements give three items that share viewType,
            // each holding its element as data.
            return list?.mapTo(ArrayList()) { AdapterItem(viewType).apply { data = it } } ?: arrayListOf()
        }
    }

}
