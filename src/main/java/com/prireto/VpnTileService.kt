/*
 * Drives a Quick Settings tile that starts or stops SimpleVpnService and mirrors its state. A
 * click reads SimpleVpnService.currentState(). Stopping sends a STOP_VPN intent at once. Starting
 * runs checkAndStartVpn on a new thread: it reads the stored token and the encrypted server list,
 * pings servers, posts a signed request, and starts the service only if the reply reports both
 * status and typePay. pendingState holds a transient "starting" or "stopping" label between the
 * click and the service's own state change, and refreshTile combines it with the actual state to
 * draw the tile. While the tile is listening, a main-thread poller redraws every 500 ms whenever
 * the state changed or a pending label is set.
 */
package com.prireto

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.util.Base64
import android.widget.Toast
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import org.json.JSONObject
import org.json.JSONTokener

/**
 * All tile drawing goes through refreshTile, and work started on the check thread posts to the
 * main looper, so tile, Toast and activity calls run there.
 */
class VpnTileService : TileService() {
    
    /**
     * Set only by onClick. It is cleared by the delayed callbacks, by clearPendingAndRefresh, or
     * by refreshTile once the actual state reaches connected or disconnected. While it is
     * non-null, onClick ignores further clicks.
     */
    private var pendingState: String? = null // "starting", "stopping", null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True between onStartListening and onStopListening; the poller checks it so that a callback
     * already queued after a stop does not reschedule itself.
     */
    private var listening = false
    /**
     * Reset to null in onStartListening, so the first poll after listening starts redraws unless
     * currentState() itself returns null.
     */
    private var lastState: String? = null
    
    /**
     * Keeps polling while a pending label is shown, so that label is cleared as soon as
     * refreshTile sees the final state. Example: with pendingState "starting", the state moves
     * from disconnected to connected; on the next tick current differs from lastState, so
     * refreshTile runs, clears pendingState and draws the active tile.
     */
    private val poller = object : Runnable {
        override fun run() {
            if (!listening) return
            val current = SimpleVpnService.currentState()

            if (current != lastState || pendingState != null) {
                lastState = current
                refreshTile()
            }
            // Reschedules on every run while listening; only removeCallbacks in onStopListening or
            // onStartListening ends the chain.
            handler.postDelayed(this, 500)
        }
    }

    companion object {
        /**
         * Lets other code ask the system to start listening on the tile, so it can redraw after a
         * state change made elsewhere. Any exception is swallowed, so a failed request leaves the
         * tile unchanged until the next listen.
         */
        fun requestListening(ctx: Context) {
            try {
                val component = ComponentName(ctx, VpnTileService::class.java)
                requestListeningState(ctx, component)
            } catch (_: Exception) { }
        }
    }
    
    override fun onClick() {
        super.onClick()
        // Dropping clicks while a label is pending prevents a second start thread or a second stop
        // intent before the first resolves.
        if (pendingState != null) return

        // Any state other than connected or connecting takes the start path, including
        // disconnected or an unknown value.
        when (SimpleVpnService.currentState()) {
            "connected" -> {
                // Show stopping state immediately
                pendingState = "stopping"
                // Redrawing before stopVpn makes the stopping label visible before the intent is
                // sent.
                refreshTile()
                stopVpn()
            }
            "connecting" -> {
                // Ignore clicks while connecting
            }
            else -> {
                // Show starting state immediately
                pendingState = "starting"
                refreshTile()
                // Start VPN check in background thread
                Thread {
                    // File and network work stays off the main thread; each return path of
                    // checkAndStartVpn either reaches startVpnService or clears pendingState.
                    checkAndStartVpn()
                }.start()
            }
        }
    }
    
    /**
     * Redraws at once, then restarts the poller. removeCallbacks first keeps a single poller chain
     * even if onStartListening is called twice without a stop.
     */
    override fun onStartListening() {
        super.onStartListening()
        listening = true
        lastState = null
        refreshTile()
        handler.removeCallbacks(poller)
        handler.postDelayed(poller, 500)
    }

    override fun onStopListening() {
        super.onStopListening()
        listening = false
        handler.removeCallbacks(poller)
    }
    
    override fun onTileAdded() {
        super.onTileAdded()
        refreshTile()
    }
    
    /**
     * Clears the flag on the calling thread, which may be the check thread, but posts the redraw
     * to the main looper. There refreshTile sees pendingState as null and draws from the actual
     * state.
     */
    private fun clearPendingAndRefresh() {
        pendingState = null
        Handler(Looper.getMainLooper()).post {
            refreshTile()
        }
    }
    
    /**
     * Returns without drawing when qsTile is null. Example: with actual "connected" and
     * pendingState "stopping", the first when is skipped and the stopping label is drawn; once the
     * actual state becomes "disconnected", pendingState is cleared and the inactive label is
     * shown.
     */
    private fun refreshTile() {
        val tile = qsTile ?: return
        val actualState = SimpleVpnService.currentState()

        // Connected and disconnected are final states and clear pendingState, except while a stop
        // or a start is still pending from them. "connecting" keeps it. Any other value falls
        // through to the pendingState labels.
        when (actualState) {
            "connected" -> if (pendingState != "stopping") {
                pendingState = null
                tile.state = Tile.STATE_ACTIVE
                tile.label = getDisconnectLabel()
                tile.contentDescription = "VPN включен"
                tile.updateTile()
                return
            }

            "connecting" -> {
                tile.state = Tile.STATE_ACTIVE
                tile.label = getStartingLabel()
                tile.contentDescription = getStartingLabel()
                tile.updateTile()
                return
            }

            "disconnected" -> if (pendingState != "starting") {
                pendingState = null
                tile.state = Tile.STATE_INACTIVE
                tile.label = "NotVPN"
                tile.contentDescription = "VPN выключен"
                tile.updateTile()
                return
            }
        }

        // With no pending label, this is reached only for a state outside the three listed, and it
        // draws the inactive tile.
        when (pendingState) {
            "starting" -> {
                tile.state = Tile.STATE_ACTIVE
                tile.label = getStartingLabel()
                tile.contentDescription = getStartingLabel()
            }
            "stopping" -> {
                tile.state = Tile.STATE_ACTIVE
                tile.label = getStoppingLabel()
                tile.contentDescription = getStoppingLabel()
            }
            else -> {
                tile.state = Tile.STATE_INACTIVE
                tile.label = "NotVPN"
                tile.contentDescription = "VPN выключен"
            }
        }
        // One updateTile call publishes whichever of the three branches ran.
        tile.updateTile()
    }
    
    /**
     * Posts the toast to the main looper so it can be called from the check thread, and every
     * failure message also brings the app to the front.
     */
    private fun showMessage(message: String) {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show()
        }
        openAppActivity()
    }
    
    private fun openAppActivity() {
        Handler(Looper.getMainLooper()).post {
            openApp(this)
        }
    }
    
    /**
     * Opens the package's own launch intent. Below API 34 it passes the Intent to the deprecated
     * startActivityAndCollapse overload; from API 34 it wraps it in an immutable PendingIntent. If
     * either call throws, it falls back to a plain startActivity.
     */
    private fun openApp(context: VpnTileService) {
        try {
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            if (intent != null) {
                // NEW_TASK is needed because the intent is started from a service context rather
                // than an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    @Suppress("DEPRECATION")
                    context.startActivityAndCollapse(intent)
                } else {
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and
                    // replaces its extras instead of creating another.
                    val pendingIntent = PendingIntent.getActivity(
                        context.applicationContext,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    context.startActivityAndCollapse(pendingIntent)
                }
            }
        } catch (e: Exception) {
            val fallbackIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            fallbackIntent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(fallbackIntent)
        }
    }
    
    private fun startVpnService() {
        // The service start is posted to the main thread because this is reached from the check
        // thread. 500 ms later pendingState is cleared and the tile is redrawn to pick up the new
        // state.
        Handler(Looper.getMainLooper()).post {
            val startIntent = Intent(applicationContext, SimpleVpnService::class.java)
            // startForegroundService is used because the service is started from the background;
            // the platform then expects the service to call startForeground promptly.
            startForegroundService(startIntent)
            // Clear pending state and refresh the tile after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                // If the service has not reached connected within 500 ms, clearing pendingState
                // makes refreshTile draw the actual state instead, for example "connecting" or the
                // inactive tile.
                pendingState = null
                refreshTile()
            }, 500)
        }
    }
    
    /**
     * Sends the STOP_VPN action to SimpleVpnService. The stopping label lasts up to 1500 ms; the
     * poller can clear it sooner, because refreshTile drops any pending stop once the state reads
     * disconnected.
     */
    private fun stopVpn() {
        val stopIntent = Intent(applicationContext, SimpleVpnService::class.java).apply {
            action = "STOP_VPN"
        }
        startForegroundService(stopIntent)
        // Clear pending state after a delay
        Handler(Looper.getMainLooper()).postDelayed({
            pendingState = null
            refreshTile()
        }, 1500)
    }
    
    /**
     * Runs on the worker thread from onClick. Checks happen in this order: token file, server list
     * file, decryption, non-empty list, reachable server, server reply, status, then typePay. Each
     * failing check clears the pending label and shows a localized message; only when all pass is
     * startVpnService called.
     */
    private fun checkAndStartVpn() {
        try {
            // Check if user is authenticated
            val tokenFile = File(filesDir, "infoUser.conf")
            if (!tokenFile.exists()) {
                clearPendingAndRefresh()
                showMessage(localizeMessage("no_auth"))
                return
            }
            
            // The whole file content is the token and is sent unchanged in the form fields.
            val token = tokenFile.readText()
            
            // Get server list from apiList.conf
            val apiListFile = File(filesDir, "apiList.conf")
            if (!apiListFile.exists()) {
                clearPendingAndRefresh()
                showMessage(localizeMessage("no_config"))
                return
            }
            
            val encryptedData = apiListFile.readText()
            // A null result stands for any decryption failure and is reported the same way as a
            // missing file.
            val decrypted = decryptConfig(encryptedData)
            
            if (decrypted == null) {
                clearPendingAndRefresh()
                showMessage(localizeMessage("no_config"))
                return
            }
            
            // The decrypted text must be a JSON array of strings, each a base URL to which
            // /ping/pong and /vpn/v1 are appended. Malformed JSON throws and lands in the outer
            // catch.
            val apiList = Json.decodeFromString<List<String>>(decrypted)
            
            if (apiList.isEmpty()) {
                clearPendingAndRefresh()
                showMessage(localizeMessage("no_config"))
                return
            }
            
            // Ping servers to find online one
            var onlineServer: String? = null
            // Servers are tried in list order and the first whose ping reports status true is
            // used. Each failed ping can take up to 3 s to connect plus 3 s to read.
            for (server in apiList) {
                if (pingServer(server)) {
                    onlineServer = server
                    break
                }
            }
            
            if (onlineServer == null) {
                clearPendingAndRefresh()
                showMessage(localizeMessage("no_connection"))
                return
            }
            
            // Check VPN status
            val signedData = RequestSigner.sign(token, "22.2")
            val vpnParams = mapOf(
                "token" to token,
                "kver" to signedData.kver,
                "req" to signedData.req,
                "sig" to signedData.sig
            )
            
            val vpnUrl = "$onlineServer/vpn/v1"
            // A null result means either every attempt failed with an I/O error or no attempt got
            // HTTP 200; both are reported as server_error.
            val responseLines = postFormWithRetry(vpnUrl, vpnParams)
            
            if (responseLines == null || responseLines.isEmpty()) {
                clearPendingAndRefresh()
                showMessage(localizeMessage("server_error"))
                return
            }
            
            // Lines are joined with newlines because reading dropped the line breaks. A reply that
            // is not a JSON object throws ClassCastException and goes to the outer catch.
            val responseText = responseLines.joinToString("\n")
            val jsonObj = JSONTokener(responseText).nextValue() as JSONObject
            // status and typePay are read only from the object returned by verifyResponse, not
            // from the raw reply.
            val verifiedJson = RequestSigner.verifyResponse(jsonObj, signedData.responseKey)
            
            // Accepts a boolean or a string form; a missing or unreadable field counts as false.
            val status = try { verifiedJson.getBoolean("status") } catch (e: Exception) {
                verifiedJson.optString("status", "false") == "true"
            }
            // typePay also accepts a number, and any positive value counts as paid: 1 gives true,
            // 0 gives false.
            val typePay = try { 
                verifiedJson.getBoolean("typePay") 
            } catch (e: Exception) { 
                try { verifiedJson.getInt("typePay") > 0 } catch (e2: Exception) {
                    verifiedJson.optString("typePay", "false") == "true"
                }
            }
            
            if (!status) {
                clearPendingAndRefresh()
                showMessage(localizeMessage("server_error"))
                return
            }
            
            // Without typePay, the premium_only toast is posted, the token is posted to
            // /users/bloc on the chosen server, and the app is opened. The toast and the app
            // launch are issued separately, around that network call.
            if (!typePay) {
                clearPendingAndRefresh()
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(applicationContext, localizeMessage("premium_only"), Toast.LENGTH_LONG).show()
                }
                reportUserBlock(onlineServer, token)
                openAppActivity()
                return
            }
            
            // All checks passed, start the VPN
            startVpnService()
            
        } catch (e: Exception) {
            // Any exception thrown by the steps above ends here with the generic error message,
            // after the pending label is cleared.
            e.printStackTrace()
            clearPendingAndRefresh()
            showMessage(localizeMessage("error"))
        }
    }
    
    /**
     * The reply is ignored. postFormWithRetry returns null after repeated I/O failures, and the
     * catch covers anything else it throws.
     */
    private fun reportUserBlock(server: String, token: String) {
        try {
            postFormWithRetry("$server/users/bloc", mapOf("token" to token))
        } catch (_: Exception) {
            // Silently ignore
        }
    }
    
    /**
     * URL-encodes each key and value as UTF-8 and joins them with & into one form body. Each
     * attempt opens a new connection with 5 s timeouts. On HTTP 200, all response lines are
     * collected and the loop stops. Any other code disconnects and retries at once. An IOException
     * waits 1 s before retrying, except on the last attempt, where it returns null. Example with
     * retries 3: IOException, then 500, then 200 gives three attempts, and the third attempt's
     * lines are returned.
     */
    private fun postFormWithRetry(urlString: String, params: Map<String, String>, retries: Int = 3): List<String>? {
        val postData = params.entries.joinToString("&") {
            "${java.net.URLEncoder.encode(it.key, "UTF-8")}=${java.net.URLEncoder.encode(it.value, "UTF-8")}"
        }
        
        var attempt = 0
        var response: List<String>? = null
        while (attempt < retries) {
            try {
                val connection = URL(urlString).openConnection() as HttpURLConnection
                connection.readTimeout = 5000
                connection.connectTimeout = 5000
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // After URL encoding the body is ASCII, so its character count equals its byte
                // count, and writeBytes sends exactly that many bytes.
                connection.setRequestProperty("Content-Length", postData.length.toString())
                
                val outputStream = connection.outputStream
                DataOutputStream(outputStream).use {
                    it.writeBytes(postData)
                }
                
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    response = mutableListOf<String>().also { output ->
                        BufferedReader(InputStreamReader(connection.inputStream)).useLines { lines ->
                            lines.forEach { line -> output.add(line) }
                        }
                    }
                    break
                }
                connection.disconnect()
            } catch (e: IOException) {
                // attempt is zero-based and is incremented only after the catch, so this compares
                // it with the last index, retries - 1.
                if (attempt == retries - 1) return null
                Thread.sleep(1000)
            }
            attempt++
        }
        return response
    }
    
    /**
     * A server counts as healthy only on HTTP 200 with a JSON object body whose status is true.
     * Any other code, a non-object body, a missing status or any exception gives false.
     */
    private fun pingServer(serverUrl: String): Boolean {
        return try {
            val url = URL("$serverUrl/ping/pong")
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            connection.requestMethod = "GET"
            
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val reader = connection.inputStream.bufferedReader()
                val response = reader.use { it.readText() }
                val json = JSONObject(response)
                json.optBoolean("status", false)
            } else false.also { connection.disconnect() }
        } catch (_: Exception) {
            false
        }
    }
    
    /**
     * Expects Base64 without line wrapping, holding a 16-byte IV followed by AES-CBC ciphertext
     * with PKCS5 padding, under the key from loadSecretKeyHex. Input shorter than 16 bytes, a
     * wrong key or bad padding all throw and become null.
     */
    private fun decryptConfig(encrypted: String): String? {
        return try {
            val keyBytes = hexToBytes(loadSecretKeyHex())
            val key = SecretKeySpec(keyBytes, "AES")
            val decoded = Base64.decode(encrypted, Base64.NO_WRAP)
            val iv = decoded.copyOfRange(0, 16)
            val encryptedData = decoded.copyOfRange(16, decoded.size)
            val ivSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec)
            val decryptedBytes = cipher.doFinal(encryptedData)
            String(decryptedBytes, Charsets.UTF_8)
        } catch (_: Exception) {
            null
        }
    }
    
    /**
     * Key material comes from SecStore as a hex string and is passed through unchanged.
     */
    private fun loadSecretKeyHex(): String {
        return SecStore.getKeyHex(4)
    }
    
    /**
     * Turns each pair of hex digits into one byte, for example "ff10" into -1 and 16. An odd
     * length fails the require, and a non-hex pair throws NumberFormatException; decryptConfig
     * turns both into null.
     */
    private fun hexToBytes(s: String): ByteArray {
        require(s.length % 2 == 0)
        val out = ByteArray(s.length / 2)
        var i = 0
        while (i < out.size) {
            val byteStr = s.substring(i * 2, i * 2 + 2)
            out[i] = Integer.parseInt(byteStr, 16).toByte()
            i++
        }
        return out
    }
    
    /**
     * Matches only the default locale's language code, so regional variants such as pt-BR and
     * pt-PT share one label. Unlisted languages get English.
     */
    private fun getStartingLabel(): String {
        val lang = Locale.getDefault().language
        return when (lang) {
            "ru" -> "Запуск..."
            "uk" -> "Запуск..."
            "zh" -> "启动中..."
            "ja" -> "起動中..."
            "ko" -> "시작 중..."
            "de" -> "Starten..."
            "fr" -> "Démarrage..."
            "es" -> "Iniciando..."
            "it" -> "Avvio..."
            "pt" -> "Iniciando..."
            "tr" -> "Başlatılıyor..."
            "pl" -> "Uruchamianie..."
            "nl" -> "Starten..."
            "vi" -> "Đang khởi động..."
            "th" -> "กำลังเริ่ม..."
            "ar" -> "جاري التشغيل..."
            "hi" -> "शुरू हो रहा..."
            "id" -> "Memulai..."
            "ms" -> "Memulakan..."
            "fi" -> "Käynnistyy..."
            "my" -> "စတင်နေသည်..."
            "fa" -> "در حال شروع..."
            "tk" -> "Başlaýar..."
            else -> "Starting..."
        }
    }
    
    /**
     * Uses the same language lookup as getStartingLabel and is shown while a stop is pending.
     */
    private fun getStoppingLabel(): String {
        val lang = Locale.getDefault().language
        return when (lang) {
            "ru" -> "Выключение..."
            "uk" -> "Вимкнення..."
            "zh" -> "关闭中..."
            "ja" -> "停止中..."
            "ko" -> "중지 중..."
            "de" -> "Stoppen..."
            "fr" -> "Arrêt..."
            "es" -> "Deteniendo..."
            "it" -> "Arresto..."
            "pt" -> "Parando..."
            "tr" -> "Durduruluyor..."
            "pl" -> "Zatrzymywanie..."
            "nl" -> "Stoppen..."
            "vi" -> "Đang dừng..."
            "th" -> "กำลังหยุด..."
            "ar" -> "جاري الإيقاف..."
            "hi" -> "बंद हो रहा..."
            "id" -> "Menghentikan..."
            "ms" -> "Menghentikan..."
            "fi" -> "Pysäytetään..."
            "my" -> "ရပ်တန့်နေသည်..."
            "fa" -> "در حال توقف..."
            "tk" -> "Duruzyar..."
            else -> "Stopping..."
        }
    }
    
    /**
     * Shown on the active tile once connected; it names the action a click will take.
     */
    private fun getDisconnectLabel(): String {
        val lang = Locale.getDefault().language
        return when (lang) {
            "ru" -> "Выключить"
            "uk" -> "Вимкнути"
            "zh" -> "关闭"
            "ja" -> "オフ"
            "ko" -> "끄기"
            "de" -> "Ausschalten"
            "fr" -> "Désactiver"
            "es" -> "Desactivar"
            "it" -> "Disattiva"
            "pt" -> "Desligar"
            "tr" -> "Kapat"
            "pl" -> "Wyłącz"
            "nl" -> "Uitschakelen"
            "vi" -> "Tắt"
            "th" -> "ปิด"
            "ar" -> "إيقاف"
            "hi" -> "बंद करें"
            "id" -> "Matikan"
            "ms" -> "Matikan"
            "fi" -> "Poista"
            "my" -> "ပိတ်ရန်"
            "fa" -> "خاموش"
            "tk" -> "Öçürmek"
            else -> "Disconnect"
        }
    }
    
    /**
     * Most keys have text only for Russian, Ukrainian and German, with English as the fallback;
     * premium_only covers the same languages as the tile labels. An unknown key is returned
     * unchanged as the message.
     */
    private fun localizeMessage(key: String): String {
        val lang = Locale.getDefault().language
        return when (key) {
            "no_auth" -> when (lang) {
                "ru" -> "Сначала войдите в приложение"
                "uk" -> "Спочатку увійдіть у додаток"
                "de" -> "Bitte melden Sie sich zuerst in der App an"
                else -> "Please sign in to the app first"
            }
            "no_config" -> when (lang) {
                "ru" -> "Откройте приложение для настройки"
                "uk" -> "Відкрийте додаток для налаштування"
                "de" -> "Öffnen Sie die App zur Einrichtung"
                else -> "Open the app for setup"
            }
            "no_connection" -> when (lang) {
                "ru" -> "Нет подключения к серверу"
                "uk" -> "Немає підключення до сервера"
                "de" -> "Keine Verbindung zum Server"
                else -> "No connection to server"
            }
            "server_error" -> when (lang) {
                "ru" -> "Ошибка сервера"
                "uk" -> "Помилка сервера"
                "de" -> "Serverfehler"
                else -> "Server error"
            }
            "premium_only" -> when (lang) {
                "ru" -> "Запуск из шторки доступен только для Premium тарифа"
                "uk" -> "Запуск зі шторки доступний лише для Premium тарифу"
                "de" -> "Schnellstart ist nur für Premium verfügbar"
                "fr" -> "Le lancement rapide est disponible uniquement pour Premium"
                "es" -> "El inicio rápido solo está disponible para Premium"
                "ar" -> "التشغيل السريع متاح فقط للمشتركين المميزين"
                "fa" -> "راه\u200cاندازی سریع فقط برای کاربران Premium در دسترس است"
                "fi" -> "Pikakäynnistys on saatavilla vain Premium-käyttäjille"
                "hi" -> "त्वरित लॉन्च केवल प्रीमियम के लिए उपलब्ध है"
                "id" -> "Peluncuran cepat hanya tersedia untuk Premium"
                "it" -> "L'avvio rapido è disponibile solo per Premium"
                "ja" -> "クイック起動はプレミアムでのみ利用可能です"
                "ko" -> "빠른 실행은 프리미엄에서만 사용할 수 있습니다"
                "ms" -> "Pelancaran pantas hanya tersedia untuk Premium"
                "my" -> "အမြန်စတင်ခြင်းသည် Premium အတွက်သာ ရနိုင်သည်"
                "nl" -> "Snelle start is alleen beschikbaar voor Premium"
                "pl" -> "Szybkie uruchomienie dostępne tylko dla Premium"
                "pt" -> "O lançamento rápido está disponível apenas para Premium"
                "th" -> "การเปิดใช้ด่วนมีให้สำหรับ Premium เท่านั้น"
                "tk" -> "Çalt başlatmak diňe Premium üçin elýeterli"
                "tr" -> "Hızlı başlatma yalnızca Premium için kullanılabilir"
                "vi" -> "Khởi chạy nhanh chỉ dành cho Premium"
                "zh" -> "快速启动仅适用于高级用户"
                else -> "Quick launch is available for Premium only"
            }
            "error" -> when (lang) {
                "ru" -> "Произошла ошибка"
                "uk" -> "Сталася помилка"
                "de" -> "Ein Fehler ist aufgetreten"
                else -> "An error occurred"
            }
            else -> key
        }
    }
}
