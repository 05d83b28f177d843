/*
 * Shows the details of one book in a dialog that fills the screen. The dialog has a QR code image
 * loaded with Glide, the title, the author and a scrollable description. The book passed in may be
 * null. In that case the title is empty, and the author and description templates print the text
 * null after their labels.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.app.webapplication.R
import com.app.webapplication.bean.BookBean
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide

class BookInfoDialog(private val book: BookBean?) : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setGravity(Gravity.TOP);
        val rootView = inflater.inflate(
            R.layout.layout_pop_info_all,
            dialog?.window?.findViewById(android.R.id.content),
            false
        )
        // The lookups are null-safe, so a layout without these ids leaves the matching fields
        // unset instead of stopping the dialog.
        val imgQr: ImageView? = rootView?.findViewById(R.id.image_qr)
        imgQr?.apply {
            // The QR width comes from screen height, not width: a 1080-pixel-high screen gives
            // 1080 × 0.4 = 432 pixels. It is set before Glide loads, so the image is sized to that
            // width.
            layoutParams.width = (ScreenUtils.getAppScreenHeight() * 0.4).toInt()
            Glide.with(requireActivity()).load(book?.qrcode).into(this)
        }

        rootView?.findViewById<TextView>(R.id.tv_title)?.text = book?.title
        rootView?.findViewById<TextView>(R.id.tv_book_author)?.text = "作者：${book?.author}"
        rootView?.findViewById<TextView>(R.id.tv_info)?.apply {
            text = "  简介：${book?.describe}"
            // ScrollingMovementMethod lets a long description scroll inside the TextView instead
            // of being cut off.
            movementMethod = ScrollingMovementMethod.getInstance()
        }

        dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.default_background)))
        // Width and height are the app screen's pixel size, so the window covers the screen.
        dialog?.window?.setLayout(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight())
        return rootView
    }
}
