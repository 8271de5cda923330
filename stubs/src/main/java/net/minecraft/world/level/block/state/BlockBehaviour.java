// Minecraft stand-in.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.*;

public abstract class BlockBehaviour {
  /**
   * Ignores its argument, unlike Minecraft, which keeps these properties for the block.
   */
  protected BlockBehaviour(Properties properties) {}

  protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
    return Block.box(0, 0, 0, 16, 16, 16);
  }

  public static class Properties {
    public static Properties of() { return new Properties(); }
  }
}
