package com.prireto

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import apistub.ApiServer
import com.prireto.example.callback
import com.prireto.example.networkElement
import com.prireto.example.promise
import java.io.File
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class NetworkElementTest {
  private val app = RuntimeEnvironment.getApplication()
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val js = networkElement()

  private fun startedVpnService(): Intent? =
    shadowOf(app).nextStartedService?.takeIf { it.component?.className == SimpleVpnService::class.java.name }

  @Test
  fun tokenServerListAndConfigAreStoredAndReadBack() {
    assertEquals(listOf("false"), callback { js.getUserID(it) })
    assertEquals(listOf("false"), callback { js.apiGet(it) })

    js.userID("token-1", "Name")
    js.apiSave("encrypted-list", "servers")
    assertEquals(listOf("token-1"), callback { js.getUserID(it) })
    assertEquals(listOf("encrypted-list"), callback { js.apiGet(it) })
    assertEquals(listOf("true"), callback { js.configVPN("[Interface]", it) })
    assertEquals("[Interface]", File(app.filesDir, "config.conf").readText())
  }

  @Test
  fun pingServerGivesMillisOrFalse() {
    assertTrue(callback { js.getPingServer("127.0.0.1", it) }[1] is Int)
    assertEquals(listOf(null, false), callback { js.getPingServer("no-such-host.invalid", it) })
  }

  @Test
  fun pingServerUrlReportsCodeOrMessage() {
    val server = ApiServer(emptyList())
    try {
      assertEquals(listOf(null, 200, "success"), callback { js.getPingServerURL("${server.baseUrl}/ping/pong", it) })
      assertEquals(listOf(null, 404, "failure"), callback { js.getPingServerURL("${server.baseUrl}/nothing", it) })
      val client = NetworkElement::class.java.getDeclaredField("client").apply { isAccessible = true }.get(js) as OkHttpClient
      assertEquals("no response left open", client.connectionPool.connectionCount(), client.connectionPool.idleConnectionCount())
    } finally {
      server.stop()
    }
    val thrown = callback { js.getPingServerURL("not a url", it) }
    assertTrue((thrown[0] as String).contains("no scheme"))
    assertEquals(listOf(-1, "failure"), thrown.drop(1))
  }

  @Test
  fun permissionStatusFollowsSettings() {
    val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    notifications.setNotificationsEnabled(false)
    assertEquals(mapOf("vpnStatus" to false, "notificationsStatus" to false, "batteryOptimizationStatus" to false), promise { js.checkPermissions(it) })
    assertEquals(listOf("false"), callback { js.statusVPNProfile(it) })

    ShadowVpnService.setPrepareResult(null)
    notifications.setNotificationsEnabled(true)
    shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
    assertEquals(mapOf("vpnStatus" to true, "notificationsStatus" to true, "batteryOptimizationStatus" to true), promise { js.checkPermissions(it) })
    assertEquals(listOf("true"), callback { js.statusVPNProfile(it) })
  }

  @Test
  fun getPermissionsOpensConsentAndNotificationSettings() {
    shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
    js.getPermissions()
    val opened = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
    assertTrue(opened.any { it.requestCode == 15 })
    assertTrue(opened.any { it.intent.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS })
  }

  @Test
  fun startVpnStartsAtOnceWithConsentOrAfterTheDialog() {
    assertEquals("rights", promise { js.startVPN(it) })
    val dialog = shadowOf(activity).nextStartedActivityForResult
    assertEquals(15, dialog.requestCode)
    shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null)
    assertNull(startedVpnService())
    shadowOf(activity).receiveResult(dialog.intent, Activity.RESULT_OK, null)
    assertTrue(startedVpnService() != null)

    ShadowVpnService.setPrepareResult(null)
    assertEquals("start", promise { js.startVPN(it) })
    assertTrue(startedVpnService() != null)
  }

  @Test
  fun stopVpnStopsTheRunningServiceAndStatusFollows() {
    File(app.filesDir, "config.conf").writeText("[Interface]")
    ShadowVpnService.setPrepareResult(null)
    promise { js.startVPN(it) }
    val vpn = Robolectric.buildService(SimpleVpnService::class.java).create().get()
    vpn.onStartCommand(startedVpnService(), 0, 1)
    assertEquals(listOf(true), callback { js.statusVPN(it) })

    js.stopVPN()
    vpn.onStartCommand(startedVpnService(), 0, 2)
    assertTrue(shadowOf(vpn).isStoppedBySelf)
    assertEquals(listOf(false), callback { js.statusVPN(it) })
  }
}
