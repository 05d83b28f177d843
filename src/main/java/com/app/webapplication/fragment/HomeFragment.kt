/*
 * Builds the home screen: a horizontal strip of column tabs above a pager with one page per
 * column. requestData fetches the column list; a null, empty or failed result shows an error
 * panel, and its retry button hides the panel and fetches again. On success a book column is
 * appended locally. The pager then creates a BookFragment for that column and a HomeTopicFragment
 * for every other column. Focus moving across the tab strip, not a click, selects the matching
 * pager page.
 */
package com.app.webapplication.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.leanback.widget.HorizontalGridView

import com.app.webapplication.R
import com.app.webapplication.activity.home.ColumnAdapter
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.ColumnBean
import com.app.webapplication.weight.CustomViewPager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeFragment : BaseFragment() {

    private var columnRecycleView: HorizontalGridView? = null
    private var viewPager: CustomViewPager? = null
    private var layoutNetError: LinearLayout? = null
    private var tvRetry: TextView? = null

    // id of the extra column appended for the book page
    val bookId = 9999

    override fun getLayoutRes(): Int = R.layout.fragment_home

    override fun initView() {
        columnRecycleView = view?.findViewById(R.id.recycleView_tab)
        // Logs the app screen width at error level so it shows in filtered logs.
        LogUtils.e(ScreenUtils.getAppScreenWidth())
        columnRecycleView?.run {
            // Rows size to their content, and tabs are spaced 20 pixels apart.
            setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            horizontalSpacing = 20
        }

        viewPager = view?.findViewById(R.id.view_pager)
        layoutNetError = view?.findViewById(R.id.layout_net_error)
        tvRetry = view?.findViewById(R.id.tv_retry)
        tvRetry?.setOnClickListener {
            // The panel is hidden before retrying and shows again only if the new request fails or
            // returns no columns.
            layoutNetError?.visibility = View.GONE
            requestData()
        }
    }

    override fun requestData() {
        getColumns()
    }

    private fun getColumns() {
        disposables.add(RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java).getColumns()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableSubscriber<MutableList<ColumnBean>>() {
                override fun onSuccess(t: MutableList<ColumnBean>?) {
                    // A null or empty list is treated like a network failure: the error panel
                    // appears and no pager or tabs are built.
                    if (t.isNullOrEmpty()) {
                        layoutNetError?.visibility = View.VISIBLE
                    } else {
                        initViewData(t)
                    }
                }

                override fun onFailed(t: Throwable?) {
                    ToastUtils.showShort(t?.message)
                    layoutNetError?.visibility = View.VISIBLE
                }

            }))
    }

    private fun initViewData(columns: MutableList<ColumnBean>) {
        // This changes the server's list in place. The book column goes last, so with 6 server
        // columns the pager has 7 pages and page index 6 is the book page.
        columns.add(
            ColumnBean(
                bookId,
                getString(R.string.text_book_home),
                1,
                false
            )
        )
        viewPager?.run {
            // With this behavior only the visible page is resumed; pages off screen are held at
            // STARTED.
            adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int = columns.size

                override fun getPageTitle(position: Int): CharSequence = columns[position].name

                override fun getItem(position: Int): Fragment {
                    val columnId = columns[position].id
                    // The page type is chosen by column id rather than position, so the appended
                    // book column gets BookFragment and every other column gets a topic page for
                    // its own id.
                    return if (columnId == bookId)
                        BookFragment.newInstance(columnId)
                    else
                        HomeTopicFragment.newInstance(columnId)
                }

            }
        }
        // The limit equals the page count, so every page stays created once built. With 7 columns,
        // none of the 7 fragments is destroyed when the user moves between tabs.
        viewPager?.offscreenPageLimit = columns.size

        val columnAdapter = ColumnAdapter(requireContext(), columns)
        columnRecycleView?.adapter = columnAdapter
        // Focus starts on the column strip, so focus-driven navigation begins on the tabs.
        columnRecycleView?.requestFocus()

        columnAdapter.setFocusChangeListener(object: ColumnAdapter.IOnItemFocusChangeListener {
            override fun onItemFocus(position: Int, column: ColumnBean) {
                // Tab positions map straight to pager positions because the adapter and the pager
                // read the same columns list.
                viewPager?.currentItem = position
            }

        })
    }

}
