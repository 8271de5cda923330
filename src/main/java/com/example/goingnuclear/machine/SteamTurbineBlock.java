/*
 * Defines the shaft-mounted turbine block: its box shape follows the AXIS property, and placement
 * chooses a horizontal axis. Shafts sit only on the two axis faces, and steam is admitted through
 * the remaining faces except the top. Block entity type and class lookups point to
 * SteamTurbineBlockEntity.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Shaft-mounted kinetic block of the Steam Turbine. */
public class SteamTurbineBlock extends RotatedPillarKineticBlock implements IBE<SteamTurbineBlockEntity> {
  /**
   * 12 × 12 pixel cross-section centred in the block, running the full length along its axis.
   */
  private static final VoxelShape SHAPE_Z = Block.box(2, 2, 0, 14, 14, 16);
  private static final VoxelShape SHAPE_X = Block.box(0, 2, 2, 16, 14, 14);
  private static final VoxelShape SHAPE_Y = Block.box(2, 0, 2, 14, 16, 14);

  public SteamTurbineBlock(BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
    return switch (state.getValue(AXIS)) {
      case X -> SHAPE_X;
      case Y -> SHAPE_Y;
      case Z -> SHAPE_Z;
    };
  }

  @Override
  public BlockState getStateForPlacement(BlockPlaceContext ctx) {
    // Axis priority: a horizontal neighbour with a shaft facing this block, then the clicked
    // face's axis if horizontal, then the player's facing. Placement therefore only ever yields X
    // or Z.
    Direction.Axis axis = null;
    for (Direction dir : Direction.Plane.HORIZONTAL) {
      BlockPos neighborPos = ctx.getClickedPos().relative(dir);
      BlockState neighbor = ctx.getLevel().getBlockState(neighborPos);
      // The neighbour must expose a shaft on the face pointing back at this block, not merely be
      // rotatable.
      if (neighbor.getBlock() instanceof IRotate rot
          && rot.hasShaftTowards(ctx.getLevel(), neighborPos, neighbor, dir.getOpposite())) {
        axis = dir.getAxis();
        break;
      }
    }
    if (axis == null && ctx.getClickedFace().getAxis().isHorizontal())
      axis = ctx.getClickedFace().getAxis();
    if (axis == null)
      axis = ctx.getHorizontalDirection().getAxis();
    if (ctx.getPlayer() != null && ctx.getPlayer().isShiftKeyDown())
      axis = axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
    return defaultBlockState().setValue(AXIS, axis);
  }

  /** Steam may enter through any face except the top and the two shaft faces. */
  public static boolean takesSteamFrom(BlockState state, Direction face) {
    // Example: with axis X, steam enters from NORTH, SOUTH and DOWN, but not from UP, EAST or
    // WEST.
    return face != Direction.UP && face.getAxis() != state.getValue(AXIS);
  }

  @Override
  public Direction.Axis getRotationAxis(BlockState state) {
    return state.getValue(AXIS);
  }

  @Override
  public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
    // Both ends of the axis carry a shaft, which is what neighbours query during placement above.
    return face.getAxis() == state.getValue(AXIS);
  }

  @Override
  public Class<SteamTurbineBlockEntity> getBlockEntityClass() {
    return SteamTurbineBlockEntity.class;
  }

  @Override
  public BlockEntityType<? extends SteamTurbineBlockEntity> getBlockEntityType() {
    return ModBlockEntities.STEAM_TURBINE.get();
  }
}
