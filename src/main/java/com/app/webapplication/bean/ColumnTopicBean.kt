/*
 * Holds one named topic, with an optional cover and description, grouping a mutable list of
 * courses.
 */
package com.app.webapplication.bean

data class ColumnTopicBean(
    var id: Int,
    var name: String,
    var cover: String?,
    var description: String?,
    var courses: MutableList<CourseBean>
)
