/*
 * Feeds a RecyclerView with column names, playing a text animation and notifying a focus listener
 * when a column gains focus. All holders share one map and one last-selected view. Through these,
 * the adapter keeps marked as selected the column from which focus last left the list. It clears
 * that mark once focus lands on a different column.
 */
package com.app.webapplication.activity.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.bean.ColumnBean

class ColumnAdapter(
    private var context: Context,
    private var columns: List<ColumnBean>?) : RecyclerView.Adapter<ColumnAdapter.ViewHolder?>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvColumn: TextView = itemView.findViewById(R.id.tv_column)

        /**
         * The column name is stored as the view's tag so the focus lambda can identify the view by
         * name; two columns with the same name are therefore treated as the same one.
         */
        fun bindView(position: Int, column: ColumnBean) {
            tvColumn.text = column.name
            tvColumn.tag = column.name
            tvColumn.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    val animation =
                        AnimationUtils.loadAnimation(context, R.anim.anim_column_text)
                    tvColumn.startAnimation(animation)
                }
                if (hasFocus) {
                    focusChangeListener?.onItemFocus(position, column)
                }
                // When the last focused and last unfocused column are the same, focus left the list
                // from this column, so it stays marked as selected.
                map[hasFocus] = view.tag as String
                if (map[true] == map[false]) {
                    view.isSelected = true
                    lastSelectedView = view
                } else {
                    // Example: with column A marked, if B gains focus then map[true] becomes B
                    // while map[false] still holds A, so this branch clears A.
                    lastSelectedView?.isSelected = false
                }
            }
        }
    }

    /**
     * Holds, under true, the tag of the view that last gained focus and, under false, the tag of
     * the one that last lost it.
     */
    private val map = mutableMapOf<Boolean, String>()

    private var lastSelectedView: View? = null

    private var focusChangeListener: IOnItemFocusChangeListener? = null

    fun getFocusChangeListener(): IOnItemFocusChangeListener? {
        return focusChangeListener
    }

    fun setFocusChangeListener(focusChangeListener: IOnItemFocusChangeListener?) {
        this.focusChangeListener = focusChangeListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_list_column_item, null)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        columns?.let { holder.bindView(position, it[position]) }
    }

    override fun getItemCount(): Int {
        return if (columns == null) 0 else columns!!.size
    }

    interface IOnItemFocusChangeListener {
        fun onItemFocus(position: Int, column: ColumnBean)
    }
}
