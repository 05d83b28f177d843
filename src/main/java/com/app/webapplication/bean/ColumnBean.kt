/*
 * Element of getColumns, where selected defaults to false but stays nullable.
 */
package com.app.webapplication.bean

data class ColumnBean(
        var id: Int,
        var name: String,
        var sort: Int,
        var selected: Boolean? = false
)
