/*
 * Registers AsdkTinkoffModule with React Native, building a new instance bound to the given
 * context on each call and supplying no view managers.
 */
package com.jalvemex

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AsdkTinkoffPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    return listOf(AsdkTinkoffModule(reactContext))
  }

  override fun createViewManagers(
    reactContext: ReactApplicationContext
  ): List<ViewManager<*, *>> {
    // An empty list means this package adds no native UI components.
    return emptyList()
  }
}
