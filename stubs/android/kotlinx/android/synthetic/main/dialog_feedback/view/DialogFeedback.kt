// Stand-in for the view properties that Kotlin Android Extensions generated for layout/dialog_feedback.xml
// (the plugin no longer loads in this compiler).
package kotlinx.android.synthetic.main.dialog_feedback.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.pelvemex.mba.tsoperator.R

val View.img_icon: ImageView get() = findViewById(R.id.img_icon)
val View.tvContent: TextView get() = findViewById(R.id.tvContent)
val View.btn_okay: Button get() = findViewById(R.id.btn_okay)
