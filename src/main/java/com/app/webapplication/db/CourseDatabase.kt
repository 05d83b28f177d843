/*
 * Room database whose only table holds courses, shared as one lazily built instance that callers
 * reach through getDatabase.
 */
package com.app.webapplication.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.app.webapplication.bean.CourseBean

@Database(entities = [CourseBean::class], version = 1, exportSchema = true)
abstract class CourseDatabase : RoomDatabase() {

    abstract fun courseDao(): CourseDao

    fun closeDb() {
        this.close()
    }

    companion object {

        @Volatile
        private var INSTANCE: CourseDatabase? = null

        @JvmStatic
        fun getDatabase(context: Context): CourseDatabase {
            // The fast path reads the volatile field without locking; inside the lock it is
            // checked again, so two threads racing here build only one database.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context is used so the cached instance never holds on to a
                // caller's Activity.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    CourseDatabase::class.java,
                    "course_db"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
