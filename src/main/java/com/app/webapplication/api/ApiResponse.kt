package com.app.webapplication.api

/**
 * Wrapper class for Api responses
 */
data class ApiResponse<T>(
        var result_msg: String? = null,
        var result_code:Int=0,
        val data: T? = null
)
