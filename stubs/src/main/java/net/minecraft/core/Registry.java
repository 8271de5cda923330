// Minecraft stand-in.
package net.minecraft.core;

import java.util.*;

public class Registry<T> {
  private final Map<String, T> byId = new HashMap<>();
  private final Map<T, String> keys = new IdentityHashMap<>();

  public static <V, T extends V> T register(Registry<V> registry, String id, T value) {
    // Duplicate ids overwrite here; vanilla throws.
    registry.byId.put(id, value);
    registry.keys.put(value, id);
    return value;
  }

  public T get(String id) { return byId.get(id); }
  public String getKey(T value) { return keys.get(value); }
}
