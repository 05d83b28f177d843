/*
 * Element of getColumnBanner and of the banner list in ColumnInfoBean.
 */
package com.app.webapplication.bean

data class ColumnBannerBean(
    var courseName: String,
    var courseId : Int,
    var bannerUrl: String,
    var type: Int
)
