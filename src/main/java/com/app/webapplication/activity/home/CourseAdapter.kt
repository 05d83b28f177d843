/*
 * Shows a list of course tiles in a RecyclerView, binding each CourseBean to a cover image, a
 * title and an optional delete button. Outside a topic view, the fourth tile is drawn as a fixed
 * "more" tile instead of its course. Deleting a tile removes it from the held list, redraws the
 * list, posts "showEmpty" on the LiveDataBus when nothing remains, and deletes the record by
 * course id from CourseDatabase on an IO coroutine. Clicks and focus gains go out through the two
 * listener interfaces, which are read only when an event fires, while isDeleteMode and isTopicView
 * take effect only at the next bind.
 */
package com.app.webapplication.activity.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.bean.CourseBean
import com.app.webapplication.db.CourseDatabase
import com.app.webapplication.utils.LiveDataBus
import com.app.webapplication.weight.FocusRelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The list is held by reference, so a removal made by tvDelete also changes the caller's list; a
 * null list shows no items.
 */
class CourseAdapter(
    private var courses: MutableList<CourseBean>?
) : RecyclerView.Adapter<CourseAdapter.ViewHolder>() {

    var onItemClickListener: IOnItemClickListener? = null
    var focusChangeListener: IOnItemFocusChangeListener? = null

    /**
     * Read at bind time: when true it shows the delete button and makes tiles unfocusable, and a
     * change shows only after the holders are bound again.
     */
    var isDeleteMode: Boolean = false
    /**
     * When true, position 3 is bound as an ordinary course instead of the "more" tile.
     */
    var isTopicView = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_list_course_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        courses?.let {
            holder.bindView(position, it[position])
        }
    }

    override fun getItemCount(): Int {
        return courses?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val layout = itemView.findViewById<FocusRelativeLayout>(R.id.layout_course)
        val imageCourse: ImageView = itemView.findViewById(R.id.image_course_cover)
        private val title = itemView.findViewById<TextView>(R.id.course_title)
        private val layoutMore: LinearLayout = itemView.findViewById(R.id.layout_more)
        private val layoutDel: LinearLayout = itemView.findViewById(R.id.layout_delete)
        private val tvDelete: TextView = itemView.findViewById(R.id.tv_delete)
        private val imagePlay: ImageView = itemView.findViewById(R.id.image_play)

        @SuppressLint("CheckResult")
        fun bindView(position: Int, course: CourseBean) {

            layoutDel.visibility = if (isDeleteMode) View.VISIBLE else View.GONE
            tvDelete.setOnClickListener {
                courses?.remove(course)
                // This is true when the list is empty or null, so the empty state is posted in
                // both cases.
                if (courses?.isEmpty() != false) {
                    LiveDataBus.get().with("showEmpty").postValue(true)
                }
                // A full refresh rebinds every holder, so the positions captured in the click
                // closures match the shortened list.
                notifyDataSetChanged()
                // The row is deleted from the database off the main thread, after the in-memory
                // list has already been changed.
                MainScope().launch(Dispatchers.IO) {
                    CourseDatabase.getDatabase(imageCourse.context)
                        .courseDao()
                        .deleteById(course.courseId)
                }
            }

            // Outside a topic view, the item at position 3 acts as the "more" entry
            layoutMore.visibility = if (position == 3 && !isTopicView) View.VISIBLE else View.GONE
            layout.setOnClickListener {
                onItemClickListener?.onItemClick(position, course)
            }

            val layoutParams = imageCourse.layoutParams
            // Tiles are a quarter of the screen width minus 30 px, with height at width / 1.77;
            // for example, a 1920-wide screen gives 480 − 30 = 450 wide and 254 high.
            layoutParams.width = ScreenUtils.getAppScreenWidth() / 4 - 30
            layoutParams.height = (layoutParams.width / 1.77).toInt()
            title.layoutParams.width = ScreenUtils.getAppScreenWidth() / 4 - 30

            if (position == 3 && !isTopicView) {
                imageCourse.setImageResource(R.drawable.bg_course_more)
                // The "more" tile stops here, so the cover load, title text and focus listener
                // below never run for it; a recycled holder drops the ones of its earlier course.
                title.text = null
                layout.onFocusChangeListener = null
                return
            }

            Glide.with(imageCourse.context).load(course.coverUrl).into(imageCourse)
            title.text = course.title

            // In delete mode, tiles cannot take focus, so the focus listener below does not fire
            // for them.
            layout.isFocusable = !isDeleteMode
            // Only a focused tile shows its title and play icon, and gaining focus also reports
            // the tile to focusChangeListener.
            layout.setOnFocusChangeListener { v, hasFocus ->
                title.visibility = if (hasFocus) View.VISIBLE else View.GONE
                if (hasFocus) {
                    imagePlay.visibility = View.VISIBLE
                    focusChangeListener?.onItemFocus(position, course)
                } else {
                    imagePlay.visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    fun clearData(context: Context) {
        LiveDataBus.get().with("showEmpty").postValue(true)
        MainScope().launch(Dispatchers.IO) {
            CourseDatabase.getDatabase(context)
                .courseDao()
                .deleteAll()
        }
    }

    interface IOnItemClickListener {
        fun onItemClick(position: Int, course: CourseBean)
    }

    interface IOnItemFocusChangeListener {
        fun onItemFocus(position: Int, course: CourseBean)
    }
}
