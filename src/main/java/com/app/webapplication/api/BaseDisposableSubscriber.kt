/*
 * Turns each ApiResponse or stream error into one of two callbacks that subclasses implement, and
 * ignores completion.
 */
package com.app.webapplication.api

import io.reactivex.subscribers.DisposableSubscriber

/**
 * Unwraps [ApiResponse]: result_code 200 goes to onSuccess, anything else to onFailed
 */
abstract class BaseDisposableSubscriber<T>: DisposableSubscriber<ApiResponse<T>>() {
    abstract fun onSuccess(data: T?)
    abstract fun onFailed(t: Throwable?)

    override fun onComplete() {
    }

    override fun onNext(t: ApiResponse<T>?) {
        if (t == null || t.result_code != 200)
            // A null response yields a Throwable with a null message.
            onFailed(Throwable(t?.result_msg))
        else{
            onSuccess(t.data)
        }
    }

    override fun onError(t: Throwable) {
        onFailed(t)
    }

}
