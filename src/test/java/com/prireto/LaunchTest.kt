package com.prireto

import android.os.Looper
import android.preference.PreferenceManager
import com.facebook.react.ReactApplication
import com.facebook.react.ReactRootView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
  @Test
  fun launchShowsSplashAndStartsNotVpnRoot() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()

    assertTrue(ShadowDialog.getLatestDialog().isShowing)
    val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ReactRootView
    assertEquals("NotVPN", root.jsModuleName)
    assertFalse(root.isFabric)
    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    assertEquals("192.168.50.157:8081", prefs.getString("debug_http_host", null))
    val app = RuntimeEnvironment.getApplication() as ReactApplication
    assertNotNull(app.reactNativeHost.reactContext.getNativeModule("NetworkElement"))
  }
}
