// NeoForge stand-in.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
  private final Supplier<T> entry;
  private T value;

  DeferredHolder(Supplier<T> entry) { this.entry = entry; }

  /**
   * Calls the supplier once and caches the result, where NeoForge looks the value up in its
   * registry and throws if it is unbound.
   */
  @Override public T get() { return value != null ? value : (value = entry.get()); }
}
