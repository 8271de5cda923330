// Create stand-in.
package com.simibubi.create;

import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * One fixed, unregistered tank block; Create's FLUID_TANK is a registry entry instead.
 */
public class AllBlocks {
  private static final FluidTankBlock TANK = FluidTankBlock.regular(BlockBehaviour.Properties.of());
  public static final Supplier<FluidTankBlock> FLUID_TANK = () -> TANK;
}
