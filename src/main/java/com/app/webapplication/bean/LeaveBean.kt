/*
 * Holds a mobile string together with a stay time kept as a Long.
 */
package com.app.webapplication.bean

data class LeaveBean(
    var mobile: String,
    var stayTime: Long
)
