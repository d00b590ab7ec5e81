/* Stand-in for React Native (the JS runtime and its bridge can't be had here): runs no JS. */
package com.facebook.react.bridge;

import android.content.Intent;

public class BaseActivityEventListener {
  public void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
