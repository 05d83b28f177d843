package com.app.webapplication.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * One MutableLiveData per key. An observer gets only the values set after it began observing, not
 * the one the key already held.
 */
class LiveDataBus private constructor() {

    private val bus = HashMap<String, BusLiveData>()

    @Synchronized
    fun with(key: String): MutableLiveData<Any> = bus.getOrPut(key) { BusLiveData() }

    private class BusLiveData : MutableLiveData<Any>() {
        private var version = 0

        override fun setValue(value: Any?) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in Any>) {
            val startVersion = version
            super.observe(owner) { if (version > startVersion) observer.onChanged(it) }
        }
    }

    companion object {
        private val instance = LiveDataBus()

        fun get() = instance
    }
}
