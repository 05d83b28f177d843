package com.app.webapplication.weight

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A tile that the remote can focus and click.
 */
class FocusRelativeLayout(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {
    init {
        isFocusable = true
        isClickable = true
    }
}
