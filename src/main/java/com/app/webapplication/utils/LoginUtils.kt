/*
 * Wraps the member SDK login and the upload of the user data it returns. login asks the SDK for
 * the signed-in user's details and passes them to the caller's callback. On failure it shows a
 * toast built from codeMap instead. uploadUserInfo then stores those details on JsBridge and posts
 * them to the server.
 */
package com.app.webapplication.utils

import android.content.Context
import com.app.webapplication.R
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.galdarix.tv.haiermembersdk.HaierMemberSdk
import com.galdarix.tv.haiermembersdk.IGetLoginMessageCallback
import com.galdarix.tv.haiermembersdk.MessagesBean
import com.zfy.webkit.js.JsBridge
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Maps the SDK's failure codes to user-facing messages. Any code not listed here looks up as null.
 */
private val codeMap = mapOf(
    1000 to "接口异常",
    1001 to "获取数据接口异常",
    1003 to "接口连接断开",
    1004 to "请登录后再继续使用",
    1005 to "用户数据错误",
    1008 to "参数错误",
    1009 to "参数错误",
    1010 to "电视上未安装海尔账号"
)

fun getCodeMap() = codeMap

fun login(context: Context, success: (MessagesBean) -> Unit) {
    HaierMemberSdk.getHaierLoginMessage(context, "com.app.webapplication",
        object : IGetLoginMessageCallback {
            override fun getMessageSuccess(messagesBean: MessagesBean) {
                LogUtils.e("getMessageSuccess : ${messagesBean.nickName}")
                success.invoke(messagesBean)
            }

            override fun getMessageFailure(code: Int) {
                LogUtils.e("getMessageFailure : $code")
                val string = context.getString(R.string.text_tip_login_failed)
                // The resource string is a format template, so an unmapped code fills it with the
                // text null.
                ToastUtils.showLong(String.format(string, codeMap[code]))
            }
        })
}

fun uploadUserInfo(messagesBean: MessagesBean, success: (Boolean?) -> Unit) {
    // Stored before the request so that readers of JsBridge.messagesBean, such as the leave-time
    // upload, see the user even if this upload fails.
    JsBridge.messagesBean = messagesBean

    RetrofitManager.getInstance()
        .getRetrofitService(IImageApi::class.java)
        .uploadInfo(RetrofitManager.getRequestBody(messagesBean))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : BaseDisposableSubscriber<Boolean?>() {
            override fun onSuccess(t: Boolean?) {
                LogUtils.e("uploadUserInfo : $t")
                success.invoke(t)
            }

            // Upload failures are ignored, and success is not called.
            override fun onFailed(t: Throwable?) {}
        })
}
