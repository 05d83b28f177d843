/*
 * Plain JUnit tests, with no Robolectric runner, of the result_code rule in
 * BaseDisposableSubscriber and of the two duration formatters.
 */
package com.app.webapplication

import com.app.webapplication.api.ApiResponse
import com.app.webapplication.api.BaseDisposableSubscriber
import com.app.webapplication.utils.formatSec
import com.app.webapplication.utils.formatTime
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class RulesTest {
    @Test
    fun onlyResultCode200Succeeds() {
        val seen = mutableListOf<String>()
        val subscriber = object : BaseDisposableSubscriber<String>() {
            override fun onSuccess(data: String?) { seen += "ok $data" }
            override fun onFailed(t: Throwable?) { seen += "failed ${t?.message}" }
        }
        subscriber.onNext(ApiResponse("success", 200, "a"))
        // A 404 fails with result_msg as the message, a null response fails with a null message,
        // and onError passes the exception's message.
        subscriber.onNext(ApiResponse("未找到", 404, "b"))
        subscriber.onNext(null)
        subscriber.onError(IOException("down"))
        assertEquals(listOf("ok a", "failed 未找到", "failed null", "failed down"), seen)
    }

    @Test
    fun durationsShowHoursOnlyWhenThereAreSome() {
        // formatSec takes seconds and formatTime milliseconds: 3725 s is 1 h 2 min 5 s, so
        // 1:02:05, while 600 s stays as 10:00.
        assertEquals(listOf("00:00", "01:05", "10:00", "1:02:05"), listOf(0, 65, 600, 3725).map { formatSec(it) })
        assertEquals(listOf("01:05", "1:02:05"), listOf(65_000L, 3_725_000L).map { formatTime(it) })
    }
}
