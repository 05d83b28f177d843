/*
 * Pairs a resource id and a name with an optional url, which is empty by default.
 */
package com.app.webapplication.bean

data class IconBtnBean(
    var resId: Int,
    var name: String,
    var url:String?=""
)
