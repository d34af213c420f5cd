/*
 * Loads each offer's bigImageUrl into an ImageView row with Glide and passes taps to the listener
 * with the row's position. Each row is tagged with TAG, so a listener shared with other adapters
 * can tell these taps apart.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OfferPage

class OffersAdapter(
    private val context: Context,
    private val listener: OnItemClickListener,
    private val list: List<OfferPage>
) : RecyclerView.Adapter<OffersAdapter.ViewHolder>() {

    companion object {
        val TAG: String = OffersAdapter::class.java.simpleName
    }

    class ViewHolder(val imgOffer: ImageView) : RecyclerView.ViewHolder(imgOffer)

    /**
     * The root of item_offer must be an ImageView, or this cast throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_offer, parent, false) as ImageView
    )

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(list[position].bigImageUrl).into(holder.imgOffer)
        holder.imgOffer.tag = TAG
        // adapterPosition is read when the row is tapped, not when it is bound, so it follows
        // later moves of the row.
        holder.imgOffer.setOnClickListener { listener.onClick(it, holder.adapterPosition) }
    }
}
