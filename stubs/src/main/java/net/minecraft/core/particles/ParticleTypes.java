// Minecraft stand-in.
package net.minecraft.core.particles;

public class ParticleTypes {
  public static final ParticleOptions CLOUD = new ParticleOptions() {}, BUBBLE_POP = new ParticleOptions() {};
}
