// Create stand-in.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.*;

/**
 * Extends Block directly, unlike Create's version, which extends KineticBlock.
 */
public abstract class RotatedPillarKineticBlock extends Block implements IRotate {
  public static final Property<Direction.Axis> AXIS = BlockStateProperties.AXIS;

  public RotatedPillarKineticBlock(Properties properties) {
    super(properties);
    registerDefaultState(defaultBlockState().setValue(AXIS, Direction.Axis.Y));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AXIS); }
}
