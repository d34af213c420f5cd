package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType

class PaymentOptionsAdapter(
    private val context: Context,
    private val listener: OnItemClickListener,
    private val list: List<PayGayType>
) : RecyclerView.Adapter<PaymentOptionsAdapter.ViewHolder>() {

    companion object {
        val TAG: String = PaymentOptionsAdapter::class.java.simpleName
    }

    class ViewHolder(val tvRow: TextView) : RecyclerView.ViewHolder(tvRow)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_text_row, parent, false) as TextView
    )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvRow.text = item.payGayTypeName
        holder.tvRow.tag = TAG
        holder.tvRow.setOnClickListener { listener.onClick(it, holder.adapterPosition) }
    }
}
