package com.app.webapplication

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.app.webapplication.activity.WebActivity
import com.app.webapplication.activity.home.HomeActivity
import com.app.webapplication.standin.AccountAppStandIn
import com.galdarix.tv.haiermembersdk.MessagesBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VipTest {
    @get:Rule
    val screens = Screens()
    /**
     * Captured once per test instance and put back after each test, because Host.backend is shared
     * and showOffer replaces its activity.
     */
    private val offer = Host.backend.activity
    private lateinit var home: HomeActivity

    @After
    fun restoreOffer() {
        Host.backend.activity = offer
    }

    private fun showOffer(url: String = ""): DialogFragment {
        // A deep copy, so the url never lands in the catalogue's own object.
        Host.backend.activity = offer.deepCopy().apply { addProperty("url", url) }
        home = screens.start(HomeActivity::class.java)
        Host.waitFor("the offer") { home.supportFragmentManager.findFragmentByTag("vip") != null }
        return home.supportFragmentManager.findFragmentByTag("vip") as DialogFragment
    }

    private fun acceptOffer(url: String = "") {
        val dialog = showOffer(url)
        assertEquals("新用户福利：观看十分钟领会员", dialog.requireView().findViewById<TextView>(R.id.activity_title).text)
        dialog.requireView().findViewById<View>(R.id.tv_ok).performClick()
    }

    private fun signInOnLoginScreen(account: AccountAppStandIn, user: MessagesBean?) =
        Host.waitFor("the login screen") { account.answerLoginScreen(user) }

    private fun toastIs(text: String) = Host.waitFor("the toast $text") { latestToast() == text }

    @Test
    fun loggedInNewUserWatchesTenMinutesForTheReward() {
        AccountAppStandIn(app).install().setUser(user("13900000020"))
        acceptOffer()
        val countdown = home.findViewById<TextView>(R.id.time_dur)
        Host.waitFor("the countdown") { home.findViewById<View>(R.id.layout_vip_time).isVisible }
        assertEquals("再观看 10:00 即可免费领取会员", countdown.text)
        assertTrue(Host.backend.users.containsKey("13900000020"))
        // 599 one-second steps of the main looper take the 10:00 countdown to 00:01 without the
        // reward being claimed; the 600th step claims it.
        repeat(599) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertEquals("再观看 00:01 即可免费领取会员", countdown.text)
        assertFalse("13900000020" in Host.backend.vips)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        toastIs(app.getString(R.string.text_vip_get))
        assertTrue("13900000020" in Host.backend.vips)
        assertFalse(home.findViewById<View>(R.id.layout_vip_time).isVisible)
    }

    @Test
    fun loginScreenSignsInAVipWhoIsToldSo() {
        val account = AccountAppStandIn(app).install()
        // POST tv/user answers true for a mobile in vips, so signing this user in gets the
        // already-VIP toast and no countdown.
        Host.backend.vips += "13900000021"
        acceptOffer()
        signInOnLoginScreen(account, user("13900000021"))
        toastIs(app.getString(R.string.text_vip_already))
        assertFalse(home.findViewById<View>(R.id.layout_vip_time).isVisible)
    }

    @Test
    fun activityTabOpensTheActivityPageAfterLogin() {
        val account = AccountAppStandIn(app).install()
        showOffer("http://activity.example/vip").dismiss()
        val icons = items(home.findViewById(R.id.recycleView_tab), 2)
        assertEquals("活动", icons[1].findViewById<TextView>(R.id.tv_name).text)
        // With nobody signed in, the tab first opens the login screen; after sign-in the activity
        // page follows, and a second click opens it directly.
        icons[1].performClick()
        signInOnLoginScreen(account, user("13900000022"))
        Host.waitFor("the activity page") { shadowOf(app).peekNextStartedActivity()?.component?.className == WebActivity::class.java.name }
        assertEquals("http://activity.example/vip", shadowOf(app).nextStartedActivity.getStringExtra("activity_url"))
        icons[1].performClick()
        assertEquals(WebActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedLoginsToastWhy() {
        // Without the account app installed, the offer can't sign anyone in.
        acceptOffer()
        toastIs("登录失败：电视上未安装海尔账号")

        val account = AccountAppStandIn(app).install()
        acceptOffer()
        signInOnLoginScreen(account, null)
        toastIs("登录失败：请登录后再继续使用")

        acceptOffer()
        // A signed-in user without haierId is rejected as bad user data.
        signInOnLoginScreen(account, user("13900000023").apply { haierId = null })
        toastIs("登录失败：用户数据错误")
    }
}
