/*
 * Pairs a required video address with a Long time value.
 */
package com.app.webapplication.bean

data class VideoInfo(
    var time: Long,
    var videoUrl: String
)
