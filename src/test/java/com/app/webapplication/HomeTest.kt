package com.app.webapplication

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.webapplication.activity.course.CourseActivity
import com.app.webapplication.activity.home.CourseAdapter
import com.app.webapplication.activity.home.HomeActivity
import com.app.webapplication.activity.mine.MineActivity
import com.app.webapplication.bean.CourseBean
import com.app.webapplication.fragment.BookFragment
import com.app.webapplication.fragment.HomeFragment
import com.app.webapplication.fragment.SubjectFragment
import com.app.webapplication.utils.LiveDataBus
import com.zfy.webkit.js.JsBridge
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
class HomeTest {
    @get:Rule
    val screens = Screens()
    private lateinit var home: HomeActivity

    private fun start(): View {
        home = screens.start(HomeActivity::class.java)
        // requireView throws if the "home" fragment has no view yet.
        return home.supportFragmentManager.findFragmentByTag("home")!!.requireView()
    }

    private fun pager(page: View) = page.findViewById<ViewPager>(R.id.view_pager).also { pager ->
        Host.waitFor("the columns") { pager.adapter != null }
    }

    /**
     * Setting currentItem alone may not attach the page. instantiateItem returns that position's
     * fragment, and the wait lasts until its view exists.
     */
    private fun pageView(pager: ViewPager, position: Int): View {
        pager.currentItem = position
        return (pager.adapter!!.instantiateItem(pager, position) as Fragment).also {
            Host.waitFor("page $position") { it.view != null }
        }.requireView()
    }

    private fun openedCourse(): Pair<Int, Int> {
        // nextStartedActivity takes the intent out of the queue, so each call sees only the course
        // opened since the call before.
        val intent: Intent = shadowOf(home).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, intent.component!!.className)
        // The -1 defaults make a missing extra show up in the pair instead of passing unnoticed.
        return intent.getIntExtra("course_id", -1) to intent.getIntExtra("course_type", -1)
    }

    @Test
    fun tabsFollowTheColumnsAndFocusSwitchesThePage() {
        val page = start()
        val icons = items(home.findViewById(R.id.recycleView_tab), 1)
        assertEquals(listOf("我的"), icons.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        val pager = pager(page)
        assertEquals(listOf("推荐", "少儿", "书架"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        val tabs = items(page.findViewById(R.id.recycleView_tab), 3)
        // Focus alone moves the pager to the tab's index; no click is needed.
        tabs[2].requestFocus()
        assertEquals(2, pager.currentItem)
        tabs[1].requestFocus()
        assertEquals(1, pager.currentItem)
        // Focus moving up to the icon row leaves the last tab selected, marking the page still in
        // view. Focusing another tab moves that mark.
        icons[0].requestFocus()
        assertTrue(tabs[1].isSelected)
        tabs[2].requestFocus()
        assertFalse(tabs[1].isSelected)
        icons[0].performClick()
        assertEquals(MineActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun failedColumnsShowTheErrorPanelUntilRetry() {
        Host.backend.stop()
        try {
            val page = start()
            val error = page.findViewById<View>(R.id.layout_net_error)
            Host.waitFor("the error panel") { error.isVisible }
            Host.backend.start()
            page.findViewById<View>(R.id.tv_retry).performClick()
            // pager() waits for the retried columns, so by the time the count is read, the panel
            // has had its chance to hide.
            assertEquals(3, pager(page).adapter!!.count)
            assertFalse(error.isVisible)
        } finally {
            Host.backend.start()
        }
    }

    @Test
    fun columnPageOpensCoursesAndItsMoreTileTheTopic() {
        val column = pageView(pager(start()), 0)
        val banners = items(column.findViewById(R.id.recycleView), 2)
        assertEquals("化学：元素周期表", banners[1].findViewById<TextView>(R.id.banner_title).text)
        val cover = banners[1].findViewById<View>(R.id.image_banner).layoutParams
        // The cover's height is its width divided by 1.77 and truncated; for example, 400 gives
        // 225.
        assertEquals((cover.width / 1.77).toInt(), cover.height)
        banners[1].performClick()
        assertEquals(105 to 0, openedCourse())
        val row = items(column.findViewById(R.id.recycleView_course), 2)[0]
        assertEquals("名师精选", row.findViewById<TextView>(R.id.tv_name).text)
        // In a row, the tile at index 3 shows the more panel. Clicking it opens the topic page
        // instead of a course.
        val tiles = items(row.findViewById(R.id.recycleView), 4)
        tiles[1].performClick()
        assertEquals(102 to 0, openedCourse())
        assertTrue(tiles[3].findViewById<View>(R.id.layout_more).isVisible)
        tiles[3].performClick()

        // The topic page replaces the home fragment in R.id.content, so the check looks at what
        // that container holds.
        Host.waitFor("the topic page") { home.supportFragmentManager.findFragmentById(R.id.content) is SubjectFragment }
        val subject = home.supportFragmentManager.findFragmentById(R.id.content) as SubjectFragment
        val title = subject.requireView().findViewById<TextView>(R.id.tv_course_title)
        Host.waitFor("the topic") { title.text == "名师精选" }
        val synopsis = subject.requireView().findViewById<TextView>(R.id.tv_course_synopsis)
        assertEquals("精选名师课程，系统学习。", synopsis.text)
        synopsis.performClick()
        val info = subject.childFragmentManager.findFragmentByTag("info") as DialogFragment
        // The synopsis dialog prefixes the text with two spaces and its label.
        assertEquals("  简介：精选名师课程，系统学习。", info.requireView().findViewById<TextView>(R.id.tv_info).text.toString())
        val courses = items(subject.requireView().findViewById(R.id.recycleView_subject), 5)
        // The topic list shows no more tile at index 3, where a home row does, so that course
        // opens normally.
        assertFalse(courses[3].findViewById<View>(R.id.layout_more).isVisible)
        courses[3].performClick()
        assertEquals(104 to 0, openedCourse())

        // Back restores HomeFragment. A freshly started home screen must still show it half a
        // second later, so nothing left from the topic reopens it.
        home.onBackPressedDispatcher.onBackPressed()
        Host.waitFor("home again") { home.supportFragmentManager.findFragmentById(R.id.content) is HomeFragment }
        start()
        Host.idleFor(500)
        assertTrue(home.supportFragmentManager.findFragmentById(R.id.content) is HomeFragment)
    }

    @Test
    fun aRecycledTileShownAsMoreKeepsNothingOfItsCourse() {
        // Binds position 0 and then position 3 of four into one holder, turning a course tile into
        // the more tile. Its focus listener must then report nothing, and its title must be blank.
        val adapter = CourseAdapter(MutableList(4) { CourseBean(it, "课程$it", "", 0, null) })
        val focused = mutableListOf<Int>()
        adapter.focusChangeListener = object : CourseAdapter.IOnItemFocusChangeListener {
            override fun onItemFocus(position: Int, course: CourseBean) { focused += position }
        }
        // The FrameLayout serves only as the parent for inflation.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 3)
        val tile = holder.itemView.findViewById<View>(R.id.layout_course)
        // Focus is faked by calling the listener directly. With ?., having no listener also counts
        // as nothing reported.
        tile.onFocusChangeListener?.onFocusChange(tile, true)
        assertEquals(emptyList<Int>(), focused)
        assertEquals("", holder.itemView.findViewById<TextView>(R.id.course_title).text.toString())
    }

    @Test
    fun leavingBeforeTheAnswersCrashesNothing() {
        // First case: the screen is destroyed straight after setup, with its requests still open.
        answeredAfterEach({ Robolectric.buildActivity(HomeActivity::class.java).setup().destroy() })
        val controller = Robolectric.buildActivity(HomeActivity::class.java)
        // Second case: the screen stays up while a topic id is posted through the bus, back is
        // pressed, and then the screen is destroyed. postValue delivers on the main looper, so the
        // idleFor lets it arrive before the check.
        answeredAfterEach({ home = controller.setup().get() }, {
            LiveDataBus.get().with("topicId").postValue(11)
            Host.idleFor(100)
            assertTrue(home.supportFragmentManager.findFragmentById(R.id.content) is SubjectFragment)
            home.onBackPressedDispatcher.onBackPressed()
            Host.idleFor(100)
            controller.destroy()
        })
    }

    @Test
    fun bookShelfShowsBooksAndTheirDialog() {
        val pager = pager(start())
        assertEquals("书架", pager.adapter!!.getPageTitle(2))
        val shelf = pageView(pager, 2)
        val books = items(shelf.findViewById(R.id.recycleView), 2)
        assertEquals("十万个为什么", books[1].findViewById<TextView>(R.id.tv_book_title).text)
        books[0].performClick()
        // This returns the shelf fragment already created for page 2. Its child manager holds the
        // dialog, tagged with the book's title.
        val fragment = pager.adapter!!.instantiateItem(pager, 2) as BookFragment
        val dialog = fragment.childFragmentManager.findFragmentByTag("唐诗三百首") as DialogFragment
        assertEquals(
            listOf("唐诗三百首", "作者：蘅塘退士", "  简介：唐诗选本。"),
            listOf(R.id.tv_title, R.id.tv_book_author, R.id.tv_info).map { dialog.requireView().findViewById<TextView>(it).text.toString() }
        )
    }

    @Test
    fun leavingHomePostsTheStayTime() {
        // The report is matched by this phone number, which is its first field.
        JsBridge.messagesBean = user("13900000012")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Set after setup, so the stay measured when the screen is destroyed is at least 5000 ms.
        JsBridge.startTime = System.currentTimeMillis() - 5000
        controller.destroy()
        Host.waitFor("the stay time") { Host.backend.leaves.any { it.first == "13900000012" } }
        assertTrue(Host.backend.leaves.last { it.first == "13900000012" }.second >= 5000)
    }
}
