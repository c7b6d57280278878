/*
 * A RecyclerView adapter base that keeps its items in its own list. Subclasses supply the layout
 * id, build the holder from the inflated view, and bind by position.
 */
package com.cy.hiddencameradetector.ui.base

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * A list of items shown through the item layout of getItemViewId.
 */
abstract class BaseAdapter<T, VH : BaseViewHolder> : RecyclerView.Adapter<VH>() {

    private val items = mutableListOf<T>()

    abstract fun onBind(holder: VH, position: Int)

    abstract fun getItemViewId(): Int

    abstract fun instantiateViewHolder(view: View): VH

    fun getItem(position: Int): T? = items.getOrNull(position)

    /**
     * Appends without notifying the RecyclerView, so a notify call is needed afterwards before the
     * change shows; the same holds for removeItems.
     */
    fun addItem(list: List<T>) {
        items.addAll(list)
    }

    fun removeItems() {
        items.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        instantiateViewHolder(LayoutInflater.from(parent.context).inflate(getItemViewId(), parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) = onBind(holder, position)

    override fun getItemCount(): Int = items.size
}
