/*
 * A HashMap whose get returns a fixed default for missing keys; a key explicitly mapped to null
 * still returns null.
 */
package com.beltevik.trekright.UseCases.UserDataWizard;

import java.util.HashMap;

public class DefaultValueMap<K, V> extends HashMap<K, V>
{
  protected V defaultValue;

  public DefaultValueMap(V defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  @Override
  public V get(Object key)
  {
    return containsKey(key) ? super.get(key) : defaultValue;
  }
}
