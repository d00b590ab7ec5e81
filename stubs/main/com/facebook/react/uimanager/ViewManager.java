/* Stand-in for React Native (the JS runtime and its bridge can't be had here): runs no JS. */
package com.facebook.react.uimanager;

public abstract class ViewManager<T, C> {}
