package com.prireto.example

import android.os.Looper
import android.preference.PreferenceManager
import android.view.ViewGroup
import com.facebook.react.ReactRootView
import com.prireto.MainActivity
import com.prireto.MainApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The README's start: the app under Robolectric, printing what came up. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
  @Test
  fun start() {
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
  }
}
