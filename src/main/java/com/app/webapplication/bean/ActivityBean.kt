/*
 * Payload of getActivity, where image is the only field declared non-null.
 */
package com.app.webapplication.bean

data class ActivityBean(
     var title: String?,
     var image: String,
     var url: String?
)
