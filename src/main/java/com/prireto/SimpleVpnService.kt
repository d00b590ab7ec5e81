package com.prireto

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress

/**
 * Holds the VPN interface for the config that the JS side wrote to config.conf. Its state is
 * "disconnected", "connecting" or "connected"; each change asks the tile to redraw.
 */
class SimpleVpnService : VpnService() {
  private var vpnInterface: ParcelFileDescriptor? = null

  override fun onCreate() {
    super.onCreate()
    val channel = NotificationChannel(CHANNEL_ID, getString(R.string.vpn_channel), NotificationManager.IMPORTANCE_LOW)
    getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if (intent?.action == "STOP_VPN" || intent?.getIntExtra("test", 0) == 2) {
      stopVpn()
      return START_NOT_STICKY
    }
    setState("connecting")
    startForeground(NOTIFICATION_ID, notification(R.string.vpn_connecting))

    val config = File(filesDir, "config.conf").takeIf { it.exists() }?.readText()
    if (config.isNullOrBlank()) {
      stopVpn()
      return START_NOT_STICKY
    }
    vpnInterface?.close()
    vpnInterface = Builder()
      .setSession(getString(R.string.app_name))
      .addAddress(InetAddress.getByName("10.8.0.2"), 32)
      .addRoute(InetAddress.getByName("0.0.0.0"), 0)
      .establish()
    if (vpnInterface == null) {
      stopVpn()
      return START_NOT_STICKY
    }
    getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, notification(R.string.vpn_connected))
    setState("connected")
    return START_STICKY
  }

  override fun onRevoke() {
    stopVpn()
  }

  private fun stopVpn() {
    vpnInterface?.close()
    vpnInterface = null
    stopForeground(STOP_FOREGROUND_REMOVE)
    stopSelf()
    setState("disconnected")
  }

  private fun notification(textId: Int): Notification {
    return Notification.Builder(this, CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_notification)
      .setContentTitle(getString(R.string.app_name))
      .setContentText(getString(textId))
      .setOngoing(true)
      .build()
  }

  private fun setState(newState: String) {
    state = newState
    VpnTileService.requestListening(this)
  }

  companion object {
    private const val NOTIFICATION_ID = 1
    private const val CHANNEL_ID = "vpn"

    @Volatile
    private var state = "disconnected"

    fun isRunning(): Boolean = state == "connected"

    fun currentState(): String = state
  }
}
