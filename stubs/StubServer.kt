/*
 * Stand-in for the product's API server, which can't be had here: a small HTTP JSON server on
 * localhost for the tests and the start. Its state is seeded from data.json beside it and kept in
 * memory; every answer is computed from that state, and requests that change things change it.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

class StubServer(dataFile: File = File("stubs/data.json")) {
    val state: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url: String get() = "http://localhost:${server.address.port}/"

    fun start(): StubServer = apply {
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private class NotFound(message: String) : Exception(message)

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val (code, body) = try {
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val text = exchange.requestBody.bufferedReader().readText()
            val request = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            200 to route(exchange.requestMethod, exchange.requestURI.path.trim('/').split("/"), query, request)
        } catch (e: NotFound) {
            404 to JsonObject().apply { addProperty("message", e.message) }
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: List<String>, query: Map<String, String>, body: JsonObject): JsonElement {
        val ids = path.mapNotNull { it.toLongOrNull() }
        val id = ids.firstOrNull() ?: -1L
        return when (method + " " + path.joinToString("/") { if (it.toLongOrNull() == null) it else "{}" }) {
            "GET session" -> obj("user" to me(), "network" to obj("data" to spaceInfo(network()), "features" to state["features"]))
            "GET me/spaces" -> array(spaces().filter { it.long("parentSpaceId") == network().long("spaceId") || isMember(it) }.map { spaceInfo(it) })
            "DELETE me/blacklist/{}" -> obj().also { me()["blacklist"].asJsonArray.remove(gson.toJsonTree(id)) }
            "GET spaces/{}" -> spaceInfo(space(id))
            "POST spaces/{}/join" -> spaceInfo(space(id).also { me()["memberships"].asJsonArray.add(id) })
            "GET spaces/{}/feed" -> feed(id, query)
            "GET spaces/{}/members" -> array(users().filter { user -> user["memberships"].asJsonArray.any { it.asLong == id } }.map { person(it) })
            "GET spaces/{}/search" -> array(cards(id).filter { it.obj("post").string("title").contains(query["term"].orEmpty(), true) }.map { it["post"] })
            "GET topics/{}" -> space(id).takeIf { it.string("type") == "Topic" }?.get("topic") ?: throw NotFound("No topic $id")
            "POST posts" -> createPost(body)
            "GET posts/{}" -> post(id)
            "GET posts/{}/more" -> obj("next" to nextLesson(post(id)).let { it?.get("post") ?: obj() })
            "GET users/{}" -> person(user(id))
            "GET presence" -> array(page(users().filter { it.bool("online") && it != me() && (query["space"].isNullOrEmpty() ||
                    it["memberships"].asJsonArray.any { space -> space.asString == query["space"] } || query["space"] == network().string("spaceId")) }
                .map { person(it) }, query))
            "GET members" -> array(users().filter { it != me() && it.string("fullName").contains(query["term"].orEmpty(), true) }.map { person(it) })
            "GET conversations" -> array(page(state.list("conversations").filter { mine(it) && !it.bool("archived") }.map { conversation(it) }
                .filter { chat -> (chat.string("title") + chat.list("members").joinToString { it.string("fullName") }).contains(query["term"].orEmpty(), true) }, query))
            "GET conversations/{}" -> conversation(chat(id))
            "GET conversations/{}/messages" -> array(page(chat(id).list("messages").map { message(it, id) }, query))
            "POST conversations/{}/messages" -> sendMessage(id, body)
            "POST conversations/{}/archive", "POST conversations/{}/mute" -> obj().also { chat(id).addProperty(path[2] + "d", true) }
            "GET live/{}" -> live(id).let { obj("id" to id, "participantCount" to it.values("viewers").size, "hasEnded" to it["hasEnded"]) }
            "POST live/{}/viewers" -> live(id).let {
                it["viewers"].asJsonArray.add(me()["id"])
                obj("url" to it["url"], "aspectRatio" to it["aspectRatio"], "participantCount" to it.values("viewers").size)
            }
            "DELETE live/{}/viewers/{}" -> obj().also { live(id)["viewers"].asJsonArray.remove(gson.toJsonTree(ids[1])) }
            "GET live/{}/participants" -> array(live(id).values("viewers").map { person(user(it.asLong)) })
            "GET courses/{}/state" -> courseState(id)
            "POST courses/{}/progress" -> courseState(id.also {
                val progress = course(id).getAsJsonObject("progress")
                progress.getAsJsonArray(body.string("progress")).add(body["postId"])
            })
            else -> throw NotFound("No route ${path.joinToString("/")}")
        }
    }

    // State
    private fun users() = state.list("users")
    private fun user(id: Long) = users().firstOrNull { it.long("id") == id } ?: throw NotFound("No user $id")
    private fun me() = user(state.long("userId"))
    private fun network() = state.obj("network")
    private fun spaces() = state.list("spaces")
    private fun space(id: Long) = (spaces() + network()).firstOrNull { it.long("spaceId") == id } ?: throw NotFound("No space $id")
    private fun isMember(space: JsonObject) = me()["memberships"].asJsonArray.any { it.asLong == space.long("spaceId") }
    private fun post(id: Long) = state.list("posts").firstOrNull { it.obj("post").long("id") == id } ?: throw NotFound("No post $id")
    private fun chat(id: Long) = state.list("conversations").firstOrNull { it.long("id") == id } ?: throw NotFound("No conversation $id")
    private fun mine(chat: JsonObject) = chat.values("memberIds").any { it.asLong == state.long("userId") }
    private fun live(id: Long) = state.list("live").firstOrNull { it.long("id") == id } ?: throw NotFound("No live space $id")
    private fun course(id: Long) = state.obj("courses").getAsJsonObject(id.toString()) ?: throw NotFound("No course $id")

    // Answers
    private fun spaceInfo(space: JsonObject) = space.deepCopy().apply {
        addProperty("isMember", isMember(space))
        if (!has("theme")) add("theme", network()["theme"])
        if (string("type") == "Course") addProperty("overallCourseProgress", courseProgress(long("spaceId")))
    }
    private fun person(user: JsonObject) = obj("id" to user["id"], "fullName" to user["fullName"])
    private fun cards(spaceId: Long) = state.list("posts").filter { card -> card.values("spaceIds").any { it.asLong == spaceId } }

    private fun page(items: List<JsonElement>, query: Map<String, String>): List<JsonElement> =
        items.drop(((query["page"]?.toInt() ?: 1) - 1) * PAGE_SIZE).take(PAGE_SIZE)

    private fun feed(spaceId: Long, query: Map<String, String>): JsonObject {
        val kinds = query["filter"].orEmpty().split(",").filter { it.isNotEmpty() }
        val cards = cards(spaceId).filter { kinds.isEmpty() || it.string("type") in kinds }
            .sortedBy { it.obj("post").long("id") * if (query["sort"] == "oldest") 1 else -1 }
        val live = state.list("live").firstOrNull { it.long("spaceId") == spaceId && !it.bool("hasEnded") }
        return obj("liveSpaceId" to (live?.long("id") ?: -1L), "cards" to array(page(cards, query)))
    }

    /**
     * A post goes to the spaces of its tags, or the network; a topic's post shows in the network too.
     */
    private fun createPost(body: JsonObject): JsonElement {
        val ids = body.values("spaceIds").map { it.asLong }.toMutableSet()
        if (ids.isEmpty() || ids.any { space(it).string("type") == "Topic" }) ids += network().long("spaceId")
        val id = state.list("posts").maxOf { it.obj("post").long("id") } + 1
        state["posts"].asJsonArray.add(obj("kind" to "article", "type" to if (body.bool("question")) "question" else "article",
            "spaceIds" to array(ids.map { gson.toJsonTree(it) }), "owningSpaceId" to ids.first(),
            "post" to obj("id" to id, "title" to body["title"], "creator" to person(me()), "attributedUser" to person(me()))))
        return array(ids.map { gson.toJsonTree(it) })
    }

    private fun conversation(chat: JsonObject) = obj("id" to chat["id"], "title" to chat["title"],
        "members" to array(chat.values("memberIds").filter { it.asLong != state.long("userId") }.map { person(user(it.asLong)) }),
        "lastMessage" to (chat.list("messages").lastOrNull()?.get("text") ?: gson.toJsonTree("")))

    private fun message(message: JsonObject, chatId: Long) = obj("conversationId" to chatId, "authorId" to message["authorId"],
        "authorName" to user(message.long("authorId"))["fullName"], "text" to message["text"])

    /**
     * A message to conversation -1 starts a conversation with its members.
     */
    private fun sendMessage(id: Long, body: JsonObject): JsonElement {
        val chat = if (id >= 0) chat(id) else obj("id" to state.list("conversations").maxOf { it.long("id") } + 1, "title" to "",
            "memberIds" to array(body.values("memberIds") + me()["id"]), "messages" to JsonArray()).also { state["conversations"].asJsonArray.add(it) }
        val message = obj("authorId" to me()["id"], "text" to body["text"])
        chat["messages"].asJsonArray.add(message)
        return message(message, chat.long("id"))
    }

    private fun lessons(courseId: Long) = course(courseId).list("items").filter { it.string("type") == "lesson" }

    /**
     * Completed lessons in percent, rounded down; 0 for a course with no lessons.
     */
    private fun courseProgress(courseId: Long): Int {
        val lessons = lessons(courseId).map { it.long("id") }
        val completed = course(courseId).obj("progress").values("completed").map { it.asLong }
        return if (lessons.isEmpty()) 0 else lessons.count { it in completed } * 100 / lessons.size
    }

    private fun nextLesson(card: JsonObject): JsonObject? {
        val lessons = lessons(card.long("owningSpaceId")).map { it.long("id") }
        return lessons.getOrNull(lessons.indexOf(card.obj("post").long("id")) + 1)?.let { post(it) }
    }

    /**
     * Locked lessons unlock at a date still to come; the current lesson is the first open one not
     * completed, or the last lesson once all are.
     */
    private fun courseState(courseId: Long): JsonObject {
        val course = course(courseId)
        val completed = course.obj("progress").getAsJsonArray("completed")
        val dates = course.obj("unlockDates")
        val locked = dates.keySet().filter { dates[it].asLong > System.currentTimeMillis() }
        val lessons = lessons(courseId)
        val current = lessons.firstOrNull { lesson -> completed.none { it.asLong == lesson.long("id") } && lesson.string("id") !in locked }
            ?: lessons.lastOrNull()?.takeIf { lessons.size == completed.map { it.asLong }.toSet().size }
        val post = current?.let { post(it.long("id")) }
        return obj("spaceInfo" to spaceInfo(space(courseId)), "items" to course["items"], "completed" to completed,
            "locked" to array(locked.map { gson.toJsonTree(it.toLong()) }), "preview" to course["preview"], "unlockDates" to dates,
            "currentPostId" to (current?.long("id") ?: -1L), "currentPostTitle" to (current?.get("title") ?: gson.toJsonTree("")),
            "currentPostContextTitle" to course["lessonSiloName"], "currentPostVideoFlag" to (current?.get("isVideo") ?: gson.toJsonTree(false)),
            "currentPostImageUrl" to (post?.get("headerImageUrl") ?: gson.toJsonTree("")),
            "currentPostLink" to "syrino://post/${current?.long("id")}", "lessonSiloName" to course["lessonSiloName"],
            "instructorSiloName" to course["instructorSiloName"])
    }

    companion object {
        private const val PAGE_SIZE = 5
        private val gson = Gson()

        fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { (key, value) -> add(key, gson.toJsonTree(value)) } }
        fun array(items: List<JsonElement>) = JsonArray().apply { items.forEach { add(it) } }
        private fun JsonObject.obj(key: String): JsonObject = getAsJsonObject(key)
        private fun JsonObject.list(key: String): List<JsonObject> = values(key).map { it.asJsonObject }
        private fun JsonObject.values(key: String): List<JsonElement> = getAsJsonArray(key)?.toList() ?: listOf()
        private fun JsonObject.long(key: String) = get(key)?.asLong ?: -1L
        private fun JsonObject.string(key: String) = get(key)?.asString.orEmpty()
        private fun JsonObject.bool(key: String) = get(key)?.asBoolean ?: false
    }
}
