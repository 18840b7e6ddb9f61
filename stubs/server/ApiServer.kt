/*
 * Stand-in for the app's backend (not the real service): a small NanoHTTPD server on 127.0.0.1 that
 * answers every call the app makes (API, log upload, health check, public-IP lookup) from its own
 * in-memory state, seeded from /server/data.json. API calls: POST api/<name>?n=<key>, request and answer
 * bodies are Base64 of the JSON text XOR the key; business errors are JSON codes (6666 = token replaced).
 * Payment grants nothing; only a test's own setUserLevel call changes a membership level.
 */
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import fi.iki.elonen.NanoHTTPD.Response.Status
import java.io.DataInputStream
import java.io.File
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Base64
import java.util.UUID

class ApiServer {
    private class User(val username: String, val email: String, var password: String, var level: Int, var endTime: Long, val type: Int) {
        var token: String? = null
    }

    private class Client(val shareCode: String, val recommCode: String, var freeEndTime: Long) {
        var recommNum = 0
        var giftShown = false
        var rewardDay: LocalDate? = null
    }

    private class ApiError(val code: Int, message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val http = object : NanoHTTPD("127.0.0.1", 0) {
        override fun serve(session: IHTTPSession): Response = handle(session)
    }
    /** The settings and seed data from data.json; a test may change a setting until the next reset. */
    var data = JsonObject()
        private set
    private val users = mutableListOf<User>()
    private val tokens = HashMap<String, User>()
    private val clients = HashMap<String, Client>()
    private val otps = HashMap<String, String>()
    private val logs = mutableListOf<String>()

    val url: String get() = "http://127.0.0.1:${http.listeningPort}/"
    val uploadedLogs: List<String> get() = synchronized(this) { logs.toList() }

    fun start(): ApiServer = apply {
        synchronized(this) { if (!http.wasStarted()) { http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true); reset() } }
    }

    fun stop() = http.stop()

    @Synchronized
    fun reset() {
        data = JsonParser.parseString(ApiServer::class.java.getResource("/server/data.json")!!.readText()).asJsonObject
        users.clear()
        users += data["users"].asJsonArray.map { it.asJsonObject }
            .map { User(it.str("username"), it.str("email"), it.str("password"), it["level"].asInt, it["endTime"].asLong, it["type"].asInt) }
        listOf(tokens, clients, otps).forEach { it.clear() }
        logs.clear()
    }

    @Synchronized
    fun setUserLevel(username: String, level: Int, endTime: Long) {
        val user = users.firstOrNull { it.username == username } ?: throw IllegalArgumentException("no user $username")
        user.level = level
        user.endTime = endTime
    }

    @Synchronized
    fun issuedOtp(email: String): String? = otps[email.trim().lowercase()]

    private fun handle(s: IHTTPSession): Response = try {
        val path = s.uri.trim('/')
        val post = s.method == NanoHTTPD.Method.POST
        when {
            path.startsWith("api/") && post -> api(path.removePrefix("api/"), s)
            path == "entity/uploadLog" && post -> upload(s)
            path == "healthcheck/howareyou.txt" -> synchronized(this) {
                val known = data["nodes"].asJsonObject.entrySet().any { it.value.asJsonObject.str("nodeid") == s.param("node_id") }
                if (known) text(Status.OK, "OK") else text(Status.NOT_FOUND, "unknown node")
            }
            path == "json" -> text(Status.OK, gson.toJson(mapOf("query" to s.remoteIpAddress, "regionName" to "Local", "isp" to "Loopback")))
            path == "" || path == "pay" || path == "share" -> NanoHTTPD.newFixedLengthResponse(Status.OK, NanoHTTPD.MIME_HTML, page(path, s))
            else -> text(Status.NOT_FOUND, "not found")
        }
    } catch (e: Exception) {
        text(Status.BAD_REQUEST, "bad request: ${e.message}")
    }

    private fun api(name: String, s: IHTTPSession): Response {
        val n = s.param("n").orEmpty()
        require(n.isNotEmpty()) { "missing n" }
        val body = ByteArray(s.headers["content-length"]?.toIntOrNull() ?: 0).also { DataInputStream(s.inputStream).readFully(it) }
        val params = JsonParser.parseString(code(Base64.getDecoder().decode(body), n).toString(Charsets.UTF_8)).asJsonObject
            .entrySet().filterNot { it.value.isJsonNull }.associate { it.key to if (it.value.isJsonPrimitive) it.value.asString else it.value.toString() }
        val reply = synchronized(this) { call(name, s.headers, params) } ?: return text(Status.NOT_FOUND, "unknown api $name")
        val encoded = Base64.getEncoder().encodeToString(code(reply.toByteArray(Charsets.UTF_8), n))
        return NanoHTTPD.newFixedLengthResponse(Status.OK, "application/octet-stream", encoded)
    }

    /** The protocol encoding's XOR step (its own inverse); Base64 wraps it on the wire. */
    private fun code(bytes: ByteArray, n: String): ByteArray {
        val key = n.toByteArray(Charsets.UTF_8)
        return ByteArray(bytes.size) { (bytes[it].toInt() xor key[it % key.size].toInt()).toByte() }
    }

    private fun call(name: String, h: Map<String, String>, p: Map<String, String>): String? {
        val token = h["xtr"].orEmpty()
        val holder = tokens[token]
        val result: Any = try {
            if (holder != null && holder.token != token && name != "login" && name != "signup") {
                throw ApiError(6666, "Your account has signed in on another device")
            }
            val user = holder?.takeIf { it.token == token }
            val signedIn = { user ?: throw ApiError(401, "Please log in first") }
            when (name) {
                "systemConf" -> systemConf(client(h), user, h["xapp"].orEmpty())
                "dailyReward" -> dailyReward(client(h))
                "lineInfo" -> lineInfo(level(user))
                "memberInfo" -> mapOf("userInfo" to user?.let { mapOf("level" to it.level, "endTime" to it.endTime) })
                "productInfo" -> listOf("vip", "svip").associateWith { kind ->
                    data["products"].asJsonObject[kind].asJsonArray.map { product ->
                        product.asJsonObject.deepCopy().apply { addProperty("pay_url", "${url}pay?product=${str("id")}") }
                    }
                }
                "nodeInfo" -> nodeInfo(p["line_id"] ?: throw ApiError(400, "Missing line id"), level(user))
                "login" -> login(p)
                "signup" -> signup(p)
                "changePwd" -> changePwd(signedIn(), p)
                "resetPwd" -> resetPwd(p)
                "sendOtp" -> sendOtp(p, registered = true)
                "sendEmailOtp" -> sendOtp(p, registered = false)
                "verifyEmailOtp" -> checkOtp(p)
                "shareInfo" -> shareInfo(client(h))
                "deleteAccount" -> deleteAccount(signedIn())
                else -> return null
            }
        } catch (e: ApiError) {
            return gson.toJson(mapOf("code" to e.code, "message" to e.message))
        }
        val message = if (name == "dailyReward") "You received ${num("dailyReward") / 60} minutes of free time." else "ok"
        val reply = mutableMapOf<String, Any?>("code" to 200, "message" to message)
        if (result != Unit) reply["result"] = result
        return gson.toJson(reply)
    }

    private fun client(h: Map<String, String>): Client {
        val id = h["clientid"].orEmpty().ifEmpty { throw ApiError(400, "Missing client id") }
        return clients.getOrPut(id) {
            val referrer = clients.values.firstOrNull { it.shareCode == h["recommendcode"] }
            referrer?.apply {
                recommNum++
                freeEndTime = maxOf(freeEndTime, now()) + num("recommendReward")
            }
            var code: String
            do code = (1..6).map { ALPHABET[random.nextInt(ALPHABET.length)] }.joinToString("") while (clients.values.any { it.shareCode == code })
            Client(code, referrer?.shareCode.orEmpty(), now() + num("giftTime"))
        }
    }

    private fun systemConf(c: Client, user: User?, version: String): Map<String, Any?> {
        val first = !c.giftShown
        c.giftShown = true
        val own = listOf(mapOf("domain" to url))
        val upgrade = data["upgrade"].asJsonObject
        val model = versionOf(version)?.let { v ->
            when {
                older(v, versionOf(upgrade.str("forcedBelow"))!!) -> 2
                older(v, versionOf(upgrade.str("latest"))!!) -> 1
                else -> 0
            }
        } ?: 0
        val promotion = data["promotion"].asJsonObject
        val share = shareInfo(c)
        return mapOf(
            "code_info" to mapOf(
                "code" to c.shareCode, "recomm_code" to c.recommCode, "recomm_num" to c.recommNum,
                "recomm_interval" to c.recommNum * num("recommendReward"), "end_time" to c.freeEndTime,
                "score" to c.recommNum, "proxy_display" to num("proxyDisplay")
            ),
            "user_info" to user?.let {
                mapOf(
                    "username" to it.username, "icon" to "", "level" to it.level, "code" to c.shareCode, "score" to c.recommNum,
                    "end_time" to it.endTime, "recomm_code" to c.recommCode, "type" to it.type
                )
            },
            "online_domain" to own,
            "healthcheck_domain" to own,
            "menu_list" to data["menu"].asJsonArray.map { it.asJsonObject.deepCopy().apply { addProperty("url", url) } },
            "notice" to data["notice"],
            "share" to mapOf("url" to share["link"], "content" to share["text"], "rule" to share["rule"]),
            "upgrade" to mapOf("model" to model, "tips" to upgrade.str(if (model == 2) "forcedTips" else "tips"), "action" to upgrade.str("action")),
            "connect" to mapOf("enable" to 1, "tips" to "", "timestamp" to now()),
            "gift_time" to if (first) num("giftTime") else 0L,
            "gift_tips" to if (first) data.str("giftTips") else "",
            "promotion" to if (level(user) < 2) mapOf("model" to 1, "tips" to promotion.str("tips"), "action" to promotion.str("action"))
            else mapOf("model" to 0, "tips" to "", "action" to "")
        )
    }

    private fun dailyReward(c: Client): Map<String, Long> {
        val today = LocalDate.now()
        if (c.rewardDay == today) throw ApiError(400, "Daily reward already claimed today")
        c.rewardDay = today
        val interval = num("dailyReward")
        c.freeEndTime = maxOf(c.freeEndTime, now()) + interval
        return mapOf("interval" to interval)
    }

    private fun lines(kind: String) = data["lines"].asJsonObject[kind].asJsonArray.map { it.asJsonObject }

    private fun lineInfo(level: Int) = LEVELS.mapValues { (kind, need) ->
        lines(kind).map { group ->
            group.deepCopy().apply {
                this["linelist"].asJsonArray.forEach {
                    it.asJsonObject.addProperty("enable", if (level >= need) 1 else 0)
                    it.asJsonObject.addProperty("tips", if (level >= need) "" else "${kind.uppercase()} only")
                }
            }
        }
    }

    private fun nodeInfo(lineId: String, level: Int): Map<String, Any> {
        val node = data["nodes"].asJsonObject[lineId.trim()]?.asJsonObject ?: throw ApiError(404, "Line not found")
        val need = LEVELS.entries.filter { (kind) -> lines(kind).any { g -> (g["linelist"] as JsonArray).any { it.asJsonObject.str("id") == lineId.trim() } } }
            .minOfOrNull { it.value } ?: 0
        if (level < need) throw ApiError(403, "This line needs a higher membership")
        val user = mapOf("id" to UUID.nameUUIDFromBytes("node-${node.str("nodeid")}".toByteArray()).toString(), "alterId" to 0)
        val server = mapOf("address" to "${node.str("host")}.node.example", "port" to node["port"].asInt, "users" to listOf(user))
        val proxy = mapOf("tag" to "proxy", "protocol" to "vmess", "settings" to mapOf("vnext" to listOf(server)))
        val config = mapOf("outbounds" to listOf(proxy, mapOf("tag" to "direct", "protocol" to "freedom")))
        return mapOf("nodeid" to node["nodeid"].asInt, "nodedata" to gson.toJson(config))
    }

    private fun login(p: Map<String, String>): Map<String, Any> {
        val name = p["username"].orEmpty().trim()
        val email = email(p)
        if (name.isEmpty() && email.isEmpty() || p["password"].isNullOrEmpty()) throw ApiError(400, "Enter your username or email and password")
        val user = users.firstOrNull { if (name.isNotEmpty()) it.username == name else it.email.equals(email, true) }
        if (user == null || user.password != p["password"]) throw ApiError(401, "Wrong username or password")
        return signIn(user)
    }

    private fun signup(p: Map<String, String>): Map<String, Any> {
        val name = p["username"].orEmpty().trim()
        val email = email(p)
        if (name.isEmpty() || p["password"].orEmpty().length < 6) throw ApiError(400, "A username and a password of at least 6 characters are needed")
        if (users.any { it.username == name || email.isNotEmpty() && it.email.equals(email, true) }) throw ApiError(409, "Username or email already registered")
        return signIn(User(name, email, p["password"]!!, 0, 0, 0).also { users += it })
    }

    /** Issues a new token; the user's earlier token now answers 6666. */
    private fun signIn(user: User): Map<String, Any> {
        val token = UUID.randomUUID().toString().replace("-", "")
        user.token = token
        tokens[token] = user
        return mapOf("token" to token, "username" to user.username, "type" to user.type, "level" to user.level, "endTime" to user.endTime)
    }

    private fun changePwd(user: User, p: Map<String, String>) {
        if (user.type == 1) throw ApiError(403, "This account has no password to change")
        if (user.password != p["old_password"]) throw ApiError(401, "The old password is wrong")
        user.password = newPassword(p)
    }

    private fun resetPwd(p: Map<String, String>) {
        val email = email(p)
        checkOtp(p)
        val user = users.firstOrNull { it.email.equals(email, true) } ?: throw ApiError(404, "No account uses this email")
        user.password = newPassword(p)
        otps.remove(email)
    }

    private fun checkOtp(p: Map<String, String>) {
        if (p["otp"].isNullOrEmpty() || otps[email(p)] != p["otp"]) throw ApiError(400, "Wrong verification code")
    }

    private fun newPassword(p: Map<String, String>) =
        p["new_password"].orEmpty().also { if (it.length < 6) throw ApiError(400, "The new password needs at least 6 characters") }

    private fun sendOtp(p: Map<String, String>, registered: Boolean) {
        val email = email(p)
        if ('@' !in email) throw ApiError(400, "Enter a valid email")
        if (registered && users.none { it.email.equals(email, true) }) throw ApiError(404, "No account uses this email")
        otps[email] = "%06d".format(random.nextInt(1_000_000))
    }

    private fun upload(s: IHTTPSession): Response {
        val files = HashMap<String, String>()
        s.parseBody(files)
        val text = File(files["file"] ?: return text(Status.BAD_REQUEST, "no file part")).readText()
        synchronized(this) { logs += text }
        return text(Status.OK, "OK")
    }

    private fun shareInfo(c: Client): Map<String, String> {
        val share = data["share"].asJsonObject
        return mapOf("link" to "${url}share?code=${c.shareCode}", "text" to share.str("text"), "rule" to share.str("rule"), "code" to c.shareCode)
    }

    private fun deleteAccount(user: User) {
        users.remove(user)
        tokens.values.removeIf { it === user }
    }

    private fun page(path: String, s: IHTTPSession): String = "<html><body><p>" + when (path) {
        "pay" -> "Payment is not available here: nothing was charged and no membership was granted (product ${s.param("product")})."
        "share" -> "Install the app and enter the share code ${s.param("code")}."
        else -> "VPN home"
    } + "</p></body></html>"

    private fun level(user: User?) = user?.takeIf { it.endTime > now() }?.level ?: 0
    private fun email(p: Map<String, String>) = p["email"].orEmpty().trim().lowercase()
    private fun num(key: String) = data[key].asLong
    private fun now() = System.currentTimeMillis() / 1000 // end times are epoch seconds, as the app keeps them
    private fun text(status: Status, text: String) = NanoHTTPD.newFixedLengthResponse(status, NanoHTTPD.MIME_PLAINTEXT, text)
    private fun IHTTPSession.param(key: String) = parameters[key]?.firstOrNull()
    private fun JsonObject.str(key: String): String = this[key].asString
    private fun versionOf(v: String): List<Int>? = v.trim().ifEmpty { null }?.split('.')?.map { it.toIntOrNull() ?: return null }
    private fun older(a: List<Int>, b: List<Int>) =
        (0 until maxOf(a.size, b.size)).map { a.getOrElse(it) { 0 } - b.getOrElse(it) { 0 } }.firstOrNull { it != 0 }?.let { it < 0 } ?: false

    companion object {
        private const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        private val LEVELS = mapOf("vip" to 2, "svip" to 3)
        val shared: ApiServer by lazy { ApiServer().start() }
    }
}
