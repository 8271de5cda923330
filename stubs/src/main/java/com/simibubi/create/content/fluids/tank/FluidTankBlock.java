// Create stand-in.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.block.IBE;
import java.util.Set;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class FluidTankBlock extends Block implements IBE<FluidTankBlockEntity> {
  static final BlockEntityType<FluidTankBlockEntity> TYPE = new BlockEntityType<>(
      (pos, state) -> new FluidTankBlockEntity(FluidTankBlock.TYPE, pos, state), Set.of(), null);

  /**
   * creative is ignored here; Create keeps it to pick the creative tank's block entity type.
   */
  protected FluidTankBlock(Properties properties, boolean creative) { super(properties); }

  public static FluidTankBlock regular(Properties properties) { return new FluidTankBlock(properties, false); }

  @Override public Class<FluidTankBlockEntity> getBlockEntityClass() { return FluidTankBlockEntity.class; }

  @Override
  public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() { return TYPE; }
}
