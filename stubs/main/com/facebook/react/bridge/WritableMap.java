/* Stand-in for React Native (the JS runtime and its bridge can't be had here): runs no JS. */
package com.facebook.react.bridge;

import java.util.LinkedHashMap;

/**
 * A map class here, where React Native's WritableMap is an interface.
 */
public class WritableMap extends LinkedHashMap<String, Object> {
  public void putBoolean(String key, boolean value) {
    put(key, value);
  }
}
