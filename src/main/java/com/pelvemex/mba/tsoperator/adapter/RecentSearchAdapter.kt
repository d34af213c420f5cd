/*
 * Shows recent searches as text rows reading "origin → destination" and tags taps with this
 * adapter's TAG; a null name prints as "null".
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context

import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch

class RecentSearchAdapter(context: Context, listener: OnItemClickListener, list: List<RecentSearch>) :
    TextRowAdapter<RecentSearch>(context, listener, list, TAG, { "${it.originName} → ${it.destName}" }) {

    companion object {
        val TAG: String = RecentSearchAdapter::class.java.simpleName
    }
}
