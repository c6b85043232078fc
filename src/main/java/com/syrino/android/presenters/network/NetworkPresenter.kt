/*
 * request captures the reified result type as a Gson Type and hands it to send. send builds the
 * full url and performs the exchange on a cached thread pool. A status below 300 parses the body
 * as the requested type, while any other status parses the error body as CommandError, and
 * exceptions also become a CommandError. The remaining methods are thin wrappers that fix the
 * method and path of one endpoint.
 */
package com.syrino.android.presenters.network

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.MorePosts
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * JSON over HTTP with the API server. Requests run on a background thread; results come back on
 * the main thread and are dropped when their handler is no longer subscribed. A failed request or
 * an error answer reaches onError with its message.
 */
object NetworkPresenter {
    /**
     * The API's base url; the api_base_url setting unless set here.
     */
    var baseUrl: String? = null
    val gson = Gson()
    private val executor = Executors.newCachedThreadPool()
    private val mainThread = Handler(Looper.getMainLooper())

    /**
     * Plain concatenation, so the base must end with whatever separator the relative paths here
     * need.
     */
    fun url(path: String): String = (baseUrl ?: getString(R.string.api_base_url)) + path

    /**
     * The anonymous TypeToken subclass keeps generic arguments at runtime, so a List<SpaceInfo>
     * result parses into SpaceInfo objects rather than raw maps.
     */
    inline fun <reified T> request(handler: SubscriptionHandler, method: String, path: String, body: Any?,
                                   noinline onSuccess: (T) -> Unit, noinline onError: (CommandError) -> Unit) =
        send(handler, method, path, body, object : TypeToken<T>() {}.type, onSuccess, onError)

    @Suppress("UNCHECKED_CAST")
    @PublishedApi
    internal fun <T> send(handler: SubscriptionHandler, method: String, path: String, body: Any?, type: Type,
                          onSuccess: (T) -> Unit, onError: (CommandError) -> Unit) {
        // Resolved on the calling thread, so changing baseUrl afterwards does not affect this
        // request.
        val address = url(path)
        executor.execute {
            val result: Any? = try {
                val connection = URL(address).openConnection() as HttpURLConnection
                connection.requestMethod = method
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
                }
                val ok = connection.responseCode < 300
                // errorStream can be null, in which case the text is empty.
                val text = (if (ok) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText().orEmpty()
                if (ok) gson.fromJson<T>(text, type) else gson.fromJson(text, CommandError::class.java)
            } catch (e: Exception) {
                // Network and parse failures alike become a CommandError carrying the exception's
                // message, or its string form when the message is null.
                CommandError(e.message ?: e.toString())
            }
            // The subscription is checked when the answer arrives, not when the request started.
            mainThread.post {
                if (handler.isSubscribed()) {
                    if (result is CommandError) onError(result) else onSuccess(result as T)
                }
            }
        }
    }

    @JvmStatic
    fun getTopic(handler: SubscriptionHandler, spaceId: Long, onSuccess: (TopicData) -> Unit, onError: MNConsumer<CommandError>) =
        request(handler, "GET", "topics/$spaceId", null, onSuccess) { onError.accept(it) }

    @JvmStatic
    fun getMorePosts(handler: SubscriptionHandler, postId: Long, onSuccess: (MorePosts) -> Unit, onError: (CommandError) -> Unit) =
        request(handler, "GET", "posts/$postId/more", null, onSuccess, onError)

    /**
     * The member leaves the current user's blacklist on the server, then here.
     */
    @JvmStatic
    fun unBlacklistMember(handler: SubscriptionHandler, memberId: Long, onSuccess: () -> Unit, onError: (CommandError) -> Unit) =
        request<Any>(handler, "DELETE", "me/blacklist/$memberId", null, {
            // The local list changes only after the server has confirmed, and only while the
            // handler is still subscribed.
            User.current().blacklist -= memberId
            onSuccess()
        }, onError)

    /**
     * The network's topics and the current user's member spaces.
     */
    @JvmStatic
    fun getDrawerSpaces(handler: SubscriptionHandler, onSuccess: (List<SpaceInfo>) -> Unit, onError: (CommandError) -> Unit) =
        request(handler, "GET", "me/spaces", null, onSuccess, onError)
}
