/*
 * Payload of getColumnInfo, holding that column's banner list and its topic list.
 */
package com.app.webapplication.bean

data class ColumnInfoBean(
        var tvQueryColumnBannerVos: List<ColumnBannerBean>,
        var tvQueryTopicAndCourseVos: List<ColumnTopicBean>
)
