package com.app.webapplication

import android.content.Intent
import android.widget.TextView
import android.widget.VideoView
import com.app.webapplication.activity.PlayerActivity
import com.app.webapplication.activity.course.CourseActivity
import com.app.webapplication.bean.PlayInfo
import com.blankj.utilcode.util.GsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CourseTest {
    @get:Rule
    val screens = Screens()

    private fun openCourse(id: Int, type: Int): CourseActivity {
        val intent = Intent(app, CourseActivity::class.java).putExtra("course_id", id).putExtra("course_type", type)
        val course = screens.start(CourseActivity::class.java, intent)
        Host.waitFor("the course") { course.findViewById<TextView>(R.id.tv_course_title).text.isNotEmpty() }
        return course
    }

    private fun player(): Pair<PlayerActivity, VideoView> {
        // peek leaves the intent queued, unlike nextStartedActivity, so this class check does not
        // take it out.
        val intent: Intent = shadowOf(app).peekNextStartedActivity()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        val player = screens.startNext() as PlayerActivity
        return player to player.findViewById(R.id.video_view)
    }

    /**
     * Calls the listener that PlayerActivity set in onCreate, as if the current entry had ended.
     * That listener ignores its argument, so null is enough.
     */
    private fun VideoView.finishEntry() = shadowOf(this).onCompletionListener.onCompletion(null)

    @Test
    fun coursePageShowsItsChaptersSavesHistoryAndPlays() {
        val course = openCourse(101, 0)
        assertEquals("高中数学：函数", course.findViewById<TextView>(R.id.tv_course_title).text)
        assertEquals("热度1520 | 共3集 | 免费", course.findViewById<TextView>(R.id.tv_course_info).text)
        val chapters = items(course.findViewById(R.id.recycleView_course), 3)
        assertEquals(listOf("30:05", "40:10", "1:02:05"), chapters.map { it.findViewById<TextView>(R.id.tv_time).text.toString() })
        // Waits until the history holds exactly one entry, course 101.
        Host.waitFor("the play history") { history().map { it.first } == listOf(101) }

        // Full screen starts the list at entry 0. One completion gives 0 + 1 < 3, so entry 1 plays
        // and the player stays open.
        course.findViewById<TextView>(R.id.tv_full_screen).performClick()
        val (fromStart, video) = player()
        assertEquals("http://video.example/101/1.mp4", shadowOf(video).videoPath)
        video.finishEntry()
        assertEquals("http://video.example/101/2.mp4", shadowOf(video).videoPath)
        assertFalse(fromStart.isFinishing)

        // The third chapter starts at index 2. Since 2 + 1 < 3 fails, its completion finishes the
        // player.
        chapters[2].performClick()
        val (fromLast, lastVideo) = player()
        assertEquals("http://video.example/101/3.mp4", shadowOf(lastVideo).videoPath)
        lastVideo.finishEntry()
        assertTrue(fromLast.isFinishing)
    }

    @Test
    fun liveCoursePlaysItsStream() {
        val course = openCourse(106, 1)
        course.findViewById<TextView>(R.id.tv_full_screen).performClick()
        val info = GsonUtils.fromJson(shadowOf(app).peekNextStartedActivity().getStringExtra("play_info"), PlayInfo::class.java)
        // Type 1 makes the player's completion listener finish instead of moving to the next
        // entry.
        assertEquals(1, info.type)
        val (player, video) = player()
        assertEquals("http://video.example/live/106.m3u8", shadowOf(video).videoPath)
        video.finishEntry()
        assertTrue(player.isFinishing)

        // Picking any chapter of a live course still plays its one stream.
        items(course.findViewById(R.id.recycleView_course), 2)[1].performClick()
        assertEquals("http://video.example/live/106.m3u8", shadowOf(player().second).videoPath)
    }

    @Test
    fun leavingTheCourseBeforeItsAnswer() {
        val intent = Intent(app, CourseActivity::class.java).putExtra("course_id", 101).putExtra("course_type", 0)
        // The course screen is created and destroyed at once, so it is gone before its requests
        // are answered.
        answeredAfterEach({ Robolectric.buildActivity(CourseActivity::class.java, intent).setup().destroy() })
    }
}
