package com.zfy.webkit

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.zfy.webkit.js.JsBridge

/**
 * Shows the page at its URL in a WebView with JavaScript on. The init consumer runs before the page
 * loads, so the bridges it adds are there for the page.
 */
class WebFragment : Fragment() {

    lateinit var iWebView: WebKitView
        private set

    private var webViewInitConsumer: ((WebKitView) -> Unit)? = null

    fun setWebViewInitConsumer(consumer: (WebKitView) -> Unit) {
        webViewInitConsumer = consumer
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        iWebView = WebKitView(requireContext())
        iWebView.settings.javaScriptEnabled = true
        iWebView.webViewClient = WebViewClient()
        webViewInitConsumer?.invoke(iWebView)
        arguments?.getString(URL)?.let { iWebView.loadUrl(it) }
        return iWebView
    }

    override fun onDestroyView() {
        iWebView.destroy()
        super.onDestroyView()
    }

    /**
     * The page's WebView.
     */
    class WebKitView(context: Context) : WebView(context) {
        /**
         * Adds the bridge as the page's JavaScript interface; a null name gives JsBridge.NAME.
         */
        @SuppressLint("JavascriptInterface")
        fun addJsBridge(bridge: JsBridge, name: String?) {
            addJavascriptInterface(bridge, name ?: JsBridge.NAME)
        }
    }

    companion object {
        private const val URL = "url"

        fun newInst(url: String?): WebFragment {
            val fragment = WebFragment()
            fragment.arguments = Bundle().apply { putString(URL, url) }
            return fragment
        }
    }
}
