package com.prireto

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import org.devio.rn.splashscreen.SplashScreenReactPackage

class MainApplication : Application(), ReactApplication {
  private val host: ReactNativeHost = object : ReactNativeHost(this) {
    // The splash library's package is listed as autolinking would list it.
    override fun getPackages(): List<ReactPackage> = listOf(SplashScreenReactPackage(), NetworkElementPackage())
  }

  override fun getReactNativeHost(): ReactNativeHost = host
}
