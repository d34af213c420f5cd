package com.pelvemex.mba.tsoperator.listener

import android.view.View

// A tapped list row; the view's tag is its adapter's TAG.
interface OnItemClickListener {
    fun onClick(view: View, position: Int)
}
