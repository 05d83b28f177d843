/*
 * Feeds a RecyclerView with book items from a nullable list. Each item loads its cover through
 * Glide and shows its title only while its layout is focused. Clicks and focus gains are passed
 * on, with the position and bean, to listeners set through the setters. Those fields are read when
 * the event fires, so listeners may be set after binding, and a null listener drops the event.
 */
package com.app.webapplication.activity.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.bean.BookBean
import com.app.webapplication.weight.FocusRelativeLayout
import com.bumptech.glide.Glide

/**
 * A null book list counts as empty, and the list is never modified here.
 */
class BookAdapter(private var books: List<BookBean>?) : RecyclerView.Adapter<BookAdapter.ViewHolder?>() {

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

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageCover: ImageView = itemView.findViewById(R.id.image_book_cover)

        private val title: TextView = itemView.findViewById(R.id.tv_book_title)

        private val layout: FocusRelativeLayout = itemView.findViewById(R.id.layout_book)

        /**
         * Runs on each bind and replaces the previous click and focus listeners, so a reused item
         * reports its current position and book.
         */
        fun bindView(position: Int, bookBean: BookBean) {
            Glide.with(imageCover.context).load(bookBean.cover).into(imageCover)
            title.text = bookBean.title
            layout.setOnClickListener {
                onItemClickListener?.onItemClick(position, bookBean)
            }
            // Losing focus only hides the title; the focus listener hears only gains.
            layout.setOnFocusChangeListener { _, hasFocus ->
                title.visibility = if (hasFocus) View.VISIBLE else View.GONE
                if (hasFocus) {
                    focusChangeListener?.onItemFocus(position, bookBean)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_list_book_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When books is null nothing is bound, and getItemCount returns 0 in that case.
        books?.let { holder.bindView(position, it[position]) }
    }

    override fun getItemCount(): Int {
        return if (books == null) 0 else books!!.size
    }

    interface IOnItemClickListener {
        fun onItemClick(position: Int, bookBean: BookBean)
    }

    interface IOnItemFocusChangeListener {
        fun onItemFocus(position: Int, bookBean: BookBean)
    }
}
