/*
 * Sends JSON requests to the service over HttpURLConnection and maps the status reply into
 * AccountStatus. Construction installs a process-wide CookieManager if none is set, so cookies
 * from one response go out on later requests. get and post wrap call; status builds on get and
 * hands each link to takeLink.
 */
package com.calvalia.scribe

import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON client for the service. Sessions ride in the cookie jar.
 */
class Api {

    /**
     * Paths are appended as given, so each must begin with a slash.
     */
    private val base = System.getProperty("api.base", "https://scribe.audio")

    init {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(CookieManager())
        }
    }

    /**
     * Both timeouts are 20 seconds; a status of 400 or more throws, and a blank or non-JSON
     * success body yields an empty object.
     */
    fun call(path: String, method: String, body: JSONObject?): JSONObject {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.connectTimeout = 20_000
        c.readTimeout = 20_000
        c.setRequestProperty("Accept", "application/json")
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val code = c.responseCode
        val stream = if (code >= 400) c.errorStream else c.inputStream
        val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
        if (code >= 400) {
            // Uses "error", then "message"; text that is not JSON is used raw, and an empty result
            // becomes "HTTP <code>", e.g. an empty 404 body gives "HTTP 404".
            val msg = runCatching { JSONObject(text).optString("error").ifEmpty { JSONObject(text).optString("message") } }.getOrNull() ?: text
            throw RuntimeException(msg.ifBlank { "HTTP $code" })
        }
        return if (text.isBlank()) JSONObject() else runCatching { JSONObject(text) }.getOrDefault(JSONObject())
    }

    fun get(path: String): JSONObject = call(path, "GET", null)
    fun post(path: String, body: JSONObject): JSONObject = call(path, "POST", body)

    /** Fetches the QR image for a platform. */
    @Throws(IOException::class)
    fun qrPng(platform: String): ByteArray {
        // platform goes into the query unencoded, so it must already be URL-safe.
        val c = URL("$base/api/qr.png?platform=$platform").openConnection() as HttpURLConnection
        c.connectTimeout = 20_000
        c.readTimeout = 20_000
        return c.inputStream.use { it.readBytes() }
    }

    fun status(): AccountStatus {
        val j = get("/api/status")
        val st = AccountStatus()
        st.email = j.optString("email")
        st.state = j.optString("state")
        st.linking = j.optString("linking")
        // Signed in when state is "account" or any email came back, e.g. state "guest" with an
        // email still counts.
        st.signedIn = (st.state == "account") || st.email.isNotEmpty()
        st.settings = Settings.from(j.optJSONObject("settings"))
        st.voicemail = j.optString("voicemail")
        st.count = j.optInt("count")

        // links may arrive as an array or as a { platform: {...} } map; take objects
        val linksArray = j.optJSONArray("links")
        // Array entries pass an empty key, so only those naming their own platform are kept;
        // non-object entries are skipped.
        if (linksArray != null) {
            for (i in 0 until linksArray.length()) {
                val o = linksArray.optJSONObject(i) ?: continue
                takeLink(st, "", o)
            }
        } else {
            val linksMap = j.optJSONObject("links")
            if (linksMap != null) {
                val keys = linksMap.keys()
                while (keys.hasNext()) {
                    val k = keys.next()
                    val o = linksMap.optJSONObject(k) ?: continue
                    takeLink(st, k, o)
                }
            }
        }

        // the language catalogue may come along too
        val la = j.optJSONArray("languages")
        if (la != null) {
            val list = mutableListOf<Lang>()
            for (i in 0 until la.length()) {
                val o = la.optJSONObject(i) ?: continue
                // Accepts lower-case or capitalised keys; name falls back to code, and entries
                // without a code are dropped.
                val code = o.optString("code").ifEmpty { o.optString("Code") }
                val name = o.optString("name").ifEmpty { o.optString("Name") }.ifEmpty { code }
                if (code.isNotEmpty()) list.add(Lang(code, name))
            }
            st.catalog = list
        }

        // priv keeps its default unless a "private" object is present.
        j.optJSONObject("private")?.let {
            st.priv = PrivateInfo(it.optBoolean("active"), it.optBoolean("vm"), it.optString("image"))
        }
        return st
    }

    /**
     * The entry's own "platform" wins over the map key; with neither it is skipped, and a repeated
     * platform overwrites the earlier entry.
     */
    private fun takeLink(st: AccountStatus, key: String, o: JSONObject) {
        val platform = o.optString("platform").ifEmpty { key }
        if (platform.isEmpty()) return
        st.links[platform] = LinkInfo(
            state = o.optString("state"),
            handle = o.optString("handle"),
            code = o.optString("code"),
            error = o.optString("error")
        )
    }
}
