package com.prireto

/**
 * The app's own keys, by slot: 1 signs the requests to the API server (RequestSigner), 4 opens the
 * stored server list (VpnTileService).
 */
object SecStore {
  private val keys = mapOf(
    1 to "a33eade16fe4fdf7436c81c0cddd648e3f03b782d10d5f90064a32247ae42c72",
    4 to "738adaabe275b26b281ddccfec46feaa5796617611acf1af3f5066e3acd28a15",
  )

  fun getKeyHex(slot: Int): String = keys[slot] ?: throw IllegalArgumentException("No key in slot $slot")
}
