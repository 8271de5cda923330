// Minecraft stand-in.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Fluids {
  /**
   * Unregistered here, unlike Minecraft's minecraft:empty.
   */
  public static final Fluid EMPTY = new Fluid() {};
  public static final Fluid WATER = Registry.register(BuiltInRegistries.FLUID, "minecraft:water", new Fluid() {});
}
