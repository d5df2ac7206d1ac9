// Stand-in of the Scribe service's HTTP API, for the tests and the README's start: it serves the
// account it holds on 127.0.0.1 at a free port. Not the real service.
package com.calvalia.scribe

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import javax.imageio.ImageIO
import org.json.JSONObject

class ServiceStub(val account: JSONObject) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/status") { answer(it, 200, account) }
        server.createContext("/api/settings") {
            val posted = JSONObject(it.requestBody.bufferedReader().readText())
            account.put("settings", posted)
            answer(it, 200, JSONObject().put("settings", posted))
        }
        server.createContext("/api/qr.png") {
            val platform = (it.requestURI.rawQuery ?: "").split("&")
                .firstOrNull { p -> p.startsWith("platform=") }
                ?.let { p -> URLDecoder.decode(p.substringAfter("="), "UTF-8") }.orEmpty()
            if (platform.isEmpty()) {
                answer(it, 400, JSONObject().put("error", "platform is required"))
            } else {
                account.put("linking", platform)
                answer(it, 200, qr("$platform:${UUID.randomUUID()}"), "image/png")
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun qr(token: String): ByteArray {
        val m = QRCodeWriter().encode(token, BarcodeFormat.QR_CODE, 256, 256)
        val img = BufferedImage(m.width, m.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until m.width) for (y in 0 until m.height) img.setRGB(x, y, if (m[x, y]) 0 else 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun answer(ex: HttpExchange, code: Int, body: Any, type: String = "application/json") {
        val bytes = if (body is ByteArray) body else body.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}
