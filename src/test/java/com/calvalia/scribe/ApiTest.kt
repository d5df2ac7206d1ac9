/*
 * Runs Api against local HTTP servers: a ServiceStub that holds one account JSON, and a bare
 * HttpServer that replays a fixed status code and body per path. Each test sets the api.base
 * system property before building Api, so the client points at that server, and stop shuts the
 * stub down and clears the property for later tests. The tests fix how status maps account fields,
 * how qrPng returns images or fails on error statuses, and which text a failed call carries.
 */
package com.calvalia.scribe

import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ApiTest {
    /**
     * JUnit makes a new ApiTest for each test, so each test gets its own stub and account; the
     * links array includes an entry with no platform, and languages mix capitalised Code/Name
     * keys, a missing name and a missing code.
     */
    private val stub = ServiceStub(
        JSONObject(
            """{"state":"account","linking":"line","voicemail":"+15550100","count":4,
            "settings":{"mode":"notes"},
            "links":[{"platform":"whatsapp","state":"linked","handle":"me","code":"c1","error":"e1"},{"state":"lost"}],
            "languages":[{"Code":"fr","Name":"Français"},{"code":"xx"},{"name":"no code"}],
            "private":{"active":true,"vm":true,"image":"img"}}"""
        )
    )

    private fun api(base: String): Api {
        System.setProperty("api.base", base)
        return Api()
    }

    @After
    fun stop() {
        stub.stop()
        System.clearProperty("api.base")
    }

    @Test
    fun statusReadsEveryFieldAndBothLinkForms() {
        val api = api(stub.url)
        val st = api.status()
        assertTrue(st.signedIn)
        assertEquals("", st.email)
        assertEquals("line", st.linking)
        assertEquals("+15550100", st.voicemail)
        assertEquals(4, st.count)
        assertEquals("notes", st.settings.mode)
        // The links entry without a platform is expected to be dropped.
        assertEquals(mapOf("whatsapp" to LinkInfo("linked", "me", "c1", "e1")), st.links)
        // Capitalised keys are expected to be read, a missing name falls back to the code (xx),
        // and an entry with no code is skipped.
        assertEquals(listOf(Lang("fr", "Français"), Lang("xx", "xx")), st.catalog)
        assertEquals(PrivateInfo(true, true, "img"), st.priv)

        // Switches links to object form: the key names the platform unless the entry has its own
        // platform (line becomes kakao), and non-object values such as x are skipped; an empty
        // state with an email still counts as signed in.
        stub.account.put("state", "").put("email", "a@b.c")
            .put("links", JSONObject("""{"telegram":{"state":"linked"},"line":{"platform":"kakao"},"x":1}"""))
        val map = api.status()
        assertTrue(map.signedIn)
        assertEquals(setOf("telegram", "kakao"), map.links.keys)
    }

    @Test
    fun qrPngGivesTheImageAndThrowsOnErrorStatus() {
        val api = api(stub.url)
        // The stub stores the requested platform as linking, which shows the platform reached the
        // query.
        assertNotNull(ImageIO.read(api.qrPng("telegram").inputStream()))
        assertEquals("telegram", stub.account.getString("linking"))
        // An empty platform makes the stub answer 400, which qrPng must raise as IOException.
        assertThrows(IOException::class.java) { api.qrPng("") }
    }

    @Test
    fun callErrorMessagesAndLenientSuccessBodies() {
        val answers = mapOf(
            "/error" to (400 to """{"error":"E","message":"M"}"""),
            "/message" to (401 to """{"message":"M"}"""),
            "/raw" to (500 to "gateway down"),
            "/none" to (503 to ""),
            "/blank" to (200 to ""),
            "/text" to (200 to "ok")
        )
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val (code, body) = answers.getValue(ex.requestURI.path)
            // A length of -1 tells HttpServer to send no body.
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        try {
            val api = api("http://127.0.0.1:${server.address.port}")
            // Error text is expected in this order: the error field, then message, then the raw
            // body, then HTTP plus the code when the body is empty.
            fun fail(path: String) = assertThrows(RuntimeException::class.java) { api.get(path) }.message
            assertEquals("E", fail("/error"))
            assertEquals("M", fail("/message"))
            assertEquals("gateway down", fail("/raw"))
            assertEquals("HTTP 503", fail("/none"))
            // Successful bodies that are empty or not JSON are expected to read as an empty
            // JSONObject.
            assertEquals(0, api.get("/blank").length())
            assertEquals(0, api.post("/text", JSONObject()).length())
        } finally {
            server.stop(0)
        }
    }
}
