/*
 * Holds the row logic shared by the text-list adapters: a subclass passes only a tag and a label
 * function, and this class inflates each row, fills it and wires its tap.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener

// One text row per item; a tap calls listener.onClick(row, position) with the row tagged tag.
open class TextRowAdapter<T>(
    private val context: Context,
    private val listener: OnItemClickListener,
    private val list: List<T>,
    private val tag: String,
    private val label: (T) -> String
) : RecyclerView.Adapter<TextRowAdapter.ViewHolder>() {

    class ViewHolder(val tvRow: TextView) : RecyclerView.ViewHolder(tvRow)

    /**
     * The root of item_text_row must be a TextView for this cast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false) as TextView
    )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvRow.text = label(list[position])
        holder.tvRow.tag = tag
        // The position is read at tap time, so it stays correct after rows shift.
        holder.tvRow.setOnClickListener { listener.onClick(it, holder.adapterPosition) }
    }
}
