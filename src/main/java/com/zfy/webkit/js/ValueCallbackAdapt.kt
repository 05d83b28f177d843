package com.zfy.webkit.js

import android.webkit.ValueCallback

/**
 * A ValueCallback that does nothing until onReceiveValue is overridden.
 */
open class ValueCallbackAdapt<T> : ValueCallback<T> {
    override fun onReceiveValue(value: T?) {}
}
