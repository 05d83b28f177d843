package com.app.webapplication.api

import com.blankj.utilcode.util.GsonUtils
import com.galdarix.tv.haiermembersdk.MessagesBean
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app. The backend address is the system property
 * "webapplication.backend" when it is set, else the app's own backend.
 */
class RetrofitManager private constructor() {

    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty(BACKEND_PROPERTY, BACKEND_URL)!!)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    fun <T> getRetrofitService(service: Class<T>): T = retrofit.create(service)

    companion object {
        const val BACKEND_PROPERTY = "webapplication.backend"
        private const val BACKEND_URL = "http://ott.example/"

        private val manager by lazy { RetrofitManager() }

        @JvmStatic
        fun getInstance() = manager

        /**
         * The bean as a JSON body.
         */
        @JvmStatic
        fun getRequestBody(bean: MessagesBean): RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toJson(bean))
    }
}
