/*
 * Holds an optional video address together with an integer time value.
 */
package com.app.webapplication.bean

data class PlayUrl (

    var videoUrl: String?,
    var time: Int,
)
