/*
 * Screen listing the user's studied courses in a four-column grid. It also has actions to clear
 * the list, enter delete mode and open the agreement dialog. The course list comes as LiveData
 * from CourseDatabase. Each time it emits, the empty and clear views are shown or hidden and a new
 * CourseAdapter is built. A "showEmpty" event on LiveDataBus switches the screen to its empty
 * state. The adapter is assigned only after the first list arrives, so the clear, delete and MENU
 * handlers rely on that first emission having happened.
 */
package com.app.webapplication.activity.mine

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.webapplication.R
import com.app.webapplication.activity.course.CourseActivity
import com.app.webapplication.activity.home.CourseAdapter
import com.app.webapplication.bean.CourseBean
import com.app.webapplication.db.CourseDatabase
import com.app.webapplication.utils.LiveDataBus
import com.app.webapplication.weight.CourseDecoration
import com.march.common.x.BarUI

class MineActivity : FragmentActivity() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Replaced by a new instance on every course-list emission.
     */
    private lateinit var adapter: CourseAdapter
    private lateinit var layoutRoot: LinearLayout
    private lateinit var layoutEmpty: LinearLayout
    private lateinit var layoutClear: LinearLayout
    private lateinit var layoutDelete: LinearLayout
    private lateinit var layoutAgreement: LinearLayout
    private lateinit var layoutMine: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        // 隐藏状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Light status-bar mode plus a transparent color lets the layout show through the status
        // bar area.
        BarUI.setStatusBarLightMode(this)
        BarUI.setStatusBarColor(this, Color.TRANSPARENT)
        initView()
    }

    private fun initView() {
        recyclerView = findViewById(R.id.recycleView_course)
        recyclerView.addItemDecoration(CourseDecoration())
        // Four cells per row; spacing comes from CourseDecoration.
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        layoutRoot = findViewById(R.id.layout_root)
        layoutEmpty = findViewById(R.id.layout_empty)
        layoutClear = findViewById(R.id.layout_clear)
        layoutClear.setOnClickListener {
            // The activity is passed as the context argument to clearData.
            adapter.clearData(this)
        }

        layoutDelete = findViewById(R.id.layout_delete)
        layoutDelete.setOnClickListener {
            // notifyDataSetChanged rebinds every visible item, so the items redraw under the new
            // delete-mode flag.
            adapter.isDeleteMode = true
            adapter.notifyDataSetChanged()
        }
        layoutAgreement = findViewById(R.id.layout_agreement)
        layoutAgreement.setOnClickListener {
            showAgreementDialog()
        }
        layoutMine = findViewById(R.id.layout_mine)
        // getCourseList returns LiveData observed with the activity's lifecycle, so updates stop
        // once the activity is destroyed.
        CourseDatabase.getDatabase(this).let { db ->
            val studyCourses = db.courseDao().getCourseList()
            studyCourses.observe(this) { courseList ->
                layoutEmpty.isVisible = courseList.isNullOrEmpty()
                layoutClear.isVisible = !(courseList.isNullOrEmpty())
                // A new adapter is built for each emission, so isDeleteMode and other flags set on
                // the previous adapter do not carry over.
                adapter = CourseAdapter(courseList).apply {
                    isTopicView = true
                    onItemClickListener = object : CourseAdapter.IOnItemClickListener {
                        override fun onItemClick(position: Int, course: CourseBean) {
                            // The course is opened by its courseId and type.
                            CourseActivity.startActivity(this@MineActivity, course.courseId, course.type)
                        }
                    }
                }
                recyclerView.adapter = adapter
            }
        }

        // The event's value is ignored; any emission hides the grid and the clear button and shows
        // the empty layout.
        LiveDataBus.get().with("showEmpty").observe(this) {
            layoutEmpty.isVisible = true
            recyclerView.isVisible = false
            layoutClear.isVisible = false
        }
    }

    private fun showAgreementDialog() {
        AgreementDialog().apply {
            // showNow commits the dialog transaction synchronously under the tag "dialog".
            showNow(supportFragmentManager, "dialog")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The MENU key enters delete mode, the same as tapping the delete layout. Returning true
        // consumes the key, and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            adapter.isDeleteMode = true
            adapter.notifyDataSetChanged()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
