/* Stand-in for React Native (the JS runtime and its bridge can't be had here): runs no JS. */
package com.facebook.react;

import android.content.Context;

public class ReactActivityDelegate {
  private final ReactActivity activity;
  private final String mainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  protected Context getContext() {
    return activity;
  }

  /** Fabric (the new architecture's renderer) is on unless a delegate turns it off. */
  protected ReactRootView createRootView() {
    ReactRootView rootView = new ReactRootView(getContext());
    rootView.setIsFabric(true);
    return rootView;
  }

  void loadApp() {
    ReactRootView rootView = createRootView();
    rootView.startReactApplication(activity.getReactContext(), mainComponentName);
    activity.setContentView(rootView);
  }
}
