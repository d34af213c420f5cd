// Stand-in for the view properties that Kotlin Android Extensions generated for layout/layout_add_money.xml
// (the plugin no longer loads in this compiler).
package kotlinx.android.synthetic.main.layout_add_money

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R

val Activity.toolbar_image_back: ImageView get() = findViewById(R.id.toolbar_image_back)
val Activity.tv_back: TextView get() = findViewById(R.id.tv_back)
val Activity.btn_back: LinearLayout get() = findViewById(R.id.btn_back)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.button_add: Button get() = findViewById(R.id.button_add)
val Activity.text_enter_amount: TextView get() = findViewById(R.id.text_enter_amount)
val Activity.text_payment_options: TextView get() = findViewById(R.id.text_payment_options)
val Activity.rvPaymentOptions: RecyclerView get() = findViewById(R.id.rvPaymentOptions)
val Activity.text_rupee: TextView get() = findViewById(R.id.text_rupee)
val Activity.radio_ccavenue: RadioButton get() = findViewById(R.id.radio_ccavenue)
val Activity.radio_paytm: RadioButton get() = findViewById(R.id.radio_paytm)
val Activity.edit_amount: EditText get() = findViewById(R.id.edit_amount)
val Activity.progress_bar: ProgressBar get() = findViewById(R.id.progress_bar)
