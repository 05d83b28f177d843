/*
 * Adapts a nullable list of chapters into rows showing each chapter's title and formatted
 * duration. A null list counts as empty, so no rows are bound. Each bind attaches focus and click
 * handlers that report the row's position and chapter to optional listeners. When a listener is
 * unset, the event is ignored.
 */
package com.app.webapplication.activity.course

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.bean.PlayInfoBean
import com.app.webapplication.utils.formatSec

//视频详情集数列表适配器
class PlayInfoAdapter(private var playInfo: List<PlayInfoBean>?) : RecyclerView.Adapter<PlayInfoAdapter.ViewHolder>() {

    var focusChangeListener: IOnItemFocusChangeListener? = null
    var onItemClickListener: IOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row layout is inflated with a null parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_list_play_info_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The let guard matters only for a null list, and in that case getItemCount already
        // returns 0.
        playInfo?.let { holder.bindView(position, it[position]) }
    }

    override fun getItemCount(): Int {
        return playInfo?.size ?: 0
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layout = itemView.findViewById<RelativeLayout>(R.id.layout_play_info)
        private val title = itemView.findViewById<TextView>(R.id.tv_title)
        private val time = itemView.findViewById<TextView>(R.id.tv_time)

        /**
         * The listeners are replaced on every bind, so a recycled row reports its current position
         * and chapter, not those of a row it showed earlier.
         */
        fun bindView(position: Int, info: PlayInfoBean) {
            title.text = info.title
            time.text = formatSec(info.timeSec)
            // Only focus gain is reported; losing focus calls nothing.
            layout.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    focusChangeListener?.onItemFocus(position, info)
                }
            }
            // The click handler forwards the adapter position unchanged. CourseActivity uses it as
            // the start index into its URL list.
            layout.setOnClickListener {
                onItemClickListener?.onItemClick(position, info)
            }
        }
    }

    interface IOnItemFocusChangeListener {
        fun onItemFocus(position: Int, course: PlayInfoBean)
    }

    interface IOnItemClickListener {
        fun onItemClick(position: Int, course: PlayInfoBean)
    }
}
