/*
 * Groups a type and an index with a read-only list of PlayUrl entries.
 */
package com.app.webapplication.bean

data class PlayInfo(
    var type: Int,
    var index: Int,
    var list: List<PlayUrl>
)
