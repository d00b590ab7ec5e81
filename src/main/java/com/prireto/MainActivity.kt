package com.prireto

import android.os.Bundle
import android.preference.PreferenceManager

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactRootView

import org.devio.rn.splashscreen.SplashScreen

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    SplashScreen.show(this, true)
    // Passing null instead of savedInstanceState means no saved state is restored, so the activity
    // always starts fresh after being recreated.
    super.onCreate(null)
    // Overwrites the React Native dev-server host on every launch; apply() writes asynchronously.
    PreferenceManager.getDefaultSharedPreferences(applicationContext)
      .edit()
      .putString("debug_http_host", "192.168.50.157:8081")
      .apply()
  }


  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "NotVPN"

  /**
   * Returns the instance of the [ReactActivityDelegate].
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      MainActivityDelegate(this, mainComponentName)

  class MainActivityDelegate(
    activity: ReactActivity,
    mainComponentName: String,
  ) : ReactActivityDelegate(activity, mainComponentName) {
    override fun createRootView(): ReactRootView {
      val reactRootView = ReactRootView(context)
      // Forces the legacy renderer instead of Fabric for this root view.
      reactRootView.setIsFabric(false)
      return reactRootView
    }
  }
}
