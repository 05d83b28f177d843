package com.zfy.webkit.js

import com.galdarix.tv.haiermembersdk.MessagesBean

/**
 * The base of the bridges that pages call, and the app's data they give.
 */
open class JsBridge {
    companion object {
        /** The name under which a page finds a bridge added without one. */
        const val NAME = "android"

        /** The logged-in user, set at login. */
        var messagesBean: MessagesBean? = null

        /** When the stay began: the app's start, then the end of the splash. */
        var startTime: Long? = System.currentTimeMillis()

        /** What getType() gives the page; WebKit.init sets it. */
        var TYPE: Int = 0
    }
}
