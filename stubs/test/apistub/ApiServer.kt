/*
 * Stand-in for the app's API server, which can't be had here. It listens on loopback only and
 * computes each answer from its input: GET /ping/pong; POST /vpn/v1, which checks the request's
 * signature and answers, signed, "status" (the token is a user given at start: a sign-in
 * stand-in) and "typePay" (false for everyone unless a test's own setPaid call says otherwise: a
 * billing stand-in); POST /users/bloc, which records the report. It also hands out the encrypted
 * server list that the JS side stores with apiSave.
 */
package apistub

import com.prireto.SecStore
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class ApiServer(users: Collection<String>, port: Int = 0) {
  private val users = users.toSet()
  private val paid = ConcurrentHashMap.newKeySet<String>()
  val blockReports: MutableList<String> = CopyOnWriteArrayList()
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
  val baseUrl = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/ping/pong") { reply(it, 200, """{"status": true}""") }
    server.createContext("/vpn/v1") { vpn(it) }
    server.createContext("/users/bloc") {
      blockReports += form(it)["token"].orEmpty()
      reply(it, 200, """{"status": true}""")
    }
    server.start()
  }

  fun setPaid(token: String, isPaid: Boolean) {
    if (isPaid) paid += token else paid -= token
  }

  fun stop() = server.stop(0)

  /** Base64 of a 16-byte IV, then AES/CBC/PKCS5 under SecStore's slot 4 of a JSON array of baseUrl. */
  fun encryptedServerList(): String {
    val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
    val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(hexBytes(SecStore.getKeyHex(4)), "AES"), IvParameterSpec(iv))
    return Base64.getEncoder().encodeToString(iv + cipher.doFinal("[\"$baseUrl\"]".toByteArray()))
  }

  private fun vpn(exchange: HttpExchange) {
    val form = form(exchange)
    val token = form["token"].orEmpty()
    val req = form["req"].orEmpty()
    if (form["sig"] != hmacHex(signingKey(), "$token\n${form["kver"]}\n$req")) {
      return reply(exchange, 403, """{"error": "bad signature"}""")
    }
    reply(exchange, 200, signedReply(req, """{"status": ${token in users}, "typePay": ${token in paid}}"""))
  }

  private fun form(exchange: HttpExchange): Map<String, String> =
    exchange.requestBody.readBytes().decodeToString().split("&").filter { "=" in it }.associate {
      val (key, value) = it.split("=", limit = 2)
      URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

  private fun reply(exchange: HttpExchange, code: Int, body: String) {
    val bytes = body.toByteArray()
    exchange.sendResponseHeaders(code, bytes.size.toLong())
    exchange.responseBody.use { it.write(bytes) }
  }

  companion object {
    private fun signingKey() = hexBytes(SecStore.getKeyHex(1))

    /** {"data": data, "sig": hex HMAC-SHA256 of data under the request's response key}. */
    fun signedReply(req: String, data: String): String {
      val responseKey = hexBytes(hmacHex(signingKey(), req))
      return """{"data": "${data.replace("\"", "\\\"")}", "sig": "${hmacHex(responseKey, data)}"}"""
    }

    private fun hmacHex(key: ByteArray, message: String): String {
      val mac = Mac.getInstance("HmacSHA256")
      mac.init(SecretKeySpec(key, "HmacSHA256"))
      return mac.doFinal(message.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun hexBytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    /** Starts the stand-in by itself: users from -Dapi.users (comma-separated), port from -Dapi.port (8787). */
    @JvmStatic
    fun main(args: Array<String>) {
      val users = System.getProperty("api.users", "").split(",").filter { it.isNotBlank() }
      val server = ApiServer(users, System.getProperty("api.port", "8787").toInt())
      println("API server stand-in: ${server.baseUrl}")
      println("users: ${users.joinToString()}")
      println("encrypted server list: ${server.encryptedServerList()}")
    }
  }
}
