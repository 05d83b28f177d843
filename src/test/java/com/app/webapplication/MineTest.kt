/*
 * Robolectric tests of the play history that CourseActivity writes to the course table and
 * MineActivity lists. Each test empties the table and records courses through open(), which starts
 * CourseActivity and polls history() until that course's row appears or its lastTime changes. Only
 * then does it start MineActivity to check its tiles, delete mode, clear button or agreement
 * dialog. history() reads the table directly, so the stored rows are checked apart from what the
 * screen shows.
 */
package com.app.webapplication

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.app.webapplication.activity.course.CourseActivity
import com.app.webapplication.activity.mine.MineActivity
import com.app.webapplication.db.CourseDatabase
import com.zfy.webkit.WebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @get:Rule
    val screens = Screens()

    @Before
    fun setUp() {
        // Runs before each test so rows left by an earlier test don't reach history() or the
        // lists.
        CourseDatabase.getDatabase(app).openHelper.writableDatabase.execSQL("DELETE FROM course")
    }

    /**
     * The row's lastTime before the start is what the wait compares against: a first open waits
     * for the row to exist, and a reopen waits for a different time.
     */
    private fun open(vararg courses: Int) = courses.forEach { id ->
        val before = history().toMap()[id]
        if (before != null) Thread.sleep(1100) // the saved time counts seconds
        screens.start(CourseActivity::class.java, Intent(app, CourseActivity::class.java).putExtra("course_id", id))
        Host.waitFor("course $id saved") { history().toMap()[id].let { it != null && it != before } }
    }

    /**
     * Returns the title of every laid-out tile, so the list may hold more than count.
     */
    private fun titles(mine: MineActivity, count: Int) = items(mine.findViewById(R.id.recycleView_course), count)
        .map { it.findViewById<TextView>(R.id.course_title).text.toString() }

    @Test
    fun historyListsOpenedCoursesNewestIdFirstAndOpensThem() {
        open(101, 102)
        val firstTime = history().first { it.first == 101 }.second
        open(101)
        // history() orders by courseId, not by time, so this mainly shows that reopening 101
        // updated its row instead of adding a second one, which would give 102, 101, 101.
        assertEquals(listOf(102, 101), history().map { it.first })
        assertTrue(history().first { it.first == 101 }.second > firstTime)

        val mine = screens.start(MineActivity::class.java)
        assertEquals(listOf("英语语法入门", "高中数学：函数"), titles(mine, 2))
        // The second tile belongs to course 101, as the started intent below shows.
        items(mine.findViewById(R.id.recycleView_course), 2)[1].performClick()
        val intent = shadowOf(mine).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, intent.component!!.className)
        assertEquals(101, intent.getIntExtra("course_id", -1))
    }

    @Test
    fun deleteModeRemovesOneCourse() {
        open(101, 102)
        val mine = screens.start(MineActivity::class.java)
        val list = mine.findViewById<RecyclerView>(R.id.recycleView_course)
        val tiles = items(list, 2)
        assertFalse(tiles[0].findViewById<View>(R.id.layout_delete).isVisible)
        // Switches the tiles into delete mode; the tiles are fetched again after the idle because
        // the list may rebind them.
        mine.findViewById<View>(R.id.layout_delete).performClick()
        Host.idleFor(100)
        assertTrue(items(list, 2)[0].findViewById<View>(R.id.layout_delete).isVisible)
        // Deletes the first tile's course, 102, leaving 101; the wait polls because the row may
        // still be there when the click returns.
        items(list, 2)[0].findViewById<View>(R.id.tv_delete).performClick()
        Host.waitFor("the deleted row") { history().map { it.first } == listOf(101) }
        assertEquals(listOf("高中数学：函数"), titles(mine, 1))

        val again = screens.start(MineActivity::class.java)
        // On a fresh screen the menu key also enters delete mode; true means the activity handled
        // the key.
        assertTrue(again.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)).also { Host.idleFor(100) })
        val last = items(again.findViewById(R.id.recycleView_course), 1)[0]
        assertTrue(last.findViewById<View>(R.id.layout_delete).isVisible)
        last.findViewById<View>(R.id.tv_delete).performClick()
        // Deleting the last tile shows the empty panel and leaves the table empty.
        Host.waitFor("the empty panel") { again.findViewById<View>(R.id.layout_empty).isVisible }
        Host.waitFor("the empty history") { history().isEmpty() }
    }

    @Test
    fun clearEmptiesTheHistoryUntilACourseIsOpened() {
        open(103)
        val mine = screens.start(MineActivity::class.java)
        items(mine.findViewById(R.id.recycleView_course), 1)
        mine.findViewById<View>(R.id.layout_clear).performClick()
        Host.waitFor("the empty panel") { mine.findViewById<View>(R.id.layout_empty).isVisible }
        assertFalse(mine.findViewById<View>(R.id.recycleView_course).isVisible)
        Host.waitFor("the cleared history") { history().isEmpty() }

        // A course opened after the clear is stored again, and a new MineActivity shows only it,
        // with the list back and the empty panel hidden.
        open(104)
        val later = screens.start(MineActivity::class.java)
        assertEquals(listOf("自然拼读"), titles(later, 1))
        assertFalse(later.findViewById<View>(R.id.layout_empty).isVisible)
        assertTrue(later.findViewById<View>(R.id.recycleView_course).isVisible)
    }

    @Test
    fun agreementShowsThePageUntilAgreed() {
        val mine = screens.start(MineActivity::class.java)
        mine.findViewById<View>(R.id.layout_agreement).performClick()
        // The agreement is a dialog fragment whose WebFragment sits in its child fragment manager.
        val dialog = mine.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
        val page = dialog.childFragmentManager.findFragmentById(R.id.content) as WebFragment
        assertEquals("http://agreement.example/agree/ottAngree.html", shadowOf(page.iWebView).lastLoadedUrl)
        dialog.requireView().findViewById<View>(R.id.tv_agree).performClick()
        Host.idleFor(100)
        assertTrue(mine.supportFragmentManager.findFragmentByTag("dialog") == null)
    }
}
