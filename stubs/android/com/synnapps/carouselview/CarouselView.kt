// Stand-in for the CarouselView library, which is not served here: it shows one image view per
// page, side by side, filled through the image listener, and reports a tap by the page's position.
package com.synnapps.carouselview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout

fun interface ImageListener {
    fun setImageForPosition(position: Int, imageView: ImageView)
}

fun interface ImageClickListener {
    fun onClick(position: Int)
}

class CarouselView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var imageListener: ImageListener? = null
    private var imageClickListener: ImageClickListener? = null

    fun setImageListener(listener: ImageListener) {
        imageListener = listener
    }

    fun setImageClickListener(listener: ImageClickListener) {
        imageClickListener = listener
    }

    var pageCount = 0
        set(value) {
            field = value
            removeAllViews()
            for (position in 0 until value) {
                val page = ImageView(context)
                imageListener?.setImageForPosition(position, page)
                page.setOnClickListener { imageClickListener?.onClick(position) }
                addView(page, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            }
        }
}
