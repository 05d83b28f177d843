/*
 * Stand-in for the app's backend server, which can't be had here: it serves every endpoint of
 * IImageApi in the ApiResponse envelope from catalogue.json, on a free port of this machine, and
 * keeps the users, their VIP state and the stay times it is sent.
 */
package com.app.webapplication.standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class BackendStandIn(private var port: Int = 0) {
    private val catalogue: JsonObject = javaClass.classLoader!!.getResourceAsStream("catalogue.json")!!
        .reader(Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }
    private var server: HttpServer? = null

    /** The activity tv/activity gives; a run may point its url elsewhere. */
    var activity: JsonObject = catalogue.getAsJsonObject("activity")

    /** The users POST tv/user was sent, by mobile, and the mobiles that became VIP. */
    val users = mutableMapOf<String, JsonObject>()
    val vips = mutableSetOf<String>()

    /** The stay times POST tv/user/leave was sent: mobile to milliseconds. */
    val leaves = mutableListOf<Pair<String, Long>>()

    val url get() = "http://127.0.0.1:$port/"

    fun start(): BackendStandIn {
        if (this.server != null) return this
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
        port = server.address.port
        this.server = server
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = form(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val data: JsonElement? = synchronized(this) {
            when {
                path == listOf("tv", "bill") -> catalogue["bill"]
                path == listOf("tv", "activity") -> activity
                path == listOf("tv", "column") -> JsonArray().apply {
                    catalogue.getAsJsonArray("columns").forEach { column ->
                        add(JsonObject().apply {
                            listOf("id", "name", "sort").forEach { add(it, column.asJsonObject[it]) }
                        })
                    }
                }
                path.size == 3 && path[1] == "column" -> column(path[2])?.let {
                    JsonObject().apply {
                        add("tvQueryColumnBannerVos", banners(it))
                        add("tvQueryTopicAndCourseVos", topics(it))
                    }
                }
                path.size == 4 && path[1] == "column" && path[3] == "banner" -> column(path[2])?.let { banners(it) }
                path.size == 4 && path[1] == "column" && path[3] == "topic" -> column(path[2])?.let { topics(it) }
                path.size == 3 && path[1] == "topic" -> topic(path[2].toIntOrNull())
                path.size == 3 && path[1] == "course" -> playList(path[2].toIntOrNull(), query["type"])
                path == listOf("tv", "book") -> catalogue["books"]
                path == listOf("tv", "user") -> {
                    val user = JsonParser.parseString(body).asJsonObject
                    val mobile = user["mobile"]?.asString.orEmpty()
                    users[mobile] = user
                    gson.toJsonTree(mobile in vips)
                }
                path == listOf("tv", "user", "watchOverTen") -> {
                    vips += form(body)["mobile"].orEmpty()
                    gson.toJsonTree(true)
                }
                path == listOf("tv", "user", "leave") -> {
                    val fields = form(body)
                    leaves += fields["mobile"].orEmpty() to fields["stayTime"]!!.toLong()
                    gson.toJsonTree(true)
                }
                else -> null
            }
        }
        val envelope = JsonObject()
        if (data == null) {
            envelope.addProperty("result_code", 404)
            envelope.addProperty("result_msg", "未找到：${exchange.requestURI.path}")
        } else {
            envelope.addProperty("result_code", 200)
            envelope.addProperty("result_msg", "success")
            envelope.add("data", data)
        }
        val bytes = envelope.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun form(text: String?): Map<String, String> = text.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun find(list: String, key: String, id: Int?) =
        catalogue.getAsJsonArray(list).map { it.asJsonObject }.firstOrNull { it[key].asInt == id }

    private fun column(id: String) = find("columns", "id", id.toIntOrNull())

    private fun course(id: Int) = find("courses", "courseId", id)!!

    /** A course as the lists show it. */
    private fun courseItem(id: Int) = JsonObject().apply {
        listOf("courseId", "title", "coverUrl", "type").forEach { add(it, course(id)[it]) }
    }

    private fun banners(column: JsonObject) = JsonArray().apply {
        column.getAsJsonArray("banners").forEach {
            val course = course(it.asInt)
            add(JsonObject().apply {
                addProperty("courseName", course["title"].asString)
                add("courseId", course["courseId"])
                add("bannerUrl", course["coverUrl"])
                add("type", course["type"])
            })
        }
    }

    private fun topics(column: JsonObject) = JsonArray().apply {
        column.getAsJsonArray("topics").forEach { add(topic(it.asInt)) }
    }

    private fun topic(id: Int?) = find("topics", "id", id)?.let { topic ->
        topic.deepCopy().apply {
            add("courses", JsonArray().apply { topic.getAsJsonArray("courses").forEach { add(courseItem(it.asInt)) } })
        }
    }

    /** A course's page: only asked with the course's own type. */
    private fun playList(id: Int?, type: String?) = find("courses", "courseId", id)
        ?.takeIf { it["type"].asString == type }
        ?.deepCopy()?.apply {
            addProperty("chapterNum", getAsJsonArray("chapters").size())
            remove("courseId")
        }

    companion object {
        private val gson = Gson()
    }
}
