/*
 * Shows a full-screen promotion for one ActivityBean: an optional title, an image and an OK
 * button. Tapping OK closes the dialog and passes the activity's url to the caller through
 * onClick. The caller must set onClick before the tap for the url to be delivered; if it is null,
 * the tap only closes the dialog.
 */
package com.app.webapplication.activity.mine

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.app.webapplication.R
import com.app.webapplication.bean.ActivityBean
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide

class GetVipDialog(private val activity: ActivityBean) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setGravity(Gravity.TOP);

        val rootView =
            inflater.inflate(R.layout.layout_vip_dialog, dialog?.window?.findViewById(android.R.id.content), false)

        rootView.findViewById<TextView>(R.id.activity_title).apply {
            // A null or empty title hides the view with GONE, so it takes no space and the image
            // moves up.
            visibility = if (activity.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = activity.title
        }
        rootView.findViewById<ImageView>(R.id.activity_image).apply {
            val params = layoutParams
            // The image height is 60% of the app screen height. For example, a 1920-pixel-high
            // screen gives 1152 pixels.
            params.height = (ScreenUtils.getAppScreenHeight() * 0.6).toInt()
            Glide.with(requireActivity()).load(activity.image).into(this)
        }
        rootView.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            // The dialog is dismissed before the callback runs, so whatever the callback opens
            // does not appear under the dialog.
            dialog?.dismiss()
            onClick?.onShowView(activity.url)
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.bg_dialog)))
        // MATCH_PARENT fills the window's parent, rather than using the screen pixel sizes the
        // other dialogs use.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return rootView
    }

    /**
     * Set by the caller after construction; it is read only when OK is tapped.
     */
    var onClick: IOnOKClick? = null

    /**
     * The url comes straight from ActivityBean and may be null.
     */
    interface IOnOKClick {
        fun onShowView(url: String?)
    }
}
