// Minecraft stand-in.
package net.minecraft.world.entity;

import net.minecraft.core.Direction;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.phys.AABB;

public class LivingEntity {
  private final AABB box;
  private final boolean fireImmune;
  private float health = 20, yRot, xRot;
  private int remainingFireTicks;
  private boolean shiftKeyDown;

  public LivingEntity(AABB box, boolean fireImmune) { this.box = box; this.fireImmune = fireImmune; }

  public AABB getBoundingBox() { return box; }
  public boolean fireImmune() { return fireImmune; }
  public float getHealth() { return health; }
  public int getRemainingFireTicks() { return remainingFireTicks; }
  public void igniteForSeconds(float s) { remainingFireTicks = Math.max(remainingFireTicks, (int) (s * 20)); }
  /**
   * Always takes the full amount and returns true, skipping vanilla's invulnerability, armour and
   * immunity checks.
   */
  public boolean hurt(DamageSource source, float amount) { health -= amount; return true; }
  public boolean isShiftKeyDown() { return shiftKeyDown; }
  public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
  public float getYRot() { return yRot; }
  public void setYRot(float rot) { yRot = rot; }
  public float getXRot() { return xRot; }
  public void setXRot(float rot) { xRot = rot; }
  public Direction getDirection() { return Direction.fromYRot(yRot); }
}
