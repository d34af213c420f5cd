/*
 * Shows payment gateway types as text rows, labelled by their names with a null name as an empty
 * row, and tags tapped rows with this adapter's TAG.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context

import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType

class PaymentOptionsAdapter(context: Context, listener: OnItemClickListener, list: List<PayGayType>) :
    TextRowAdapter<PayGayType>(context, listener, list, TAG, { it.payGayTypeName.orEmpty() }) {

    companion object {
        val TAG: String = PaymentOptionsAdapter::class.java.simpleName
    }
}
