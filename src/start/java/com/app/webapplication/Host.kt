package com.app.webapplication

import android.os.Looper
import com.app.webapplication.api.RetrofitManager
import com.app.webapplication.standin.BackendStandIn
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * What the start and the tests share in the host: the backend stand-in that the app is pointed at,
 * and the main looper, run until what the app fetched on other threads has arrived.
 */
object Host {
    val backend: BackendStandIn by lazy {
        BackendStandIn().start().also { System.setProperty(RetrofitManager.BACKEND_PROPERTY, it.url) }
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idleFor(FRAME)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for that long, frame by frame, so that animations move on too. */
    fun idleFor(millis: Long) {
        for (step in 0 until millis step FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(FRAME, millis - step)))
        }
    }

    private const val FRAME = 16L
}
