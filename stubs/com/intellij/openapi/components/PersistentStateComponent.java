// Stand-in for the IDE platform's persistent state contract: the host loads and saves getState().
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
