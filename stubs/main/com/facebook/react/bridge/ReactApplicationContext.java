/* Stand-in for React Native (the JS runtime and its bridge can't be had here): runs no JS. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's one bridge context: it holds the native modules, knows the current activity and hands activity results to the listeners. */
public class ReactApplicationContext extends ContextWrapper {
  private final Map<String, NativeModule> modules = new ConcurrentHashMap<>();
  private final List<BaseActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private volatile Activity currentActivity;

  public ReactApplicationContext(Context base) {
    super(base);
  }

  public void addNativeModules(List<NativeModule> nativeModules) {
    for (NativeModule module : nativeModules) {
      modules.put(module.getName(), module);
    }
  }

  public Collection<NativeModule> getNativeModules() {
    return modules.values();
  }

  /** What the JS side would call a module by. */
  public NativeModule getNativeModule(String name) {
    return modules.get(name);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public void onHostDestroy(Activity activity) {
    if (currentActivity == activity) {
      currentActivity = null;
    }
  }

  public void addActivityEventListener(BaseActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    for (BaseActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(requestCode, resultCode, data);
    }
  }

  public boolean startActivityForResult(Intent intent, int requestCode, Bundle options) {
    Activity activity = currentActivity;
    if (activity == null) {
      return false;
    }
    activity.startActivityForResult(intent, requestCode, options);
    return true;
  }
}
