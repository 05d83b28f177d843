/*
 * JavaScript interface for MainActivity's page: returns the inherited messagesBean as JSON and
 * TYPE, opens the player, and exits after uploading the leave time.
 */
package com.app.webapplication.activity

import android.webkit.JavascriptInterface
import com.app.webapplication.utils.uploadLeaveTime
import com.blankj.utilcode.util.GsonUtils
import com.zfy.webkit.js.JsBridge

class MainJsBridge(private val activity: MainActivity) : JsBridge() {
    @JavascriptInterface
    fun getUserInfo(): String {
        return GsonUtils.toJson(messagesBean)
    }

    @JavascriptInterface
    fun getType(): Int {
        return TYPE
    }

    @JavascriptInterface
    fun startPlay(jsonData: String) {
        // JavaScript interface methods are not called on the main thread, so the player is started
        // through runOnUiThread.
        activity.runOnUiThread {
            PlayerActivity.startPlayActivity(activity, jsonData)
        }
    }

    @JavascriptInterface
    fun exitApp() {
        uploadLeaveTime()
        activity.finish()
    }
}
