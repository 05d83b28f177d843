/*
 * Shows one home column: a horizontal row of banners above a vertical list of course topics. The
 * column id comes from the arguments bundle written by newInstance and defaults to 0 if the bundle
 * is missing. requestData starts two independent requests, banners and topics, each run on the io
 * scheduler and delivered on the main thread. Either may finish first, and a failure in one leaves
 * the other's list in place. Tapping a banner starts CourseActivity with that banner's course id
 * and type. As in the other fragments, initView must run first so the adapters have views to
 * attach to.
 */
package com.app.webapplication.fragment

import android.os.Bundle
import android.widget.ImageView

import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.activity.course.CourseActivity
import com.app.webapplication.activity.home.BannerAdapter
import com.app.webapplication.activity.home.CourseTopicAdapter
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.ColumnBannerBean
import com.app.webapplication.bean.ColumnTopicBean
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeTopicFragment : BaseFragment() {

    private var bannerRecycleView: HorizontalGridView? = null
    private var courseRecycleView: RecyclerView? = null
    private var imageView: ImageView? = null

    companion object {

        private const val COLUMN_ID = "column_id"

        fun newInstance(columnId: Int): HomeTopicFragment {
            val fragment = HomeTopicFragment()
            val bundle = Bundle()
            bundle.putInt(COLUMN_ID, columnId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getLayoutRes(): Int = R.layout.fragment_home_topic

    override fun initView() {
        bannerRecycleView = view?.findViewById(R.id.recycleView)
        // The banner row height is half the screen width minus 80, divided by 1.77. The halving is
        // integer division. For a width of 1920: 1920/2 = 960, 960 - 80 = 880, 880 / 1.77 ≈
        // 497.18, which truncates to 497.
        val recycleHeight = ((ScreenUtils.getAppScreenWidth() / 2 - 80) / 1.77).toInt()
        bannerRecycleView?.run {
            setRowHeight(recycleHeight)
            // Banners are spaced 40 pixels apart horizontally.
            horizontalSpacing = 40
        }

        courseRecycleView = view?.findViewById(R.id.recycleView_course)
        // Course topics stack vertically in a single column.
        courseRecycleView?.run { layoutManager = LinearLayoutManager(requireContext()) }

        imageView = view?.findViewById(R.id.image_banner)

    }

    override fun requestData() {
        // Neither request waits for the other, so the banner row and the topic list can fill in
        // either order.
        getColumnBanner()
        getColumnTopic()
    }

    private fun getColumnBanner() {
        RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java)
            .getColumnBanner(arguments?.getInt(COLUMN_ID) ?: 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseDisposableSubscriber<List<ColumnBannerBean>>() {
                override fun onSuccess(t: List<ColumnBannerBean>?) {
                    // Each success replaces the banner adapter; the list, possibly null, is handed
                    // to BannerAdapter as received.
                    bannerRecycleView?.adapter = BannerAdapter(t).apply {
                        setOnItemClickListener(object : BannerAdapter.IOnItemClickListener {
                            override fun onItemClick(position: Int, banner: ColumnBannerBean) {
                                // The banner's course id and type are passed on unchanged to pick
                                // which course screen to open.
                                CourseActivity.startActivity(requireContext(), banner.courseId, banner.type)
                            }

                        })
                    }
                }

                override fun onFailed(t: Throwable?) {
                    ToastUtils.showShort(t?.message)
                }

            })
    }

    private fun getColumnTopic() {
        disposables.add(RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java)
            .getColumnCourse(arguments?.getInt(COLUMN_ID) ?: 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableSubscriber<List<ColumnTopicBean>>() {
                override fun onSuccess(t: List<ColumnTopicBean>?) {
                    // Each success replaces the topic adapter and passes the list, possibly null,
                    // to CourseTopicAdapter as received.
                    courseRecycleView?.adapter = CourseTopicAdapter(requireContext(), t)
                }

                override fun onFailed(t: Throwable?) {
                    // A failure only shows a toast; any list already shown stays on screen.
                    ToastUtils.showShort(t?.message)
                }

            }))
    }

}
