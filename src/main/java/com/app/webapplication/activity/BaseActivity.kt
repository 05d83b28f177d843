package com.app.webapplication.activity

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity() {
    val toastLong = 3

    fun showTip(@StringRes res: Int) {
        showTip(getString(res))
    }

    fun showTip(msg: String) {
        showTip(msg, Toast.LENGTH_LONG)
    }

    fun showTip(@StringRes res: Int, duration: Int) {
        showTip(getString(res), duration)
    }

    fun showTip(msg: String, duration: Int) {
        Toast.makeText(this, msg, duration).show()
    }
}
