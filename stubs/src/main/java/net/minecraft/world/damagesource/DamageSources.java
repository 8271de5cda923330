// Minecraft stand-in.
package net.minecraft.world.damagesource;

public class DamageSources {
  /**
   * Vanilla reuses one.
   */
  public DamageSource hotFloor() { return new DamageSource(); }
}
