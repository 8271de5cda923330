package com.example.goingnuclear.machine;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;

/** The Lead Tank block: a Create fluid tank whose block entity is a {@link LeadTankBlockEntity}. */
public class LeadTankBlock extends FluidTankBlock {
  public LeadTankBlock(Properties properties) {
    super(properties, false);
  }

  @Override
  public BlockEntityType<? extends FluidTankBlockEntity> getBlockEntityType() {
    return ModBlockEntities.LEAD_TANK.get();
  }
}
