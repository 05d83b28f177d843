/*
 * Describes a course that Room stores in the course table, one row for each courseId primary key.
 */
package com.app.webapplication.bean

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "course")
data class CourseBean(
    @PrimaryKey var courseId: Int,
    var title: String,
    var coverUrl: String,
    var type: Int,
    var lastTime: String?
)
