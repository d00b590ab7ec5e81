/*
 * Exposes native functions to React Native JavaScript for three jobs: checking whether servers are
 * reachable, keeping small text files in app-private storage, and handling VPN consent and the
 * SimpleVpnService lifecycle. The ping and HTTP checks run on the IO dispatcher and return their
 * results through callbacks. The file helpers share the app's filesDir, so getUserID and apiGet
 * read back what userID and apiSave wrote. Starting the VPN needs user consent from
 * VpnService.prepare; if the consent dialog is shown, its reply reaches activityEventListener,
 * which then starts the service in the foreground.
 */
package com.prireto

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Environment
import android.os.PowerManager
import android.provider.Settings
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.marsounjan.icmp4a.Icmp
import com.marsounjan.icmp4a.Icmp4a
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkElement(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  private var isDestroyed = false

  /**
   * A single client is shared so that repeated getPingServerURL calls reuse its connection pool.
   * The connect, read and write phases each give up after 3 seconds, and a timeout takes the
   * exception path, which reports -1.
   */
  private val client = OkHttpClient.Builder()
    .connectTimeout(3, TimeUnit.SECONDS)
    .readTimeout(3, TimeUnit.SECONDS)
    .writeTimeout(3, TimeUnit.SECONDS)
    .build()

  /**
   * Returns the public Documents directory and creates it with a single-level mkdir if it is
   * missing. MemoFiles under the external storage root is used only when the Documents lookup
   * returns null. The result of mkdir is not checked.
   */
  private fun getFilesDir(): File {
    var dir: File? = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
    if (dir != null) {
      if (!dir.exists()) {
        dir.mkdir()
      }
      return dir
    }

    dir = File(Environment.getExternalStorageDirectory(), "MemoFiles")
    if (!dir.exists()) {
      dir.mkdir()
    }
    return dir
  }

  override fun getName(): String {
  return "NetworkElement"
  }

  /**
   * Pings with a 2500 ms timeout. The callback's error argument is always null. The second
   * argument is the round-trip time as an Int on success, or false for a failed reply, an unknown
   * host or any other exception, so JavaScript must test its type. For example, a 37.8 ms reply
   * becomes 37 through toInt truncation.
   */
  @ReactMethod
  fun getPingServer(ip: String, callback: Callback) {
    CoroutineScope(Dispatchers.IO).launch {
      val externalIcmp4a = Icmp4a()

      try {
        val pingResult = externalIcmp4a.ping(ip, 2500).result

        CoroutineScope(Dispatchers.Main).launch {
          when (pingResult) {
            is Icmp.PingResult.Success -> callback.invoke(null, pingResult.ms.toInt())
            is Icmp.PingResult.Failed -> callback.invoke(null, false)
          }
        }
      } catch (e: Icmp.Error.UnknownHost) {
        CoroutineScope(Dispatchers.Main).launch {
          callback.invoke(null, false)
        }
      } catch (e: Exception) {
        CoroutineScope(Dispatchers.Main).launch {
          callback.invoke(null, false)
        }
      }
    }
  }

  @ReactMethod
  fun getPingServerURL(url: String, callback: Callback) {
    CoroutineScope(Dispatchers.IO).launch {
      try {
        val request = Request.Builder().url(url).build()
        // execute() blocks, which is why this runs on Dispatchers.IO. A non-2xx reply still
        // reports its status code, while a thrown exception reports -1 with the message. Only the
        // code is read, so the response is closed at once and its connection goes back to the pool.
        val response = client.newCall(request).execute()
        response.close()
        // isSuccessful covers codes 200 to 299, so a 404 reply arrives as (null, 404, "failure").
        // Reading the code after close only uses the already-parsed status line.
        withContext(Dispatchers.Main) {
          if (response.isSuccessful) {
            callback.invoke(null, response.code, "success")
          } else {
            callback.invoke(null, response.code, "failure")
          }
        }
      } catch (e: Exception) {
        withContext(Dispatchers.Main) {
          // The first argument is the exception's message, which may be null.
          callback.invoke(e.message, -1, "failure")
        }
      }
    }
  }

  override fun onCatalystInstanceDestroy() {
    isDestroyed = true
  }

  /**
   * Reads the whole file as text. A missing file yields the string "false" rather than a boolean.
   */
  @ReactMethod
  fun getUserID(callback: Callback) {
    val file = File(reactApplicationContext!!.filesDir, "infoUser.conf")
    if (file.exists()) {
      val fileContents = file.readText()
      callback.invoke(fileContents)
    } else {
      callback.invoke("false")
    }
  }

  /**
   * FileOutputStream truncates, so each call replaces the earlier contents. Only token is stored.
   */
  @ReactMethod
  fun userID(token: String, name: String) {
    val file = File(reactApplicationContext!!.filesDir, "infoUser.conf")
    FileOutputStream(file).use { outputStream ->
      outputStream.write(token.toByteArray())
    }
  }

  /**
   * Replaces the contents of apiList.conf, which is the file apiGet reads.
   */
  @ReactMethod
  fun apiSave(data: String, name: String) {
    val file = File(reactApplicationContext!!.filesDir, "apiList.conf")
    FileOutputStream(file).use { outputStream ->
      outputStream.write(data.toByteArray())
    }
  }

  @ReactMethod
  fun apiGet(callback: Callback) {
    val file = File(reactApplicationContext!!.filesDir, "apiList.conf")
    if (file.exists()) {
      val fileContents = file.readText()
      callback.invoke(fileContents)
    } else {
      callback.invoke("false")
    }
  }

  @ReactMethod
  fun statusVPN(callback: Callback) {
    callback.invoke(SimpleVpnService.isRunning())
  }

  /**
   * prepare returns null only when this app already holds VPN consent, so the callback gets the
   * string "true" in that case and "false" otherwise.
   */
  @ReactMethod
  fun statusVPNProfile(callback: Callback) {
    val context = reactApplicationContext
    if (context != null) {
      val intentVPN = VpnService.prepare(context)
      if (intentVPN != null) {
        callback.invoke("false")
      } else {
        callback.invoke("true")
      }
    } else {
      callback.invoke("false")
    }
  }

  /**
   * Resolves a map of three booleans. If a system service lookup yields null, that entry counts as
   * false instead of rejecting.
   */
  @ReactMethod
  fun checkPermissions(promise: Promise) {
    try {
      val vpnPermissionGrantedIntent = VpnService.prepare(reactApplicationContext)
      val vpnPermissionGranted = vpnPermissionGrantedIntent == null
      val notificationManager = reactApplicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
      val notificationPermissionGranted = notificationManager?.areNotificationsEnabled() ?: false
      val powerManager = reactApplicationContext.getSystemService(Context.POWER_SERVICE) as? PowerManager
      val batteryOptimizationDisabled = powerManager?.isIgnoringBatteryOptimizations(reactApplicationContext.packageName) ?: false
      val resultMap = Arguments.createMap().apply {
        putBoolean("vpnStatus", vpnPermissionGranted)
        putBoolean("notificationsStatus", notificationPermissionGranted)
        putBoolean("batteryOptimizationStatus", batteryOptimizationDisabled)
      }
      promise.resolve(resultMap)
    } catch (e: Exception) {
      promise.reject("CHECK_PERMISSIONS_ERROR", "Error while checking permissions", e)
    }
  }


  /**
   * Shows the consent dialog only when it is needed, then opens notification settings if
   * notifications are off. Nothing is reported back to JavaScript; the consent reply arrives
   * through activityEventListener.
   */
  @ReactMethod
  fun getPermissions() {
    try {
      val context = reactApplicationContext
      if (context != null) {
        val intent = VpnService.prepare(context)
        if (intent != null) {
          // VPN_REQUEST_CODE is how the result handlers recognise this reply.
          context.startActivityForResult(intent, VPN_REQUEST_CODE, null)
        }
        requestNotificationPermission()
      }
    } catch (_: IOException) {}
  }

  /**
   * Opens this package's notification settings screen. FLAG_ACTIVITY_NEW_TASK is added because the
   * launch comes from an application context, not an activity.
   */
  private fun requestNotificationPermission() {
    val context = reactApplicationContext
    val packageName = context.packageName
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    if (!notificationManager.areNotificationsEnabled()) {
      val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(intent)
    }
  }

  /**
   * Opens the system list of battery optimization exemptions only while this package is still
   * being optimized.
   */
  private fun requestBatteryOptimizationPermission() {
    val context = reactApplicationContext
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    if (!powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
      val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      context.startActivity(intent)
    }
  }

  /**
   * Resolves "rights" when the consent dialog was shown; the service then starts later, on
   * RESULT_OK, through the listener. Resolves "start" when consent was already held and the
   * service is started at once.
   */
  @ReactMethod
  fun startVPN(promise: Promise) {
    try {
      val context = reactApplicationContext
      if (context != null) {
        val intent = VpnService.prepare(context)
        if (intent != null) {
          context.startActivityForResult(intent, VPN_REQUEST_CODE, null)
          promise.resolve("rights")
        } else {
          // Feeds a synthetic RESULT_OK into onActivityResult so the service is started by the
          // same path a granted dialog would take.
          onActivityResult(VPN_REQUEST_CODE, Activity.RESULT_OK, null)
          promise.resolve("start")
        }
      }
    } catch (e: IOException) {
      promise.reject("START_VPN_ERROR", "Error starting VPN", e)
    } catch (e: AssertionError) {
      promise.reject("START_VPN_ASSERTION_ERROR", "AssertionError occurred while starting VPN", e)
    }
  }

  /**
   * When the request code matches and the result is RESULT_OK, starts SimpleVpnService with
   * startForegroundService.
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    try {
      if (requestCode == VPN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
        val intent = Intent(reactApplicationContext, SimpleVpnService::class.java)
        reactApplicationContext.startForegroundService(intent)
      } else {
        onActivityResult(requestCode, resultCode, data)
      }
    } catch (_: IOException) {}
  }

  /**
   * Receives activity results for the React host activity. Only a RESULT_OK reply carrying
   * VPN_REQUEST_CODE starts the service; every other result goes to the base handler.
   */
  private val activityEventListener = object : BaseActivityEventListener() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      try {
        if (requestCode == VPN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
          val intent = Intent(reactApplicationContext, SimpleVpnService::class.java)
          reactApplicationContext.startForegroundService(intent)
        } else {
          super.onActivityResult(requestCode, resultCode, data)
        }
      } catch (_: IOException) {}
    }
  }

  /**
   * Kotlin runs property initializers and init blocks in declaration order. activityEventListener
   * is declared above this block, so it is already assigned when it is registered here.
   */
  init {
    reactContext.addActivityEventListener(activityEventListener)
  }

  /**
   * Sends an intent with the int extra "test" set to 2 to SimpleVpnService through startService.
   * When there is no current activity, the safe call sends nothing.
   */
  @ReactMethod
  fun stopVPN() {
    try {
      val activity = currentActivity
      val intent = Intent(activity, SimpleVpnService::class.java)
      intent.putExtra("test", 2)
      activity?.startService(intent)
    } catch (_: IOException) {}
  }

  /**
   * Overwrites config.conf, then answers "true". A failed write throws before the callback runs.
   */
  @ReactMethod
  fun configVPN(config: String, callback: Callback) {
    val file = File(reactApplicationContext!!.filesDir, "config.conf")
    FileOutputStream(file).use { fos ->
      fos.write(config.toByteArray())
    }
    callback.invoke("true")
  }

  companion object {
    /**
     * Shared by both startActivityForResult calls and both result handlers; all of them must agree
     * on this value.
     */
    private const val VPN_REQUEST_CODE = 15
    private const val FOREGROUND = "com.prireto.SimpleVpnService"
  }
}
