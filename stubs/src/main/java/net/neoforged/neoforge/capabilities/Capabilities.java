// NeoForge stand-in.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public final class Capabilities {
  public static final class FluidHandler {
    public static final BlockCapability<IFluidHandler, Direction> BLOCK = new BlockCapability<>();
  }
}
