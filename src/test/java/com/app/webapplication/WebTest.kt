/*
 * Robolectric tests of the two web screens: MainActivity, which loads the web app with
 * MainJsBridge, and WebActivity, which loads an activity url with WebJsBridge. Each test sets the
 * bridge's signed-in user first, drives the pages through the bridge and key events, and reads
 * what the shadow WebView loaded or evaluated.
 */
package com.app.webapplication

import android.view.KeyEvent
import com.app.webapplication.activity.MainActivity
import com.app.webapplication.activity.MainJsBridge
import com.app.webapplication.activity.PlayerActivity
import com.app.webapplication.activity.WebActivity
import com.app.webapplication.activity.WebJsBridge
import com.zfy.webkit.js.JsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class WebTest {
    @get:Rule
    val screens = Screens()

    @Before
    fun setUp() {
        // Set before each test so getUserInfo can report this mobile.
        JsBridge.messagesBean = user("13900000010")
    }

    private fun page(activity: MainActivity): ShadowWebView = shadowOf(activity.webFragment.iWebView)

    @Test
    fun webAppLoadsTheReleasePageWithItsBridge() {
        val main = screens.start(MainActivity::class.java)
        val page = page(main)
        assertEquals("https://ott.example/", page.lastLoadedUrl)
        val bridge = page.getJavascriptInterface(JsBridge.NAME) as MainJsBridge
        assertTrue(bridge.getUserInfo().contains("\"mobile\":\"13900000010\""))
        assertEquals(1, bridge.getType())

        val json = """{"type":0,"index":0,"list":[{"videoUrl":"http://video.example/web.mp4","time":60}]}"""
        // One item at index 0; startPlay asks for PlayerActivity, which startNext then starts with
        // the same intent so its VideoView path can be read.
        bridge.startPlay(json)
        Host.idleFor(50)
        val player = screens.startNext() as PlayerActivity
        assertEquals("http://video.example/web.mp4", shadowOf(player.findViewById<android.widget.VideoView>(R.id.video_view)).videoPath)

        // 82 is KEYCODE_MENU; the activity hands the key to the page as menu().
        main.onKeyDown(82, KeyEvent(KeyEvent.ACTION_DOWN, 82))
        assertEquals("javascript:menu()", page.lastEvaluatedJavascript)

        val leaves = Host.backend.leaves.size
        // exitApp finishes the screen and posts the stay time under the bridge user's mobile.
        bridge.exitApp()
        assertTrue(main.isFinishing)
        Host.waitFor("the stay time") { Host.backend.leaves.size > leaves }
        assertEquals("13900000010", Host.backend.leaves.last().first)
    }

    @Test
    fun backLeavesOnlyWhenThePageSaysTrue() {
        val main = screens.start(MainActivity::class.java)
        val leaves = Host.backend.leaves.size
        main.onBackPressed()
        assertEquals("javascript:back()", page(main).lastEvaluatedJavascript)
        // The page's answer to back() decides: "false" keeps the screen, while "true" finishes it
        // and sends the stay time.
        page(main).lastEvaluatedJavascriptCallback.onReceiveValue("false")
        assertFalse(main.isFinishing)
        page(main).lastEvaluatedJavascriptCallback.onReceiveValue("true")
        assertTrue(main.isFinishing)
        Host.waitFor("the stay time") { Host.backend.leaves.size > leaves }
    }

    @Test
    fun activityPageLoadsItsUrlAndBackClosesIt() {
        val main = screens.start(MainActivity::class.java)
        // Only records the start intent; startNext starts the WebActivity it asks for.
        WebActivity.startActivity(main, "http://activity.example/vip")
        val web = screens.startNext() as WebActivity
        val page = shadowOf(web.webFragment.iWebView)
        assertEquals("http://activity.example/vip", page.lastLoadedUrl)
        val bridge = page.getJavascriptInterface(JsBridge.NAME) as WebJsBridge
        assertTrue(bridge.getUserInfo().contains("13900000010"))
        bridge.back()
        assertTrue(web.isFinishing)
    }
}
