/*
 * Binds IconBtnBean items to icon-and-label views for a RecyclerView-based grid. Each click is
 * forwarded, with the item's position and bean, to an optional listener. The list is held by
 * reference, so the owner mutates it and then calls notifyDataSetChanged. A null list yields zero
 * items.
 */
package com.app.webapplication.activity.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.webapplication.R
import com.app.webapplication.bean.IconBtnBean

class IconBtnAdapter(
    private var context: Context,
    private var iconBtnBeans: MutableList<IconBtnBean>?
) : RecyclerView.Adapter<IconBtnAdapter.ViewHolder>() {

    var clickListener: IOnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_icon_btn, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        iconBtnBeans?.let {
            holder.bindView(position, it[position])
        }
    }

    override fun getItemCount() = iconBtnBeans?.size ?: 0

    /**
     * Declared inner so that each click reads the adapter's current clickListener. A listener set
     * after binding still receives clicks.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layout: LinearLayout = itemView.findViewById(R.id.layout)
        private val tvName: TextView = itemView.findViewById(R.id.tv_name)
        private val icon: ImageView = itemView.findViewById(R.id.icon)

        fun bindView(position: Int, iconBtnBean: IconBtnBean) {
            icon.setImageResource(iconBtnBean.resId)
            tvName.text = iconBtnBean.name
            // The position is captured at bind time, and nothing is dispatched while clickListener
            // is null.
            layout.setOnClickListener { clickListener?.onItemClick(position, iconBtnBean) }
        }
    }

    interface IOnItemClickListener {
        fun onItemClick(position: Int, iconBtnBean: IconBtnBean)
    }
}
