/*
 * Stand-in for the TV account app (package com.galdarix.tv.hm), a sign-in service that isn't rebuilt,
 * for runs and tests in Robolectric: it installs the package, keeps the login property, serves the
 * user's data over the bound service, answers the login screen with the login or cancel broadcast,
 * and answers token refresh and logout, all in the encrypted form the account SDK reads.
 */
package com.app.webapplication.standin

import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.galdarix.tv.haiermembersdk.AESEncode
import com.galdarix.tv.haiermembersdk.MessagesBean
import com.galdarix.tv.hm.ILoginMessageAidlInterface
import com.google.gson.Gson
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties

class AccountAppStandIn(private val app: Application) {

    /** The user signed in on the TV; null while nobody is. */
    var user: MessagesBean? = null
        private set

    fun install(): AccountAppStandIn {
        shadowOf(app.packageManager).addPackage(PACKAGE)
        // As on a device: unbinding doesn't tell the client that the service disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        setUser(null)
        val filter = IntentFilter(REFRESH_TOKEN).apply { addAction(LOGOUT) }
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == REFRESH_TOKEN) {
                    user?.let { app.sendBroadcast(Intent("BOOT_SEND_ACCESSTOKEN").putExtra(MESSAGE, encrypt(it))) }
                } else if (user != null) {
                    setUser(null)
                    app.sendBroadcast(Intent("HAIERMEMBERTV_LOGIN_OUT"))
                }
            }
        }, filter)
        return this
    }

    /** Signs the user in (or out, for null): the login property and the bound service follow. */
    fun setUser(user: MessagesBean?) {
        this.user = user
        ShadowSystemProperties.override("persist.sys.HaierMemberIsLogin", (user != null).toString())
        val binder = object : ILoginMessageAidlInterface.Stub() {
            override fun getLoginMessage(): String? = this@AccountAppStandIn.user?.let { encrypt(it) }
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(SERVICE).setPackage(PACKAGE), ComponentName(PACKAGE, "$PACKAGE.service.LoginEncodeMessage"), binder
        )
    }

    /**
     * Answers the login screen that was opened last: the user signs in (FIRST_SEND_UTOKEN), or with
     * a null user cancels (LOGIN_CANCLE). False when no login screen was opened.
     */
    fun answerLoginScreen(user: MessagesBean?): Boolean {
        val opened = shadowOf(app).peekNextStartedActivity()
        if (opened?.data?.scheme != "haierhm" || opened.data?.path != "/SplashActivity") return false
        shadowOf(app).nextStartedActivity
        if (user == null) {
            app.sendBroadcast(Intent("LOGIN_CANCLE"))
        } else {
            setUser(user)
            app.sendBroadcast(Intent("FIRST_SEND_UTOKEN").putExtra(MESSAGE, encrypt(user)))
        }
        return true
    }

    companion object {
        const val PACKAGE = "com.galdarix.tv.hm"
        const val SERVICE = "com.galdarix.tv.hm.service.LoginEncodeMessage.REMOTE_SERVICE"
        private const val REFRESH_TOKEN = "com.galdarix.tv.refresh_accesstoken"
        private const val LOGOUT = "com.galdarix.tv.loginout"
        private const val MESSAGE = "haierEncodeMessage"

        /** The user's JSON as the account app sends it: AES/CBC, as hex. */
        fun encrypt(user: MessagesBean): String {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec("Udpreferece#@cbc".toByteArray(), "AES"),
                IvParameterSpec("0102030405060708".toByteArray())
            )
            return AESEncode.parseByte2HexStr(cipher.doFinal(Gson().toJson(user).toByteArray()))
        }
    }
}
