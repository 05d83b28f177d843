package com.app.webapplication

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.webapplication.db.CourseDatabase
import com.galdarix.tv.haiermembersdk.MessagesBean
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

val app get() = RuntimeEnvironment.getApplication()

fun user(mobile: String) = MessagesBean().apply {
    this.mobile = mobile
    haierId = "H$mobile"
    nickName = "用户$mobile"
}

/** Starts screens as the app's own starts would, with the backend stand-in up, and closes them after the test. */
class Screens : ExternalResource() {
    private val started = mutableListOf<ActivityController<*>>()

    override fun before() {
        Host.backend
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    /** Starts the screen that the last start asked for. */
    fun startNext(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    override fun after() {
        started.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        Host.idleFor(100)
    }
}

/**
 * Runs [steps] with the requests that screens make held back until the step has run, then lets them
 * answer; fails with what a screen threw on an answer.
 */
fun answeredAfterEach(vararg steps: () -> Unit) {
    val held = TestScheduler()
    val thrown = mutableListOf<Throwable>()
    RxJavaPlugins.setIoSchedulerHandler { held }
    RxJavaPlugins.setErrorHandler { thrown += it }
    try {
        for (step in steps) {
            step()
            held.triggerActions()
            Host.idleFor(200)
        }
    } finally {
        RxJavaPlugins.reset()
    }
    thrown.firstOrNull()?.let { throw it }
}

/** The text of the latest toast, whether a plain one or one with its own view. */
fun latestToast(): String? {
    val toast = ShadowToast.getLatestToast() ?: return null
    return ShadowToast.getTextOfLatestToast()?.takeIf { it.isNotEmpty() } ?: texts(toast.view!!).joinToString()
}

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The item views a list has laid out, waiting until it has at least [count]. */
fun items(list: RecyclerView, count: Int): List<View> {
    Host.waitFor("$count items") { list.adapter != null && list.childCount >= count }
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The course ids and last times of the play history, read as the database holds them. */
fun history(): List<Pair<Int, String>> =
    CourseDatabase.getDatabase(app).openHelper.readableDatabase
        .query("SELECT courseId, lastTime FROM course ORDER BY courseId DESC").use { c ->
            generateSequence { if (c.moveToNext()) c.getInt(0) to c.getString(1) else null }.toList()
        }
