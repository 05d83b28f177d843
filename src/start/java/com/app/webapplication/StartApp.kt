/*
 * Drives the app from its launcher entry, through the splash, to the home screen under
 * Robolectric, and prints what each screen shows. At each stage, Host.waitFor polls a view
 * condition before anything is read. Each next activity is built by hand from the intent that the
 * screen before it started.
 */
package com.app.webapplication

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast

/**
 * Starts the app in its host, Robolectric, from its launcher activity, against the backend
 * stand-in, and prints what the home screen shows. Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-tvdpi")
class StartApp {
    @Test
    fun start() {
        println("backend stand-in at ${Host.backend.url}")
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The launcher activity is found through the package manager by its MAIN/LAUNCHER intent,
        // so the run starts from whatever the manifest declares.
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo.name
        println("launcher: $component")
        // With the choreographer paused, frames follow the looper time that Host.idleFor steps
        // through, so the countdown and animations move only as the run advances them.
        ShadowChoreographer.setPaused(true)
        val splash = Robolectric.buildActivity(Class.forName(component) as Class<FragmentActivity>, launcher).setup().get()
        val countdown = splash.findViewById<TextView>(R.id.time_dur)
        Host.waitFor("the splash bill") { countdown.text.isNotEmpty() }
        println("splash: ${ShadowToast.getTextOfLatestToast()} (${countdown.text})")
        var next: Intent? = null
        // Each poll adds a further second of looper time, so the splash countdown keeps running.
        // nextStartedActivity takes the intent out of the queue, so it is kept in next.
        Host.waitFor("the home screen to open") {
            Host.idleFor(1000)
            next = shadowOf(app).nextStartedActivity
            next != null
        }
        println("opened: ${next!!.component!!.className}")
        // Robolectric only records a started intent and does not act on it, so the home activity
        // is built here from that same intent.
        val home = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<FragmentActivity>, next)
            .setup().get()
        val root = home.window.decorView
        val icons = home.findViewById<HorizontalGridView>(R.id.recycleView_tab)
        val pager = root.findViewById<ViewPager>(R.id.view_pager)
        Host.waitFor("the columns") { pager.adapter != null }
        println("icon row: " + titles(icons, R.id.tv_name))
        println("tabs: " + (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        // Read afresh on each call, so every wait and read sees whatever child the pager holds at
        // that moment.
        val page = { pager.getChildAt(0) }
        Host.waitFor("the first column") {
            page().findViewById<RecyclerView>(R.id.recycleView).adapter != null &&
                page().findViewById<RecyclerView>(R.id.recycleView_course).adapter != null
        }
        Host.idleFor(100)
        println("banners: " + titles(page().findViewById(R.id.recycleView), R.id.banner_title))
        val topics = page().findViewById<RecyclerView>(R.id.recycleView_course)
        for (i in 0 until topics.adapter!!.itemCount) {
            // findViewHolderForAdapterPosition returns a holder only for a row that is laid out,
            // so each row is scrolled into view and given time first. The !! stops the run if a
            // row is still missing.
            topics.scrollToPosition(i)
            Host.idleFor(100)
            val row = topics.findViewHolderForAdapterPosition(i)!!.itemView
            println("topic row: " + row.findViewById<TextView>(R.id.tv_name).text + " " +
                titles(row.findViewById(R.id.recycleView), R.id.course_title))
        }
    }

    /** Each tile's title (shown when it has focus), or "更多" for the "more" tile. */
    private fun titles(list: ViewGroup, title: Int): List<String> = (0 until list.childCount).map { i ->
        val tile = list.getChildAt(i)
        // isShown is true only when the more panel and all its ancestors are visible, so a tile
        // whose panel is present but hidden falls through to its title.
        if (tile.findViewById<View>(R.id.layout_more)?.isShown == true) "更多"
        else tile.findViewById<TextView>(title).text.toString()
    }
}
