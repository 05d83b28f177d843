/*
 * Shows a five-column grid of books fetched from the image API, opening a detail dialog when one
 * is tapped. newInstance stores a column id in the arguments bundle. initView must run before
 * requestData, because the request's success callback installs its adapter on the grid found
 * there; if the grid is still null, the result is silently dropped. The fetch runs on the io
 * scheduler and is delivered on the main thread. A failure only shows a toast.
 */
package com.app.webapplication.fragment

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.activity.home.BookAdapter
import com.app.webapplication.activity.mine.BookInfoDialog
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.BookBean
import com.app.webapplication.weight.CourseDecoration
import com.blankj.utilcode.util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BookFragment : BaseFragment() {

    private var recycleView: RecyclerView? = null

    companion object {

        private const val COLUMN_ID = "column_id"

        /**
         * The id travels in the arguments bundle, so it is restored along with the fragment when
         * the system recreates it.
         */
        fun newInstance(columnId: Int): BookFragment {
            val fragment = BookFragment()
            val bundle = Bundle()
            bundle.putInt(COLUMN_ID, columnId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_book

    override fun initView() {
        recycleView = view?.findViewById(R.id.recycleView)

        recycleView?.addItemDecoration(CourseDecoration())
        recycleView?.layoutManager = GridLayoutManager(requireContext(), 5)
    }

    override fun requestData() {
        RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java).getBooks()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseDisposableSubscriber<List<BookBean>>() {
                override fun onSuccess(t: List<BookBean>?) {
                    // Each success builds a new adapter and replaces any earlier one; the list,
                    // possibly null, is passed to BookAdapter as received.
                    recycleView?.adapter = BookAdapter(t).apply {
                        setOnItemClickListener(object : BookAdapter.IOnItemClickListener {
                            override fun onItemClick(position: Int, bookBean: BookBean) {
                                val bookInfoDialog = BookInfoDialog(bookBean)
                                // showNow commits the dialog at once, using the book title as its
                                // fragment tag.
                                bookInfoDialog.showNow(childFragmentManager, bookBean.title)
                            }

                        })
                    }
                }

                override fun onFailed(t: Throwable?) {
                    // Both the throwable and its message may be null; the toast shows whatever
                    // message is present.
                    ToastUtils.showShort(t?.message)
                }

            })
    }

}
