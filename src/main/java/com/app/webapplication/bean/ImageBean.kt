package com.app.webapplication.bean

/**
 * The splash bill: the image's URL and how many seconds it shows.
 */
data class ImageBean(
    var file: String,
    var time: Int
)
