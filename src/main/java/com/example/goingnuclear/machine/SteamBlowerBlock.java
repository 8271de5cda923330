/*
 * Block for the steam blower: it holds a six-way FACING property, default north, set at placement
 * from the player's look, and creates a SteamBlowerBlockEntity. On the server the ticker calls the
 * entity's static serverTick; on the client animateTick hands particles and sounds to the entity's
 * clientEffects with the current facing.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

import org.jetbrains.annotations.Nullable;

/** The Steam Blower block: it blows out of its FACING side and takes steam in at the back. */
public class SteamBlowerBlock extends Block implements EntityBlock {
  /**
   * BlockStateProperties.FACING covers all six directions, so a blower may blow up or down too.
   */
  public static final Property<Direction> FACING = BlockStateProperties.FACING;

  public SteamBlowerBlock(Properties properties) {
    super(properties);
    // The default state needs a value for FACING; placement then replaces it.
    registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    // Needed before any setValue(FACING, …); setting a property the state does not have throws.
    builder.add(FACING);
  }

  /** Faces the way the player looks, so it blows away from the player. */
  @Override
  public BlockState getStateForPlacement(BlockPlaceContext ctx) {
    // A player looking mostly downward places a blower facing down, blowing away from them.
    return defaultBlockState().setValue(FACING, ctx.getNearestLookingDirection());
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new SteamBlowerBlockEntity(pos, state);
  }

  @Nullable
  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
    // No ticker on the client or for another type; the cast in the lambda holds because the type
    // was checked first.
    return level.isClientSide || type != ModBlockEntities.STEAM_BLOWER.get() ? null
        : (l, pos, s, be) -> SteamBlowerBlockEntity.serverTick(l, pos, s, (SteamBlowerBlockEntity) be);
  }

  @Override
  public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    // The instanceof skips a position with no blower entity; the tests show clientEffects adds no
    // effects when STEAM_EFFECTS is off.
    if (level.getBlockEntity(pos) instanceof SteamBlowerBlockEntity blower)
      blower.clientEffects(level, pos, state.getValue(FACING), random);
  }
}
