/*
 * Defines a dialog that shows the agreement page full screen, with no title bar. The page loads in
 * a child WebFragment, and a single agree button closes the dialog.
 */
package com.app.webapplication.activity.mine

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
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
import com.zfy.webkit.WebFragment

class AgreementDialog : DialogFragment() {
    private val agreeUrl = "http://agreement.example/agree/ottAngree.html"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setGravity(Gravity.TOP);

        // The dialog window's content view is passed only so the root gets layout params;
        // attachToRoot is false, so the view is returned for the DialogFragment to attach.
        val root = inflater.inflate(R.layout.layout_pop_agreement, dialog?.window?.findViewById(android.R.id.content), false)
        val webFragment = WebFragment.newInst(agreeUrl)
        // commitNow runs the transaction right away instead of queueing it, so the WebFragment is
        // added before onCreateView returns.
        childFragmentManager.beginTransaction().add(R.id.content, webFragment)
            .show(webFragment)
            .commitNow()

        val tvAgree = root.findViewById<TextView>(R.id.tv_agree)

        // The agree button takes focus first, so directional-key navigation starts on it.
        tvAgree.requestFocus()
        tvAgree.setOnClickListener {
            dismiss()
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.default_background)))
        // The window is sized to the app screen's pixel width and height, so the dialog fills the
        // screen.
        dialog?.window?.setLayout(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())

        return root
    }
}
