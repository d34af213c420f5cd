// Stand-in for the view properties that Kotlin Android Extensions generated for layout/activity_payment_gateway.xml
// (the plugin no longer loads in this compiler).
package kotlinx.android.synthetic.main.activity_payment_gateway

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelvemex.mba.tsoperator.R

val Activity.toolbar_image_back: ImageView get() = findViewById(R.id.toolbar_image_back)
val Activity.tv_back: TextView get() = findViewById(R.id.tv_back)
val Activity.btn_back: LinearLayout get() = findViewById(R.id.btn_back)
val Activity.webView: WebView get() = findViewById(R.id.webView)
