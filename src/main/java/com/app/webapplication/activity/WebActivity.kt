/*
 * Same full-screen WebFragment setup as MainActivity, but the URL comes from the intent extra
 * under ACTIVITY_URL and the page gets a WebJsBridge. Callers open it through the companion
 * startActivity, which writes that extra.
 */
package com.app.webapplication.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.app.webapplication.R
import com.march.common.x.BarUI
import com.zfy.webkit.WebFragment
import com.zfy.webkit.WebKit

class WebActivity : FragmentActivity() {
    lateinit var webFragment: WebFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        WebKit.init(application, 1, null)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        BarUI.setStatusBarLightMode(this)
        BarUI.setStatusBarColor(this, Color.TRANSPARENT)
        webFragment = WebFragment.newInst(intent?.getStringExtra(ACTIVITY_URL))
        webFragment.setWebViewInitConsumer {
            it.addJsBridge(WebJsBridge(this), null)
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_browse_fragment, webFragment)
                .commitNow()
        }
    }


    companion object {
        private const val ACTIVITY_URL = "activity_url"
        /**
         * Puts the URL under the same key that onCreate reads, then starts the activity from the
         * given context.
         */
        fun startActivity(context: Context, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(ACTIVITY_URL, url)
            context.startActivity(intent)
        }
    }
}
