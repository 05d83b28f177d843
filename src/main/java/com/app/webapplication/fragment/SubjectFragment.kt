/*
 * Shows one column topic: a cover image, title and synopsis, plus a four-column grid of its
 * courses. newInstance stores the topic id in the arguments bundle, and requestData reads it back
 * and fetches the topic on an IO thread. The result arrives on the main thread in initViewData,
 * which fills the views that initView looked up earlier. Tapping the synopsis opens an InfoDialog
 * with the description, and tapping a course starts CourseActivity for that course.
 */
package com.app.webapplication.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.webapplication.R
import com.app.webapplication.activity.course.CourseActivity
import com.app.webapplication.activity.home.CourseAdapter
import com.app.webapplication.activity.mine.InfoDialog
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.ColumnTopicBean
import com.app.webapplication.bean.CourseBean
import com.app.webapplication.weight.CourseDecoration
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SubjectFragment : BaseFragment() {

    private var imageCourse: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvInfo: TextView? = null
    private var recyclerView: RecyclerView? = null

    private var dialog: InfoDialog? = null

    override fun initView() {
        imageCourse = view?.findViewById(R.id.image_course_cover)
        tvTitle = view?.findViewById(R.id.tv_course_title)
        tvInfo = view?.findViewById(R.id.tv_course_synopsis)

        recyclerView = view?.findViewById(R.id.recycleView_subject)
        recyclerView?.addItemDecoration(CourseDecoration())
        // Courses are laid out four per row.
        recyclerView?.layoutManager = GridLayoutManager(requireContext(), 4)

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_subject
    }

    override fun requestData() {
        val iImageApi = RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java)
        // A missing arguments bundle or key falls back to topic id 0. The subscription goes into
        // disposables so it is cleared along with the fragment's other requests.
        disposables.add(iImageApi.getColumnTopic(arguments?.getInt(TOPIC_ID, 0) ?: 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableSubscriber<ColumnTopicBean>() {
                override fun onSuccess(t: ColumnTopicBean?) {
                    initViewData(t)
                }

                override fun onFailed(t: Throwable?) {
                    // Only the error message is shown, and the views keep their layout defaults.
                    ToastUtils.showShort(t?.message)
                }
            }))
    }

    private fun initViewData(t: ColumnTopicBean?) {
        // imageCourse is asserted non-null, so initView must have found the cover view before any
        // response arrives.
        Glide.with(this)
            .load(t?.cover)
            .into(imageCourse!!)
        tvTitle?.text = t?.name
        tvInfo?.text = t?.description
        tvInfo?.setOnClickListener {
            showInfoPopView(t)
        }

        recyclerView?.apply {
            // A new adapter is built for each response, and a null course list is passed to it as
            // is.
            val courseAdapter = CourseAdapter(t?.courses)
            with(courseAdapter) {
                isTopicView = true
                onItemClickListener = object : CourseAdapter.IOnItemClickListener {
                    override fun onItemClick(position: Int, course: CourseBean) {
                        CourseActivity.startActivity(requireContext(), course.courseId, course.type)
                    }
                }
            }
            adapter = courseAdapter
        }
    }

    private fun showInfoPopView(t: ColumnTopicBean?) {
        // The dialog is built on the first tap only and then reused, so its text always comes from
        // the topic passed on that first tap.
        if (dialog == null) dialog = InfoDialog(t?.name, "  简介：" + t?.description)
        dialog?.showNow(childFragmentManager,"info")
    }

    companion object {

        private const val TOPIC_ID = "topic_id"

        /**
         * Use this instead of the constructor so the topic id is kept in the arguments bundle that
         * requestData reads.
         */
        fun newInstance(topicId: Int): SubjectFragment {
            return SubjectFragment().apply {
                arguments = Bundle().apply {
                    putInt(TOPIC_ID, topicId)
                }
            }
        }
    }
}
