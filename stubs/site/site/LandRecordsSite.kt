// Stand-in for the state's land-records site, which these machines can't reach: a small HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers the requests the app sends, under
// /{vibhag}/, from the divisions, districts, talukas, villages and gat records in data.json beside
// it. Sessions are keyed by the ASP.NET_SessionId cookie; the captcha image is drawn from a random
// text kept in the session.
package site

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.Font
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import kotlin.random.Random

object LandRecordsSite {

    class Session {
        var page = ""
        var choice: JsonObject? = null
        var captcha = ""
    }

    private const val NO_DATA = "माहिती उपलब्ध नाही"
    private val data: JsonObject =
        JsonParser.parseString(File("stubs/site/data.json").readText()).asJsonObject
    private val sessions = ConcurrentHashMap<String, Session>()

    /** Starts the server once, on a free port, and points the app at it. */
    val url: String by lazy {
        System.setProperty("java.awt.headless", "true")
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                reply(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}".also { System.setProperty("satbara.baseUrl", it) }
    }

    /** The captcha text that the image of this session shows. */
    fun captcha(sessionId: String): String = sessions[sessionId]?.captcha ?: ""

    private fun handle(exchange: HttpExchange) {
        val parts = exchange.requestURI.path.trim('/').split("/", limit = 2)
        val districts = data.getAsJsonArray(parts[0])
        if (districts == null || parts.size < 2) {
            return reply(exchange, 404, "text/plain", "Not Found".toByteArray())
        }
        // This stub never sends a Set-Cookie header, unlike an ASP.NET site, which issues the
        // ASP.NET_SessionId cookie itself. A request without that cookie gets the session keyed by
        // the empty id, and every such request shares that one session.
        val session = sessions.getOrPut(sessionId(exchange)) { Session() }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val args = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val page = parts[1]
        when {
            page == "getR1.aspx" && exchange.requestURI.query.orEmpty().startsWith("r1=") -> {
                val options = districts.joinToString("") {
                    "<option value=\"${str(it, "code")}\" label=\"${str(it, "name")}\">${str(it, "name")}</option>"
                }
                html(exchange, 200, "<html><body><select id=\"distSelect\">" +
                        "<option value=\"\" label=\"कृपया जिल्हा निवडा\">कृपया जिल्हा निवडा</option>" +
                        "$options</select></body></html>")
            }
            page == "getR1.aspx" || page == "Home.aspx" -> html(exchange, 200, "<html><body></body></html>")
            page.startsWith("Home.aspx/") -> webMethod(exchange, session, page.removePrefix("Home.aspx/"), districts, args)
            page == "Captcha.aspx" -> {
                session.captcha = (1..5).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[Random.nextInt(32)] }.joinToString("")
                reply(exchange, 200, "image/png", drawCaptcha(session.captcha))
            }
            page == "${session.page}.aspx" && session.choice != null -> {
                val right = session.captcha != "" && args.get("captcha")?.asString.equals(session.captcha, true)
                session.captcha = ""
                if (right) html(exchange, 200, extract(session.page, districts, session.choice!!))
                else html(exchange, 400, "चुकीचा कॅप्चा")
            }
            else -> reply(exchange, 404, "text/plain", "Not Found".toByteArray())
        }
    }

    private fun webMethod(exchange: HttpExchange, session: Session, method: String, districts: JsonArray, args: JsonObject) {
        val rows = JsonArray()
        val ptxt = args.get("ptxt")?.asString.orEmpty()
        // opt ends with fn, mn, ln or an: the first, middle or last part of the name, or all of it.
        val part = listOf("fn", "mn", "ln").indexOf(args.get("opt")?.asString.orEmpty().takeLast(2))
        fun nameMatches(owner: String) =
            (if (part < 0) owner else owner.split(" ").getOrElse(part) { "" }).contains(ptxt)
        val gats = { village(districts, args)?.getAsJsonArray("gats").orEmpty() }
        when (method) {
            "getTalukas" -> find(districts, args, "did")?.getAsJsonArray("talukas").orEmpty()
                .forEach { rows.add(row("code", str(it, "code"), "name", str(it, "name"))) }
            "getVillages" -> find(find(districts, args, "did")?.getAsJsonArray("talukas").orEmpty(), args, "tid")
                ?.getAsJsonArray("villages").orEmpty()
                .forEach { rows.add(row("code", str(it, "code"), "name", str(it, "name"))) }
            "getSnos" -> gats().filter { str(it, "sno").startsWith(ptxt) }
                .forEach { rows.add(row("sno", str(it, "sno"), "snov", str(it, "sno").replace("/", "#"))) }
            "getKnos" -> gats().map { str(it, "khata") }.distinct().filter { it.startsWith(ptxt) }
                .forEach { rows.add(row("khata_no", it)) }
            "getSnames" -> gats().forEach { gat ->
                owners(gat).filter(::nameMatches).forEach {
                    rows.add(row("fullname", it, "surveypins", str(gat, "sno").replace("/", "#"), "khata_no", str(gat, "khata")))
                }
            }
            "getKnames" -> gats().flatMap { gat -> owners(gat).map { it to str(gat, "khata") } }.distinct()
                .filter { nameMatches(it.first) }.forEach { rows.add(row("full_name", it.first, "khata_no", it.second)) }
            "call712", "call8a" -> {
                session.choice = args
                session.page = if (method == "call712") "pg712_changes" else "8a"
                return json(exchange, JsonObject().apply { addProperty("d", "OK") })
            }
            else -> return reply(exchange, 404, "text/plain", "Not Found".toByteArray())
        }
        json(exchange, JsonObject().apply { addProperty("d", if (rows.size() == 0) NO_DATA else rows.toString()) })
    }

    /** The 7/12 of one gat, or the 8A of one khata with all its gats, as the site's page. */
    private fun extract(page: String, districts: JsonArray, choice: JsonObject): String {
        val district = find(districts, choice, "did")
        val taluka = find(district?.getAsJsonArray("talukas").orEmpty(), choice, "tid")
        val village = village(districts, choice)
        val mcode = choice.get("mcode")?.asString.orEmpty()
        val is712 = page == "pg712_changes"
        val gats = village?.getAsJsonArray("gats").orEmpty().filter {
            if (is712) str(it, "sno").replace("/", "#") == mcode else str(it, "khata") == mcode
        }
        if (gats.isEmpty()) return "<html><body><p>$NO_DATA</p></body></html>"
        val rows = listOf(
            "जिल्हा" to str(district!!, "name"), "तालुका" to str(taluka!!, "name"), "गाव" to str(village!!, "name"),
            (if (is712) "गट क्रमांक" else "खाते क्रमांक") to if (is712) str(gats[0], "sno") else mcode,
            (if (is712) "खाते क्रमांक" else "गट क्रमांक") to if (is712) str(gats[0], "khata") else gats.joinToString(", ") { str(it, "sno") },
            "क्षेत्र (हे.आर)" to "%.2f".format(gats.sumOf { str(it, "area").toDouble() }),
            "भोगवटादार" to gats.flatMap(::owners).distinct().joinToString(", ")
        )
        return "<html><head><meta charset=\"utf-8\"></head><body><h2>" +
                (if (is712) "गाव नमुना सात (७/१२)" else "गाव नमुना आठ अ (८अ)") + "</h2><table border=\"1\">" +
                rows.joinToString("") { "<tr><td>${it.first}</td><td>${it.second}</td></tr>" } +
                "</table></body></html>"
    }

    private fun drawCaptcha(text: String): ByteArray {
        val image = BufferedImage(150, 50, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color.WHITE
        g.fillRect(0, 0, 150, 50)
        g.color = Color(30, 30, 120)
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 30)
        g.drawString(text, 15, 37)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun village(districts: JsonArray, args: JsonObject): JsonObject? {
        val talukas = find(districts, args, "did")?.getAsJsonArray("talukas").orEmpty()
        return find(find(talukas, args, "tid")?.getAsJsonArray("villages").orEmpty(), args, "vid")
    }

    private fun find(list: Iterable<JsonElement>, args: JsonObject, key: String): JsonObject? =
        list.firstOrNull { str(it, "code") == args.get(key)?.asString }?.asJsonObject

    private fun JsonArray?.orEmpty(): List<JsonElement> = this?.toList() ?: emptyList()

    private fun str(element: JsonElement, key: String): String = element.asJsonObject.get(key).asString

    private fun owners(gat: JsonElement): List<String> = gat.asJsonObject.getAsJsonArray("owners").map { it.asString }

    private fun row(vararg pairs: String) = JsonObject().apply {
        for (i in pairs.indices step 2) addProperty(pairs[i], pairs[i + 1])
    }

    private fun sessionId(exchange: HttpExchange): String =
        Regex("ASP\\.NET_SessionId=([^;]*)").find(exchange.requestHeaders.getFirst("Cookie").orEmpty())?.groupValues?.get(1).orEmpty()

    private fun json(exchange: HttpExchange, obj: JsonObject) =
        reply(exchange, 200, "application/json; charset=utf-8", obj.toString().toByteArray())

    private fun html(exchange: HttpExchange, status: Int, page: String) =
        reply(exchange, status, "text/html; charset=utf-8", page.toByteArray())

    private fun reply(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
