/* Stand-in for React Native (the JS runtime and its bridge can't be had here): runs no JS. */
package com.facebook.react;

import android.app.Application;
import com.facebook.react.bridge.ReactApplicationContext;
import java.util.List;

/** Makes one ReactApplicationContext and gives it each package's modules. */
public abstract class ReactNativeHost {
  private final Application application;
  private ReactApplicationContext reactContext;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  protected abstract List<ReactPackage> getPackages();

  public synchronized ReactApplicationContext getReactContext() {
    if (reactContext == null) {
      reactContext = new ReactApplicationContext(application);
      for (ReactPackage reactPackage : getPackages()) {
        reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
      }
    }
    return reactContext;
  }
}
