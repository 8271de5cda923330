// NeoForge stand-in.
package net.neoforged.neoforge.capabilities;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class BlockCapability<T, C> {
  final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

  public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity be, C context) {
    // A null be gives null; NeoForge fetches the entity at pos.
    var provider = be == null ? null : providers.get(be.getType());
    return provider == null ? null : provider.getCapability(be, context);
  }
}
