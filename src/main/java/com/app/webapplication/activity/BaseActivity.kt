/*
 * Base activity that keeps a CompositeDisposable cleared in onDestroy, and showTip overloads that
 * all end in one Toast call; overloads without a duration use Toast.LENGTH_LONG.
 */
package com.app.webapplication.activity

import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import io.reactivex.disposables.CompositeDisposable

open class BaseActivity : FragmentActivity() {
    val toastLong = 3

    // Requests cancelled when the screen is destroyed, so no answer reaches it after that.
    protected val disposables = CompositeDisposable()

    override fun onDestroy() {
        // clear() disposes every held request but leaves the container usable.
        disposables.clear()
        super.onDestroy()
    }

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
