/*
 * Full-screen host for a WebFragment that loads the release URL and adds a MainJsBridge once the
 * web view is set up. The Back and Menu keys are passed on to the page's JavaScript functions
 * back() and menu(). The activity closes only when back() answers "true", and it uploads the leave
 * time first.
 */
package com.app.webapplication.activity

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import com.app.webapplication.R
import com.app.webapplication.utils.uploadLeaveTime
import com.march.common.x.BarUI
import com.zfy.webkit.WebFragment
import com.zfy.webkit.WebKit
import com.zfy.webkit.js.ValueCallbackAdapt
import androidx.fragment.app.FragmentActivity

class MainActivity : FragmentActivity() {
    private val urlDebug = "https://otttest.web.example/"
    private val urlRelease = "https://ott.example/"
    lateinit var webFragment: WebFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        WebKit.init(application, 1, null)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        BarUI.setStatusBarLightMode(this)
        BarUI.setStatusBarColor(this, Color.TRANSPARENT)
        webFragment = WebFragment.newInst(urlRelease)
        webFragment.setWebViewInitConsumer {
            it.addJsBridge(MainJsBridge(this), null)
        }
        // After recreation the fragment manager restores the earlier fragment, so the fragment is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_browse_fragment, webFragment)
                .commitNow()
        }
    }

    /**
     * super.onBackPressed is never called: the page decides, and the result arrives as a JSON
     * string, so a JavaScript true comes back as "true"; empty, null or any other answer keeps the
     * screen open.
     */
    override fun onBackPressed() {
        webFragment.iWebView.evaluateJavascript("javascript:back()",object :ValueCallbackAdapt<String>(){
            override fun onReceiveValue(data: String?) {
                if (data.isNullOrEmpty()) return
                if(data == "true"){
                    uploadLeaveTime()
                    finish()
                }
            }
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // 打开控制面板
            showMenu()
        }
        // The Menu key still goes on to default handling after the page is told.
        return super.onKeyDown(keyCode, event)
    }

    private fun showMenu() {
        webFragment.iWebView.evaluateJavascript("javascript:menu()", null)
    }
}
