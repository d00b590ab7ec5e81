package com.prireto

import android.content.Intent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SimpleVpnServiceTest {
  private val context = RuntimeEnvironment.getApplication()

  private fun start(intent: Intent) =
    Robolectric.buildService(SimpleVpnService::class.java, intent).create().startCommand(0, 1).get()

  @Test
  fun startWithConfigConnectsInForeground() {
    File(context.filesDir, "config.conf").writeText("[Interface]")
    val service = start(Intent(context, SimpleVpnService::class.java))

    assertEquals("connected", SimpleVpnService.currentState())
    assertTrue(SimpleVpnService.isRunning())
    assertEquals(1, shadowOf(service).lastForegroundNotificationId)
  }

  @Test
  fun startWithoutConfigEndsDisconnected() {
    val service = start(Intent(context, SimpleVpnService::class.java))

    assertEquals("disconnected", SimpleVpnService.currentState())
    assertTrue(shadowOf(service).isStoppedBySelf)
  }

  @Test
  fun stopActionStopExtraAndRevokeEachDisconnect() {
    File(context.filesDir, "config.conf").writeText("[Interface]")
    val stops = listOf(
      Intent(context, SimpleVpnService::class.java).setAction("STOP_VPN"),
      Intent(context, SimpleVpnService::class.java).putExtra("test", 2),
    )
    for (stop in stops) {
      start(Intent(context, SimpleVpnService::class.java))
      assertTrue(SimpleVpnService.isRunning())
      start(stop)
      assertEquals("disconnected", SimpleVpnService.currentState())
      assertFalse(SimpleVpnService.isRunning())
    }
    start(Intent(context, SimpleVpnService::class.java)).onRevoke()
    assertEquals("disconnected", SimpleVpnService.currentState())
  }
}
