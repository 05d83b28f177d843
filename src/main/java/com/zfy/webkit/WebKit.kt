package com.zfy.webkit

import android.app.Application
import com.zfy.webkit.js.JsBridge

/**
 * Set-up of the web screens: type is what the pages get from getType().
 */
object WebKit {
    fun init(application: Application, type: Int, config: Any?) {
        JsBridge.TYPE = type
    }
}
