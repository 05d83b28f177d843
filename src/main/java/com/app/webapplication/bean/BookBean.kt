package com.app.webapplication.bean

/**
 * Element type of getBooks.
 */
data class BookBean(
        var id: Int,
        var title: String,
        var cover: String,
        var author: String,
        var describe: String,//描述
        var qrcode: String//二维码
)
