package com.app.webapplication.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Inflates getLayoutRes(); once the view exists, initView() finds its views and requestData() loads.
 * Requests kept in [disposables] are cancelled with the view, so no answer reaches a view that is gone.
 */
abstract class BaseFragment : Fragment() {

    protected val disposables = CompositeDisposable()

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

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }
}
