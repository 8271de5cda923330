// Minecraft stand-in.
package net.minecraft.world.phys;

/**
 * Corners are kept unsorted, unlike Minecraft's AABB.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
  public AABB inflate(double x, double y, double z) {
    return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
  }

  public boolean intersects(AABB o) {
    return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
  }
}
