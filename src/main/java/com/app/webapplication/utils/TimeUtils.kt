/*
 * Formats durations as [h:]mm:ss text and reports how long the user stayed. formatTime takes
 * milliseconds and formatSec takes whole seconds, and both leave out the hour part when it is
 * zero. uploadLeaveTime measures the stay from JsBridge.startTime to now and posts it with the
 * stored user's mobile.
 */
package com.app.webapplication.utils

import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.LeaveBean
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.zfy.webkit.js.JsBridge
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Pattern with no separators between fields. getFormat returns this same shared instance.
 */
private val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)

fun getFormat() = format

/**
 * For 3,725,000 ms, hour is 1, minute is 62 % 60 = 2 and second is 3725 % 60 = 5, giving 1:02:05.
 * For 125,000 ms the result is 02:05.
 */
fun formatTime(time: Long): String {
    val hour = TimeUtils.getTimeSpan(time, 0L, TimeConstants.HOUR)
    val minute = TimeUtils.getTimeSpan(time, 0L, TimeConstants.MIN) % 60
    val second = TimeUtils.getTimeSpan(time, 0L, TimeConstants.SEC) % 60

    val minuteText = if (minute < 10) "0$minute" else minute
    val secondText = if (second < 10) "0$second" else second

    return "${if (hour > 0) hour.toString() + ":" else ""}$minuteText:$secondText"
}

/**
 * For 3725 s, hour is 1 and the remaining 125 s give minute 2 and second 5, so the result is
 * 1:02:05. Hours are not zero-padded.
 */
fun formatSec(timeSec: Int): String {
    val hour = timeSec / 3600
    val hourSec = timeSec % 3600
    val minute = hourSec / 60
    val second = hourSec % 60

    val minuteText = if (minute >= 10) minute.toString() else "0$minute"
    val secondText = if (second >= 10) second.toString() else "0$second"

    return if (hour > 0) "$hour:$minuteText:$secondText" else "$minuteText:$secondText"
}

fun uploadLeaveTime() {
    // JsBridge.startTime must already be set. The mobile falls back to an empty string when no
    // user data is stored.
    val leaveBean =
        LeaveBean(JsBridge.messagesBean?.mobile ?: "", System.currentTimeMillis() - JsBridge.startTime!!)

    RetrofitManager.getInstance()
        .getRetrofitService(IImageApi::class.java)
        .uploadLeaveTime(leaveBean.mobile, leaveBean.stayTime)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : BaseDisposableSubscriber<Boolean?>() {
            override fun onSuccess(t: Boolean?) {
                LogUtils.e("uploadLeaveTime success")
            }

            override fun onFailed(t: Throwable?) {
                ToastUtils.showShort(t?.message)
            }

        })
}
