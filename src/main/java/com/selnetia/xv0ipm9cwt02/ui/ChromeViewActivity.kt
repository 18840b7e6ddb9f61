package com.selnetia.xv0ipm9cwt02.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.selnetia.app.R
import unnamed.KeyboardVisibilityListener

/**
 * In-app web page (help/FAQ, a product's pay page): shows extra_title and loads extra_url;
 * KeyboardVisibilityListener keeps the content above the soft keyboard. Leaving it gives back RESULT_OK,
 * which the pay page's caller takes as the end of the payment flow.
 */
class ChromeViewActivity : BaseActivity() {

    val contentView: View by lazy { findViewById(R.id.chromeview) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chromeview)
        setResult(RESULT_OK)
        findViewById<TextView>(R.id.title).text = intent.getStringExtra("extra_title")
        findViewById<WebView>(R.id.webview).apply {
            webViewClient = WebViewClient()
            loadUrl(intent.getStringExtra("extra_url").orEmpty())
        }
        contentView.viewTreeObserver.addOnGlobalLayoutListener(KeyboardVisibilityListener(this))
    }

    companion object {
        fun applyBottomMargin(activity: ChromeViewActivity, px: Int) {
            val params = activity.contentView.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = px
            activity.contentView.layoutParams = params
        }
    }
}
