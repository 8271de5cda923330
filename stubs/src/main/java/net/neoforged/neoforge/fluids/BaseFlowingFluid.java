// NeoForge stand-in.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.level.material.Fluid;

public abstract class BaseFlowingFluid extends Fluid {
  /**
   * Properties are dropped; NeoForge keeps the linked fluids.
   */
  protected BaseFlowingFluid(Properties properties) {}

  public static class Source extends BaseFlowingFluid {
    public Source(Properties properties) { super(properties); }
  }

  public static class Properties {
    public Properties(Supplier<? extends FluidType> type, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {}
  }
}
