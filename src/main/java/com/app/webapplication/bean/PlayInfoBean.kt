/*
 * Describes one playable item by its id, title, play url and timeSec value.
 */
package com.app.webapplication.bean

data class PlayInfoBean(
    var id: Int,
    var title: String,
    var playUrl: String,
    var timeSec: Int
)
