// Minecraft stand-in.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag {
  private final Map<String, Object> values = new HashMap<>();

  public void put(String key, CompoundTag tag) { values.put(key, tag); }
  public void putInt(String key, int value) { values.put(key, value); }
  public void putFloat(String key, float value) { values.put(key, value); }
  public void putBoolean(String key, boolean value) { values.put(key, value); }
  public void putString(String key, String value) { values.put(key, value); }
  public boolean contains(String key) { return values.containsKey(key); }
  /**
   * A Float under the key reads as 0 here; vanilla converts any numeric tag.
   */
  public int getInt(String key) { return values.get(key) instanceof Integer v ? v : 0; }
  public float getFloat(String key) { return values.get(key) instanceof Float v ? v : 0f; }
  public boolean getBoolean(String key) { return values.get(key) instanceof Boolean v && v; }
  public String getString(String key) { return values.get(key) instanceof String v ? v : ""; }
  public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag v ? v : new CompoundTag(); }
}
