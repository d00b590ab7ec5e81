/* Stand-in for the icmp4a library: a JVM reachability check (ICMP echo where allowed, else TCP echo), timed. */
package com.marsounjan.icmp4a

import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Icmp4a {
  suspend fun ping(host: String, timeoutMillis: Int): Icmp.PingStatus = withContext(Dispatchers.IO) {
    val address = try {
      InetAddress.getByName(host)
    } catch (e: UnknownHostException) {
      throw Icmp.Error.UnknownHost(host)
    }
    val start = System.nanoTime()
    val reachable = address.isReachable(timeoutMillis)
    val ms = (System.nanoTime() - start) / 1_000_000
    Icmp.PingStatus(if (reachable) Icmp.PingResult.Success(ms) else Icmp.PingResult.Failed)
  }
}
