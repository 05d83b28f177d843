/*
 * Shows a splash image fetched from the image API for the number of seconds the API returns, then
 * opens the home screen. The network result (or failure) calls startShow, which loads the image
 * with Glide, fades it in over the returned duration and counts the seconds down in a text view.
 * The fade's end listener calls startHome, which launches HomeActivity and finishes this screen. A
 * null result or a failed request still shows the splash, using an empty URL for one second.
 */
package com.app.webapplication

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.app.webapplication.activity.BaseActivity
import com.app.webapplication.activity.home.HomeActivity
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.ImageBean
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.zfy.webkit.js.JsBridge
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the root of its task, the app is already running underneath,
        // so it closes at once instead of showing the splash again.
        if (!isTaskRoot) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        initData()
    }

    private fun initData() {
        // Added to the inherited disposables so BaseActivity.onDestroy clears the request and a
        // late answer never calls startShow.
        disposables.add(RetrofitManager.getInstance()
            .getRetrofitService(IImageApi::class.java)
            .getImageUrl().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableSubscriber<ImageBean?>() {
                override fun onSuccess(t: ImageBean?) {
                    if (t == null) {
                        startShow("", 1)
                    } else {
                        // Logs the file and time before using them.
                        LogUtils.e(t.file, t.time)
                        startShow(t.file, t.time)
                    }
                }

                override fun onFailed(t: Throwable?) {
                    startShow("", 1)
                }
            }))

    }

    private fun startShow(url: String, time: Int) {
        showTip(R.string.text_splash_agree)
        val ivSplash = findViewById<ImageView>(R.id.iv_splash)
        Glide.with(this).load(url)
            .error(ContextCompat.getDrawable(this, R.mipmap.image_tv_bg_new))
            .into(ivSplash)
        // The duration is in seconds, so time 3 gives a 3000 ms fade to full opacity; its end is
        // the only place that opens home.
        ivSplash.animate().alpha(1F).setDuration(time * 1000L)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    startHome()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }).start()

        val tvTime = findViewById<TextView>(R.id.time_dur)
        // The countdown runs in lifecycleScope, so it stops with the activity; for time 3 it shows
        // "3s", "2s", "1s" one second apart, and for time 0 or less it shows nothing.
        lifecycleScope.launch {
            for (i in time downTo 1) {
                tvTime.text = "${i}s"
                delay(1000)
            }
        }

    }

    private fun startHome() {
        // Stores the moment the home screen is opened in JsBridge.startTime.
        JsBridge.startTime = System.currentTimeMillis()
        startActivity(Intent(this, HomeActivity::class.java))
        // Finishing removes the splash, so going back from home does not return here.
        finish()


    }

    /**
     * The listener is removed before cancel because a cancelled animator still reports its end,
     * which would otherwise call startHome.
     */
    override fun onDestroy() {
        // A splash left before its bill ends opens nothing.
        findViewById<ImageView>(R.id.iv_splash)?.animate()?.setListener(null)?.cancel()
        super.onDestroy()
    }

}
