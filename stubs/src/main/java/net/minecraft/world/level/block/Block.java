// Minecraft stand-in.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour {
  public static final int UPDATE_CLIENTS = 2;
  private BlockState defaultBlockState;

  public Block(Properties properties) {
    super(properties);
    StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
    createBlockStateDefinition(builder);
    defaultBlockState = new BlockState(this, builder.values);
  }

  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
  protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
  public final BlockState defaultBlockState() { return defaultBlockState; }
  public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState; }
  public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}

  public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
    // Inverted bounds are kept as given here, whereas Minecraft's Shapes.box throws
    // IllegalArgumentException when a minimum exceeds its maximum.
    return new VoxelShape(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
  }
}
