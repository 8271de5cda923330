// Minecraft stand-in.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
  public static class Builder<O, S> {
    public final Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();

    public Builder<O, S> add(Property<?>... properties) {
      // A repeated property overwrites quietly; Minecraft throws for duplicates.
      for (Property<?> p : properties) values.put(p, p.values().get(0));
      return this;
    }
  }
}
