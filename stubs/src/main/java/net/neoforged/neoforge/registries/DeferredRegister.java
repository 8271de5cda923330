// NeoForge stand-in: entries are made when the register is handed the mod bus, not before.
package net.neoforged.neoforge.registries;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
  private final Registry<T> registry;
  private final String namespace;
  private final List<DeferredHolder<T, ?>> entries = new ArrayList<>();
  private boolean registered;

  private DeferredRegister(Registry<T> registry, String namespace) { this.registry = registry; this.namespace = namespace; }

  public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) { return new DeferredRegister<>(registry, namespace); }

  public void register(IEventBus bus) {
    registered = true;
    entries.forEach(DeferredHolder::get);
  }

  public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
    // Duplicate names and late additions pass here; NeoForge throws IllegalArgumentException for a
    // duplicate and IllegalStateException after its RegisterEvent.
    String id = namespace + ":" + name;
    DeferredHolder<T, I> holder = new DeferredHolder<>(() -> {
      if (!registered) throw new IllegalStateException("Registry entry not present: " + id);
      return Registry.register(registry, id, supplier.get());
    });
    entries.add(holder);
    return holder;
  }
}
