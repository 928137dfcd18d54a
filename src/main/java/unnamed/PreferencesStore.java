/*
 * Key-value store backed by java.util.prefs user preferences, under one of two fixed nodes picked
 * by the constructor flag. Each put or remove is flushed at once. A flush failure is rethrown as
 * an IOException through SneakyThrows, a checked exception the method signatures do not declare.
 */
package unnamed;

import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import lombok.SneakyThrows;

public class PreferencesStore implements CacheStore {

  private final Preferences preferences;

  public PreferencesStore(boolean enterpriseVersion) {
    if (enterpriseVersion) {
      preferences = Preferences.userRoot().node("/3t/enterprise/mongochef");
    }
    else {
      preferences = Preferences.userRoot().node("/t3/dataman/mongodb/app");
    }
  }

  @Override
  public String getValue(String key) {
    // Missing keys read as null.
    return preferences.get(key, null);
  }

  @Override
  @SneakyThrows
  public void put(String key, String value) {
    preferences.put(key, value);
    try {
      preferences.flush();
    }
    catch (BackingStoreException e) {
      IOException ioe = new IOException();
      ioe.initCause(e);
      throw ioe;
    }
  }

  @Override
  @SneakyThrows
  public void remove(String key) {
    preferences.remove(key);
    try {
      preferences.flush();
    }
    catch (BackingStoreException e) {
      IOException ioe = new IOException();
      ioe.initCause(e);
      throw ioe;
    }
  }

  @Override
  public String toString() {
    return getClass().getName();
  }

}
