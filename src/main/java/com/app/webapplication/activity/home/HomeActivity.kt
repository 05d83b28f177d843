/*
 * Runs the TV home screen: a horizontal row of icon tabs sits over a fragment container that
 * starts with HomeFragment and switches to SubjectFragment whenever a topic id is posted on
 * LiveDataBus. On start it fetches a campaign. A result with a URL adds a second tab, and the
 * campaign dialog is shown for any non-null result. Both that tab and the dialog lead to
 * checkLogin, which logs in and uploads user info. It then either opens the URL in WebActivity or
 * starts a 600-second countdown whose end requests a reward.
 */
package com.app.webapplication.activity.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.lifecycle.lifecycleScope
import com.app.webapplication.R
import com.app.webapplication.activity.BaseActivity
import com.app.webapplication.activity.WebActivity
import com.app.webapplication.activity.mine.GetVipDialog
import com.app.webapplication.activity.mine.MineActivity
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.api.IImageApi
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.bean.ActivityBean
import com.app.webapplication.bean.IconBtnBean
import com.app.webapplication.db.CourseDatabase
import com.app.webapplication.fragment.HomeFragment
import com.app.webapplication.fragment.SubjectFragment
import com.app.webapplication.utils.LiveDataBus
import com.app.webapplication.utils.formatSec
import com.app.webapplication.utils.login
import com.app.webapplication.utils.uploadLeaveTime
import com.app.webapplication.utils.uploadUserInfo
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ToastUtils
import com.galdarix.tv.haiermembersdk.HaierMemberSdk
import com.march.common.x.BarUI
import com.zfy.webkit.js.JsBridge
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeActivity : BaseActivity() {

    private lateinit var iconBtnRecycleView: HorizontalGridView
    /**
     * The adapter shares this list by reference. Index 0 is the mine tab added in initView, and
     * addViewTab appends the campaign tab after it at index 1; the click positions below rely on
     * that order.
     */
    private val iconBtnBeans = mutableListOf<IconBtnBean>()
    private lateinit var adapter: IconBtnAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        BarUI.setStatusBarLightMode(this)
        BarUI.setStatusBarColor(this, Color.TRANSPARENT)

        initView()
        initData()
    }

    private fun initView() {
        iconBtnRecycleView = findViewById(R.id.recycleView_tab)
        iconBtnRecycleView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        iconBtnRecycleView.horizontalSpacing = 20

        iconBtnBeans += IconBtnBean(R.mipmap.icon_home_mine, getString(R.string.text_home_mine))

        adapter = IconBtnAdapter(this, iconBtnBeans)
        adapter.clickListener = object : IconBtnAdapter.IOnItemClickListener {
            override fun onItemClick(position: Int, iconBtnBean: IconBtnBean) {
                // Positions follow insertion order in iconBtnBeans. 0 opens MineActivity. 1 is the
                // campaign tab: it opens its URL directly when the Haier member SDK reports a
                // login, and otherwise goes through checkLogin.
                when (position) {
                    0 -> {
                        startActivity(Intent(this@HomeActivity, MineActivity::class.java))
                    }
                    1 -> {
                        if (HaierMemberSdk.getHaierMemberTvIsLogin()) {
                            WebActivity.startActivity(this@HomeActivity, iconBtnBean.url!!)
                        } else {
                            checkLogin(iconBtnBean.url)
                        }
                    }
                }
            }
        }
        iconBtnRecycleView.adapter = adapter

        // The home fragment is added once, under the tag home. Topic selections later replace it.
        supportFragmentManager.beginTransaction().add(R.id.content, HomeFragment(), "home")
            .commit()
    }

    private fun initData() {
        // Each posted topicId replaces the content with a SubjectFragment and pushes it onto the
        // back stack, so back returns to the previous fragment. The payload on this key must be an
        // Int.
        LiveDataBus.get().with("topicId").observe(this) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, SubjectFragment.newInstance(it as Int))
                .addToBackStack("subject")
                .commit()
        }

        getActivity()
    }

    private fun getActivity() {
        // Fetches the campaign on the IO scheduler and handles it on the main thread. The
        // subscription is kept in the disposables inherited from BaseActivity. A null body is
        // ignored, and a failure shows its message as a long toast.
        disposables.add(RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java).getActivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseDisposableSubscriber<ActivityBean?>() {
                override fun onSuccess(t: ActivityBean?) {
                    t?.let { showVipDialog(it) }
                }

                override fun onFailed(t: Throwable?) {
                    ToastUtils.showLong(t?.message)
                }
            }))
    }

    private fun showVipDialog(activity: ActivityBean) {
        // Only a non-empty URL adds the campaign tab, but the dialog is shown either way. The
        // dialog's button passes its own URL to checkLogin.
        if (!activity.url.isNullOrEmpty()) {
            addViewTab(activity.url!!)
        }

        val dialog = GetVipDialog(activity)
        dialog.onClick = object : GetVipDialog.IOnOKClick {
            override fun onShowView(url: String?) {
                checkLogin(url)
            }

        }
        // showNow commits the dialog transaction immediately instead of posting it.
        dialog.showNow(supportFragmentManager, "vip")
    }

    /**
     * Runs login, then uploadUserInfo with its result. With no URL, only an explicit false from
     * the upload starts the countdown; true or null shows the text_vip_already tip. With a URL,
     * WebActivity opens it regardless of the flag.
     */
    private fun checkLogin(url: String?) {
        login(this) {
            uploadUserInfo(it) { b ->
                if (url.isNullOrEmpty()) {
                    if (b == false) {
                        startGetVip()
                    } else {
                        showTip(R.string.text_vip_already, toastLong)
                    }
                } else {
                    WebActivity.startActivity(this, url)
                }

            }
        }
    }

    private fun addViewTab(url: String) {
        iconBtnBeans.add(
            IconBtnBean(
                R.mipmap.image_haier_vip,
                getString(R.string.text_home_activity),
                url
            )
        )
        // The whole list is rebound. Because the adapter holds this same list instance, the
        // appended tab appears after this call.
        adapter.notifyDataSetChanged()
    }

    private fun startGetVip() {
        // The countdown overlay is made visible here and hidden only when the loop below finishes.
        val layout = findViewById<RelativeLayout>(R.id.layout_vip_time)
        val view = findViewById<TextView>(R.id.time_dur)
        layout.visibility = View.VISIBLE
        // Counts down 600 seconds, then requests the reward
        lifecycleScope.launch {
            // The label shows 600 down to 1, formatted by formatSec, one step per second, so the
            // loop ends after about ten minutes. It runs in lifecycleScope, so destroying the
            // activity cancels it and getVip is not reached.
            var remainingTime = 600
            while (remainingTime > 0) {
                val text = String.format(getString(R.string.text_tip_free_time), formatSec(remainingTime))
                view.text = text
                remainingTime--
                delay(1000)
            }
            layout.visibility = View.GONE
            getVip()
        }

    }

    private fun getVip() {
        // Sends the device MAC and the mobile number from JsBridge.messagesBean, or an empty
        // string when there is none. Only a true reply shows the text_vip_get tip.
        val mac = DeviceUtils.getMacAddress()
        RetrofitManager.getInstance().getRetrofitService(IImageApi::class.java)
            .watchOverTen(JsBridge.messagesBean?.mobile ?: "", mac)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseDisposableSubscriber<Boolean?>() {
                override fun onSuccess(t: Boolean?) {
                    if (t == true) showTip(R.string.text_vip_get)
                }

                override fun onFailed(t: Throwable?) {
                    ToastUtils.showLong(t?.message)
                }
            })
    }

    override fun onDestroy() {
        // Leave time is uploaded before teardown. The database is closed on the IO dispatcher so
        // the close does not run on the main thread.
        uploadLeaveTime()
        lifecycleScope.launch(Dispatchers.IO) {
            CourseDatabase.getDatabase(this@HomeActivity).closeDb()
        }
        super.onDestroy()
    }
}
