package com.app.webapplication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutRes(); once the view exists, initView() finds its views and requestData() loads.
 */
abstract class BaseFragment : Fragment() {

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun initView()

    abstract fun requestData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        requestData()
    }
}
