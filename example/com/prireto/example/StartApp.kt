package com.prireto.example

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import android.view.ViewGroup
import apistub.ApiServer
import com.facebook.react.ReactRootView
import com.prireto.MainActivity
import com.prireto.MainApplication
import com.prireto.SimpleVpnService
import com.prireto.VpnTileService
import org.devio.rn.splashscreen.SplashScreenModule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The README's example: the app under Robolectric with the API server stand-in on loopback, and
 * the JS side's calls to NetworkElement, printing each answer.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
  @Test
  fun start() {
    val server = ApiServer(listOf("example-user"))
    try {
      run(server)
    } finally {
      server.stop()
    }
  }

  private fun run(server: ApiServer) {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
    val reactContext = app.reactNativeHost.reactContext

    println("application: ${app.javaClass.name}, activity: ${activity.javaClass.name}")
    println("splash dialog showing: ${ShadowDialog.getLatestDialog()?.isShowing}")
    println("content view: ${root.javaClass.simpleName}, main component: ${root.jsModuleName}, Fabric: ${root.isFabric}")
    println("debug_http_host: ${PreferenceManager.getDefaultSharedPreferences(app).getString("debug_http_host", null)}")
    println("native modules: ${reactContext.nativeModules.map { it.name }.sorted()}")
    println("API server stand-in: ${server.baseUrl}")

    (reactContext.getNativeModule("SplashScreen") as SplashScreenModule).hide()
    shadowOf(Looper.getMainLooper()).idle()
    println("SplashScreen.hide(): splash dialog showing: ${ShadowDialog.getLatestDialog()?.isShowing}")

    val js = networkElement()
    js.userID("example-user", "Example")
    println("userID, getUserID: ${callback { js.getUserID(it) }}")
    js.apiSave(server.encryptedServerList(), "servers")
    println("apiSave, apiGet: ${callback { js.apiGet(it) }}")
    println("configVPN: ${callback { js.configVPN("[Interface]", it) }}")
    println("getPingServer(127.0.0.1): ${callback { js.getPingServer("127.0.0.1", it) }}")
    println("getPingServer(no-such-host.invalid): ${callback { js.getPingServer("no-such-host.invalid", it) }}")
    for (url in listOf("${server.baseUrl}/ping/pong", "${server.baseUrl}/no/such/path", "not a url")) {
      println("getPingServerURL($url): ${callback { js.getPingServerURL(url, it) }}")
    }
    println("checkPermissions: ${promise { js.checkPermissions(it) }}")
    println("statusVPNProfile: ${callback { js.statusVPNProfile(it) }}")
    js.getPermissions()
    println("getPermissions: opened the consent dialog for request ${shadowOf(activity).nextStartedActivityForResult?.requestCode}")

    println("startVPN: ${promise { js.startVPN(it) }}")
    val consent = shadowOf(activity).nextStartedActivityForResult
    println("the consent dialog for request ${consent.requestCode} answers RESULT_OK")
    shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
    val vpn = Robolectric.buildService(SimpleVpnService::class.java).create().get()
    vpn.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
    println("statusVPN: ${callback { js.statusVPN(it) }}")
    js.stopVPN()
    vpn.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
    println("stopVPN, statusVPN: ${callback { js.statusVPN(it) }}")

    shadowOf(app).clearNextStartedActivities()
    Robolectric.buildService(VpnTileService::class.java).create().get().onClick()
    idleUntil("the tile's checks") { shadowOf(app).peekNextStartedActivity() != null }
    println("tile click: ${ShadowToast.getTextOfLatestToast()}; opened ${shadowOf(app).nextStartedActivity.component?.className}")
  }
}
