/*
 * Shows one row per ColumnTopicBean, made of the topic name above a horizontal grid that gets a
 * fresh CourseAdapter over that topic's courses. The row height uses the same quarter-width,
 * 1.77-ratio formula that CourseAdapter uses for its covers, so the grid fits the tiles. A click
 * on a nested tile either opens CourseActivity for that course or, on the fourth tile, posts the
 * topic id on the LiveDataBus "topicId" channel.
 */
package com.app.webapplication.activity.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.activity.course.CourseActivity
import com.app.webapplication.bean.ColumnTopicBean
import com.app.webapplication.bean.CourseBean
import com.app.webapplication.utils.LiveDataBus
import com.blankj.utilcode.util.ScreenUtils

/**
 * A null topic list shows no rows.
 */
class CourseTopicAdapter(var context: Context, private var topics: List<ColumnTopicBean>?) :
    RecyclerView.Adapter<CourseTopicAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_list_course_topic_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        topics?.let {
            holder.bindView(it[position])
        }
    }

    override fun getItemCount(): Int {
        return topics?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val recyclerView: HorizontalGridView = itemView.findViewById(R.id.recycleView)

        fun bindView(topic: ColumnTopicBean) {

            tvName.text = topic.name

            recyclerView.setHorizontalSpacing(20)
            // This matches CourseAdapter's cover height; for example, a 1280-wide screen gives
            // (320 − 30) / 1.77 ≈ 163 px.
            val itemHeight = ((ScreenUtils.getAppScreenWidth() / 4 - 30) / 1.77).toInt()
            recyclerView.setRowHeight(itemHeight)
            // A new CourseAdapter is built on each bind with isTopicView left false, so position 3
            // is its "more" tile, and no focus listener is set on it.
            recyclerView.setAdapter(CourseAdapter(topic.courses).apply {
                onItemClickListener = object : CourseAdapter.IOnItemClickListener {
                    override fun onItemClick(position: Int, course: CourseBean) {
                        // Position 3 is the "more" entry: post the topic id instead of opening a course
                        if (position == 3) {
                            LiveDataBus.get().with("topicId")
                                .postValue(topic.id)
                        } else {
                            CourseActivity.startActivity(context, course.courseId, course.type)
                        }
                    }
                }
            })
        }
    }
}
