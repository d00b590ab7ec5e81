package com.prireto

import android.content.Intent
import android.service.quicksettings.Tile
import apistub.ApiServer
import com.prireto.example.idleUntil
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VpnTileServiceTest {
  private val app = RuntimeEnvironment.getApplication()
  private val server = ApiServer(listOf("known-user"))

  @Before
  fun disconnected() {
    vpn(Intent().setAction("STOP_VPN"))
  }

  @After
  fun stopServer() {
    server.stop()
  }

  private fun vpn(intent: Intent) {
    Robolectric.buildService(SimpleVpnService::class.java, intent).create().startCommand(0, 1)
  }

  private fun write(name: String, text: String) = File(app.filesDir, name).writeText(text)

  private fun tile() = Robolectric.buildService(VpnTileService::class.java).create().get().apply { onStartListening() }

  /** Clicks the tile and waits until its check opens the app or starts a service. */
  private fun click(tile: VpnTileService = tile()) {
    tile.onClick()
    idleUntil("the click") { shadowOf(app).peekNextStartedActivity() != null || shadowOf(app).peekNextStartedService() != null }
  }

  private fun assertToastAndAppOpened(text: String) {
    assertEquals(text, ShadowToast.getTextOfLatestToast())
    assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    assertNull(shadowOf(app).nextStartedService)
  }

  @Test
  fun noTokenAsksToSignIn() {
    click()
    assertToastAndAppOpened("Please sign in to the app first")
  }

  @Test
  fun missingOrUnreadableServerListAsksForSetup() {
    write("infoUser.conf", "known-user")
    click()
    assertToastAndAppOpened("Open the app for setup")

    write("apiList.conf", "bm90IHRoZSBsaXN0IGF0IGFsbCwgbm90IGF0IGFsbA==")
    click()
    assertToastAndAppOpened("Open the app for setup")
  }

  @Test
  fun noServerAnsweringIsNoConnection() {
    write("infoUser.conf", "known-user")
    write("apiList.conf", server.encryptedServerList())
    server.stop()
    click()
    assertToastAndAppOpened("No connection to server")
  }

  @Test
  fun unknownTokenIsServerError() {
    write("infoUser.conf", "stranger")
    write("apiList.conf", server.encryptedServerList())
    click()
    assertToastAndAppOpened("Server error")
  }

  @Test
  fun signedReplyVerifiesAndAlteredDataThrows() {
    val signed = RequestSigner.sign("known-user", "22.2")
    val reply = JSONObject(ApiServer.signedReply(signed.req, """{"status": true, "typePay": false}"""))
    assertEquals(false, RequestSigner.verifyResponse(reply, signed.responseKey).getBoolean("typePay"))

    reply.put("data", """{"status": true, "typePay": true}""")
    assertThrows(SecurityException::class.java) { RequestSigner.verifyResponse(reply, signed.responseKey) }
  }

  @Test
  fun unpaidUserIsToldPremiumOnlyAndReported() {
    write("infoUser.conf", "known-user")
    write("apiList.conf", server.encryptedServerList())
    click()
    assertToastAndAppOpened("Quick launch is available for Premium only")
    assertEquals(listOf("known-user"), server.blockReports)
  }

  @Test
  fun paidUserStartsTheVpn() {
    write("infoUser.conf", "known-user")
    write("apiList.conf", server.encryptedServerList())
    server.setPaid("known-user", true)
    val tile = tile()
    tile.onClick()
    assertEquals("Starting...", tile.qsTile.label)
    click(tile)
    assertEquals(SimpleVpnService::class.java.name, shadowOf(app).nextStartedService.component?.className)
  }

  @Test
  fun connectedTileOffersDisconnectAndClickStops() {
    write("config.conf", "[Interface]")
    vpn(Intent(app, SimpleVpnService::class.java))
    val tile = tile()
    assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)
    assertEquals("Disconnect", tile.qsTile.label)

    click(tile)
    assertEquals("STOP_VPN", shadowOf(app).nextStartedService.action)
  }
}
