/*
 * Describes a playlist with its display metadata, a liveM3u8 string and a mutable list of
 * PlayInfoBean chapters.
 */
package com.app.webapplication.bean

data class PlayListBean(
    var chapterNum: Int,
    var title: String,
    var coverUrl: String,
    var viewCount: Int,
    var description: String,
    var createTime: String,
    var type: Int,
    var liveM3u8: String,
    var chapters: MutableList<PlayInfoBean>
)
