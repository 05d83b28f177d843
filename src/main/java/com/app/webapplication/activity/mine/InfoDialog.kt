/*
 * Shows a title and a scrollable description in a dialog docked to the end edge of the screen. The
 * dialog takes half the screen width and the full height. Either string may be null, and setting a
 * null text leaves that TextView empty.
 */
package com.app.webapplication.activity.mine

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.app.webapplication.R
import com.blankj.utilcode.util.ScreenUtils

class InfoDialog(private val infoTitle: String?, private val description: String?) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setGravity(Gravity.TOP);
        val rootView = inflater.inflate(
            R.layout.layout_pop_info,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
        rootView.findViewById<TextView>(R.id.tv_title).text = infoTitle
        rootView?.findViewById<TextView>(R.id.tv_info)?.apply {
            text = description
            // Without the movement method, text longer than the TextView's height could not be
            // scrolled.
            movementMethod = ScrollingMovementMethod.getInstance()
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.default_background)))
        // For example, a 1920-pixel-wide screen gives a 960-pixel-wide window at full screen
        // height.
        dialog?.window?.setLayout(ScreenUtils.getAppScreenWidth() / 2, ScreenUtils.getAppScreenHeight())
        // setGravity replaces the earlier TOP value, so the window ends up aligned to the end edge
        // only.
        dialog?.window?.setGravity(Gravity.END);
        return rootView
    }
}
