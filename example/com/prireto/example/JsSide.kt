package com.prireto.example

import android.os.Looper
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.prireto.MainApplication
import com.prireto.NetworkElement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The JS side's part: finds NetworkElement on the host's context and waits for its answers. */
fun networkElement(): NetworkElement =
  (RuntimeEnvironment.getApplication() as MainApplication).reactNativeHost.reactContext.getNativeModule("NetworkElement") as NetworkElement

/** Runs the main looper until [done], as the app's main thread would. */
fun idleUntil(what: String, done: () -> Boolean) {
  val deadline = System.currentTimeMillis() + 30_000
  while (!done()) {
    check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idle()
  }
}

fun callback(call: (Callback) -> Unit): List<Any?> {
  var answer: List<Any?>? = null
  call(Callback { args -> answer = args.toList() })
  idleUntil("the callback") { answer != null }
  return answer!!
}

fun promise(call: (Promise) -> Unit): Any? {
  var answer: Any? = null
  call(object : Promise {
    override fun resolve(value: Any?) {
      answer = value
    }

    override fun reject(code: String?, message: String?, throwable: Throwable?) {
      answer = "$code: $message"
    }
  })
  return answer
}
