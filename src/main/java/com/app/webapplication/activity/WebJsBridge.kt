/*
 * JavaScript interface for WebActivity's page: returns the inherited messagesBean as JSON and lets
 * the page close the activity through back().
 */
package com.app.webapplication.activity

import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.GsonUtils
import com.zfy.webkit.js.JsBridge

class WebJsBridge(private val activity: WebActivity) : JsBridge() {
    @JavascriptInterface
    fun getUserInfo(): String {
        return GsonUtils.toJson(messagesBean)
    }

    @JavascriptInterface
    fun back() {
        activity.finish()
    }
}
