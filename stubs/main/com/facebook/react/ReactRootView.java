/* Stand-in for React Native (the JS runtime and its bridge can't be had here): runs no JS. */
package com.facebook.react;

import android.content.Context;
import android.widget.FrameLayout;
import com.facebook.react.bridge.ReactApplicationContext;

public class ReactRootView extends FrameLayout {
  private boolean isFabric;
  private String jsModuleName;

  public ReactRootView(Context context) {
    super(context);
  }

  public void setIsFabric(boolean isFabric) {
    this.isFabric = isFabric;
  }

  public boolean isFabric() {
    return isFabric;
  }

  public void startReactApplication(ReactApplicationContext reactContext, String moduleName) {
    jsModuleName = moduleName;
  }

  public String getJSModuleName() {
    return jsModuleName;
  }
}
