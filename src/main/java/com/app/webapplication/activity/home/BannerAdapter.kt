/*
 * Feeds a RecyclerView with banner items from a nullable list. Each item loads its banner image
 * with Glide and sizes it from the app screen width. The course name and a play icon are shown
 * only while the item's layout has focus. Clicks and focus gains are passed on, with the item's
 * position and bean, to the listeners set through the setters. The listener fields are read when
 * the event fires, so they may be set or replaced after binding, and a null listener drops the
 * event.
 */
package com.app.webapplication.activity.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.bean.ColumnBannerBean
import com.app.webapplication.weight.FocusRelativeLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide

/**
 * The list is kept as given and never modified here; a null list counts as empty.
 */
class BannerAdapter(private var banners: List<ColumnBannerBean>?) :
    RecyclerView.Adapter<BannerAdapter.ViewHolder?>() {

    private var onItemClickListener: IOnItemClickListener? = null

    fun getOnItemClickListener(): IOnItemClickListener? {
        return onItemClickListener
    }

    fun setOnItemClickListener(onItemClickListener: IOnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    private var focusChangeListener: IOnItemFocusChangeListener? = null

    fun getFocusChangeListener(): IOnItemFocusChangeListener? {
        return focusChangeListener
    }

    fun setFocusChangeListener(focusChangeListener: IOnItemFocusChangeListener?) {
        this.focusChangeListener = focusChangeListener
    }

    /**
     * The four child views are looked up once per inflated item, and bindView refills them
     * whenever the holder is reused for another position.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageBanner: ImageView = itemView.findViewById(R.id.image_banner)

        private val layout: FocusRelativeLayout = itemView.findViewById(R.id.layout_banner)

        private val title: TextView = itemView.findViewById(R.id.banner_title)

        private val imagePlay: ImageView = itemView.findViewById(R.id.image_play)


        /**
         * Each call replaces the focus and click listeners on layout, so a reused holder reports
         * only the position and bean it was last bound to.
         */
        fun bindView(position: Int, banner: ColumnBannerBean) {
            Glide.with(imageBanner.context).load(banner.bannerUrl).into(imageBanner)
            title.text = banner.courseName
            val params = imageBanner.layoutParams
            // Image width is half the app screen width minus 80 px, and the height keeps a 1.77:1
            // ratio, truncated. For a 1920 px wide screen that gives 960 - 80 = 880 wide and 497
            // high.
            params.width = ScreenUtils.getAppScreenWidth() / 2 - 80
            params.height = (params.width / 1.77).toInt()
            // The title gets the same width as the image, so on a 1920 px screen both are 880 px
            // wide.
            title.layoutParams.width = ScreenUtils.getAppScreenWidth() / 2 - 80
            // Losing focus hides the play icon and the title but notifies no one; only a gain
            // reaches focusChangeListener.
            layout.setOnFocusChangeListener { _, hasFocus ->
                imagePlay.visibility = if (hasFocus) View.VISIBLE else View.GONE
                title.visibility = if (hasFocus) View.VISIBLE else View.GONE
                if (hasFocus) {
                    focusChangeListener?.onItemFocus(position, banner)
                }
            }
            layout.setOnClickListener {
                onItemClickListener?.onItemClick(position, banner)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_list_banner_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        banners?.let { holder.bindView(position, it[position]) }
    }

    override fun getItemCount(): Int {
        return if (banners == null) 0 else banners!!.size
    }

    interface IOnItemClickListener {
        fun onItemClick(position: Int, banner: ColumnBannerBean)
    }

    interface IOnItemFocusChangeListener {
        fun onItemFocus(position: Int, banner: ColumnBannerBean)
    }
}
