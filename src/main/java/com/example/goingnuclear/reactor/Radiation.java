package com.example.goingnuclear.reactor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Finds the loaded reactor controllers. */
public final class Radiation {
  /** Controllers add themselves when loaded and leave when removed. */
  static final Set<ReactorControllerBlockEntity> CONTROLLERS = ConcurrentHashMap.newKeySet();

  private Radiation() {}

  /** The nearest loaded controller in {@code level} within {@code range} blocks of {@code pos}, or null. */
  @Nullable
  public static ReactorControllerBlockEntity nearest(Level level, BlockPos pos, int range) {
    ReactorControllerBlockEntity best = null;
    double bestDist = (double) range * range;
    for (ReactorControllerBlockEntity c : CONTROLLERS) {
      double d = c.getBlockPos().distSqr(pos);
      if (c.getLevel() == level && !c.isRemoved() && d <= bestDist) {
        best = c;
        bestDist = d;
      }
    }
    return best;
  }
}
