/*
 * Shows one course's detail screen and starts playback for it. The course id and type come from
 * the launch intent and are sent to the course API. The response is bound on the main thread by
 * initViewData, which also records a play-history row in the local database. That method builds
 * one shared list of play URLs. The full-screen button and the chapter list both pass that list to
 * PlayerActivity, either directly or after a login check, depending on checkLogin.
 */
package com.app.webapplication.activity.course

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.webapplication.R
import com.app.webapplication.activity.BaseActivity
import com.app.webapplication.activity.PlayerActivity
import com.app.webapplication.activity.mine.InfoDialog
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.CourseBean
import com.app.webapplication.bean.PlayInfo
import com.app.webapplication.bean.PlayInfoBean
import com.app.webapplication.bean.PlayListBean
import com.app.webapplication.bean.PlayUrl
import com.app.webapplication.db.CourseDatabase
import com.app.webapplication.utils.getFormat
import com.app.webapplication.utils.login
import com.app.webapplication.utils.uploadUserInfo
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.galdarix.tv.haiermembersdk.HaierMemberSdk
import com.march.common.x.BarUI

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * des:视频详情
 */
class CourseActivity : BaseActivity() {

    private lateinit var imageCourse: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvInfo: TextView
    private lateinit var tvSynopsis: TextView
    private lateinit var tvFull: TextView
    private lateinit var recyclerView: RecyclerView

    /**
     * Created on the first tap on the synopsis and reused afterwards, so it keeps the title and
     * description it was first built with.
     */
    private var dialog: InfoDialog? = null

    /**
     * When false, playback skips the member login check and opens the player at once. When true,
     * it goes through playCourse.
     */
    var checkLogin = false;

    /**
     * The views are bound before getCourse is called, because the response handler writes to the
     * lateinit views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //沉浸式状态栏走这些就行
        setContentView(R.layout.activity_course)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BarUI.setStatusBarLightMode(this)
        BarUI.setStatusBarColor(this, Color.TRANSPARENT)
        initView()
        getCourse()
    }

    private fun initView() {
        imageCourse = findViewById(R.id.image_course_cover)
        tvTitle = findViewById(R.id.tv_course_title)
        tvInfo = findViewById(R.id.tv_course_info)
        tvFull = findViewById(R.id.tv_full_screen)
        tvSynopsis = findViewById(R.id.tv_course_synopsis)
        recyclerView = findViewById(R.id.recycleView_course)
        // The chapter list scrolls horizontally.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }


    /**
     * t may be null; the text and images then receive null values, and no history row is saved.
     */
    private fun initViewData(t: PlayListBean?) {
        savePlayHistory(t)
        Glide.with(this).load(t?.coverUrl).into(imageCourse)
        tvTitle.text = t?.title
        tvInfo.text = "热度${t?.viewCount} | 共${t?.chapterNum}集 | 免费"
        tvSynopsis.text = t?.description
        tvSynopsis.setOnClickListener {
            showInfoPopView(t)
        }
        //全屏播放列表
        val list = ArrayList<PlayUrl>()
        // Type 0 is treated as on-demand and gets one URL per chapter, in chapter order. Any other
        // type, or a null response, gets a single entry built from liveM3u8 with a time of 0.
        if (t != null && t.type == 0) {
            //点播
            for (bean in t.chapters) {
                list.add(PlayUrl(bean.playUrl, bean.timeSec))
            }
        } else {
            //直播
            list.add(PlayUrl(t?.liveM3u8, 0))
        }
        // Gives the full-screen button the initial focus.
        tvFull.requestFocus()
        tvFull.setOnClickListener {
            // Full-screen playback always starts at index 0. For example, with three chapters it
            // opens the list at the first one.
            val info = PlayInfo(t?.type ?: 0, 0, list)
            if (checkLogin) {
                playCourse(info)
            } else {
                playCourseWithoutLogin(info)
            }
        }
        // The adapter shows the same chapters list that filled the on-demand URL list, so a row's
        // position lines up with its URL's index.
        val adapter = PlayInfoAdapter(t?.chapters)
        adapter.onItemClickListener = object : PlayInfoAdapter.IOnItemClickListener {
            override fun onItemClick(position: Int, course: PlayInfoBean) {
                // On demand, the clicked chapter position is the start index into the same list;
                // live has its one entry only.
                val info = PlayInfo(t?.type ?: 0, if (t?.type == 0) position else 0, list)
                if (checkLogin) {
                    playCourse(info)
                } else {
                    playCourseWithoutLogin(info)
                }
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * The PlayInfo is serialized to JSON with Gson and passed to the player.
     */
    fun playCourseWithoutLogin(info: PlayInfo) {
        PlayerActivity.startPlayActivity(this, GsonUtils.toJson(info))
    }

    /**
     * Checks the SDK's login state first. If the user is not logged in, the player opens only from
     * inside the login callback.
     */
    fun playCourse(info:PlayInfo){
        if (HaierMemberSdk.getHaierMemberTvIsLogin()) {
            //已经登录
            PlayerActivity.startPlayActivity(this, GsonUtils.toJson(info))
        } else {
            login(this) {
                // The user-info upload is started with an empty callback, and the player is opened
                // right after it without waiting for the upload to finish.
                uploadUserInfo(it) {

                }

                PlayerActivity.startPlayActivity(this, GsonUtils.toJson(info))
            }
        }
    }



    //保存最近播放
    private fun savePlayHistory(listBean: PlayListBean?) {
        if (listBean == null) {
            return
        }
        // The course id comes from the intent and is 0 if it is missing. The timestamp is the
        // current time, formatted by getFormat.
        val bean = CourseBean(
            intent?.getIntExtra(COURSE_ID, 0) ?: 0,
            listBean.title,
            listBean.coverUrl,
            listBean.type,
            getFormat().format(System.currentTimeMillis())
        )

        // The insert runs on the IO dispatcher so the database write stays off the main thread.
        MainScope().launch(Dispatchers.IO) {
            CourseDatabase.getDatabase(this@CourseActivity).courseDao().insert(bean)
        }
    }

    //显示视频简介
    private fun showInfoPopView(t: PlayListBean?) {
        if (dialog == null) {
            dialog = InfoDialog(t?.title, "  简介：" + t?.description)
        }
        // Shown with the tag "des". showNow runs the transaction immediately instead of queuing
        // it.
        dialog?.showNow(supportFragmentManager, "des")
    }


    /**
     * The id and type default to 0 when the intent lacks them. The request runs on the IO
     * scheduler and its result is delivered on the main thread. The subscription is added to the
     * base class's disposables.
     */
    private fun getCourse() {
        disposables.add(RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java)
            .getCourse(intent?.getIntExtra(COURSE_ID, 0) ?: 0, intent?.getIntExtra(COURSE_TYPE, 0) ?: 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableSubscriber<PlayListBean>() {
                override fun onSuccess(t: PlayListBean?) {
                    initViewData(t)
                }

                override fun onFailed(t: Throwable?) {
                    // On failure, only the throwable's message is shown as a toast, and the views
                    // stay empty.
                    ToastUtils.showShort(t?.message)
                }

            }))
    }

    companion object {

        /**
         * The extra keys are private, so startActivity is the way to fill them for this screen.
         */
        private const val COURSE_ID = "course_id"
        private const val COURSE_TYPE = "course_type"
        fun startActivity(context: Context, courseId: Int, type: Int) {
            val intent = Intent(context, CourseActivity::class.java)
            intent.putExtra(COURSE_ID, courseId)
            intent.putExtra(COURSE_TYPE, type)
            context.startActivity(intent)
        }
    }
}
