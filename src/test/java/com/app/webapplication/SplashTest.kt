package com.app.webapplication

import android.widget.ImageView
import android.widget.TextView
import com.app.webapplication.activity.home.HomeActivity
import com.zfy.webkit.js.JsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @get:Rule
    val screens = Screens()

    @Before
    fun setUp() {
        // Pauses Robolectric's choreographer so frames advance only with the clock that the
        // idleFor steps move.
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun billCountsDownThenOpensHome() {
        val splash = screens.start(SplashActivity::class.java)
        val time = splash.findViewById<TextView>(R.id.time_dur)
        Host.waitFor("the bill") { time.text == "3s" }
        assertEquals(app.getString(R.string.text_splash_agree), latestToast())
        Host.idleFor(1000)
        assertEquals("2s", time.text)
        val image = splash.findViewById<ImageView>(R.id.iv_splash)
        Host.waitFor("the fallback image") { image.drawable?.let { shadowOf(it).createdFromResId } == R.mipmap.image_tv_bg_new }
        assertFalse(splash.isFinishing)
        // The last assertion requires JsBridge.startTime to be stamped no earlier than this
        // moment, shortly before the hand-over to HomeActivity.
        val before = System.currentTimeMillis()
        Host.idleFor(2100)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
        assertTrue(JsBridge.startTime!! >= before)
    }

    @Test
    fun leavingTheSplashEarlyOpensNothing() {
        // Holds the splash's requests until it is destroyed, then lets them answer; any exception
        // thrown on that late answer fails the test.
        answeredAfterEach({ Robolectric.buildActivity(SplashActivity::class.java).setup().destroy() })
        val bill = Robolectric.buildActivity(SplashActivity::class.java).setup()
        Host.waitFor("the bill") { bill.get().findViewById<TextView>(R.id.time_dur).text == "3s" }
        bill.destroy()
        Host.idleFor(3100)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedBillGivesOneSecond() {
        // With the backend down the bill request fails; start() in finally binds again on the same
        // port, so Host.backend.url stays valid for later tests.
        Host.backend.stop()
        try {
            val splash = screens.start(SplashActivity::class.java)
            Host.waitFor("the failure") { splash.findViewById<TextView>(R.id.time_dur).text == "1s" }
            Host.idleFor(1100)
            assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        } finally {
            Host.backend.start()
        }
    }
}
