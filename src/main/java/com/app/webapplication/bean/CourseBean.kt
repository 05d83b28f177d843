package com.app.webapplication.bean

/**
 * Only lastTime may be null; every other field must be supplied non-null.
 */
data class CourseBean(
    var courseId: Int,
    var title: String,
    var coverUrl: String,
    var type: Int,
    var lastTime: String?
)
