/*
 * Room data access for the course table: an observable newest-first list, inserts that replace on
 * key conflict, and deletes that report how many rows were removed.
 */
package com.app.webapplication.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.app.webapplication.bean.CourseBean

@Dao
interface CourseDao {

    /**
     * Room re-runs this query and pushes a fresh list whenever the course table changes.
     */
    @Query("SELECT * FROM course ORDER BY courseId DESC")
    fun getCourseList(): LiveData<MutableList<CourseBean>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg courseBean: CourseBean)

    @Query("DELETE FROM course WHERE courseId IN (:courseIds)")
    fun deleteById(vararg courseIds: Int): Int

    @Query("DELETE FROM course")
    fun deleteAll(): Int

}
