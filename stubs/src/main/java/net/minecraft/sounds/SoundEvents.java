// Minecraft stand-in.
package net.minecraft.sounds;

public class SoundEvents {
  public static final SoundEvent FIRE_EXTINGUISH = new SoundEvent(), GENERIC_EXTINGUISH_FIRE = new SoundEvent();
}
