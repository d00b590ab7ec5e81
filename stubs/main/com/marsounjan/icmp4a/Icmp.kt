/* Stand-in for the icmp4a library (not served here; Android's ICMP sockets don't exist under Robolectric). */
package com.marsounjan.icmp4a

interface Icmp {
  class PingStatus(val result: PingResult)

  sealed class PingResult {
    class Success(val ms: Long) : PingResult()
    object Failed : PingResult()
  }

  sealed class Error(message: String) : Exception(message) {
    class UnknownHost(host: String) : Error("Unknown host $host")
  }
}
