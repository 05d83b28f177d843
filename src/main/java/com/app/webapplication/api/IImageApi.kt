package com.app.webapplication.api

import com.app.webapplication.bean.ActivityBean
import com.app.webapplication.bean.BookBean
import com.app.webapplication.bean.ColumnBannerBean
import com.app.webapplication.bean.ColumnBean
import com.app.webapplication.bean.ColumnInfoBean
import com.app.webapplication.bean.ColumnTopicBean
import com.app.webapplication.bean.ImageBean
import com.app.webapplication.bean.PlayListBean

import io.reactivex.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the TV backend
 */
interface IImageApi {

    //封面广告轮播
    @GET("tv/bill")
    fun getImageUrl(): Flowable<ApiResponse<ImageBean?>>

    //上传个人信息
    @POST("tv/user")
    fun uploadInfo(@Body bean: RequestBody): Flowable<ApiResponse<Boolean?>>

    //上传离开时间
    @FormUrlEncoded
    @POST("tv/user/leave")
    fun uploadLeaveTime(
            @Field("mobile") mobile: String,
            @Field("stayTime") stayTime: Long
    ): Flowable<ApiResponse<Boolean?>>

    //专栏选择
    @GET("tv/column")
    fun getColumns(): Flowable<ApiResponse<MutableList<ColumnBean>>>

    //获取专栏信息
    @GET("tv/column/{columnId}")
    fun getColumnInfo(@Path("columnId") columnId: Int): Flowable<ApiResponse<ColumnInfoBean>>

    //课程专栏
    @GET("tv/column/{columnId}/topic")
    fun getColumnCourse(@Path("columnId") columnId: Int): Flowable<ApiResponse<List<ColumnTopicBean>>>

    //推荐专栏banner
    @GET("tv/column/{columnId}/banner")
    fun getColumnBanner(@Path("columnId") columnId: Int): Flowable<ApiResponse<List<ColumnBannerBean>>>

    //通过topic id获取专栏topic列表
    @GET("tv/topic/{topicId}")
    fun getColumnTopic(@Path("topicId") topicId: Int): Flowable<ApiResponse<ColumnTopicBean>>

    //课程列表
    @GET("tv/course/{courseId}")
    fun getCourse(@Path("courseId") courseId: Int,@Query("type") type: Int): Flowable<ApiResponse<PlayListBean>>

    //用户观看超过10分钟
    @FormUrlEncoded
    @POST("tv/user/watchOverTen")
    fun watchOverTen(@Field("mobile") mobile: String,@Field("macAddr") macAddr: String): Flowable<ApiResponse<Boolean?>>

    //获取幕布活动信息
    @GET("tv/activity")
    fun getActivity(): Flowable<ApiResponse<ActivityBean?>>

    /**
     * Lists books.
     * When subscribed through BaseDisposableSubscriber, only result_code 200 reaches onSuccess.
     * Any other code or a transport error goes to onFailed.
     */
    @GET("tv/book")
    fun getBooks(): Flowable<ApiResponse<List<BookBean>>>
}
