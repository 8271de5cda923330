// Create stand-in.
package com.simibubi.create.foundation.blockEntity;

import com.simibubi.create.foundation.blockEntity.behaviour.*;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SmartBlockEntity extends BlockEntity {
  private final Map<BehaviourType<?>, BlockEntityBehaviour> behaviours = new HashMap<>();

  public SmartBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    super(type, pos, state);
    List<BlockEntityBehaviour> list = new ArrayList<>();
    addBehaviours(list);
    list.forEach(b -> behaviours.put(b.getType(), b));
  }

  public abstract void addBehaviours(List<BlockEntityBehaviour> behaviours);

  /**
   * Empty here; Create's tick initializes and ticks every behaviour, and its sendData syncs
   * clients.
   */
  public void tick() {}

  public void sendData() {}

  @SuppressWarnings("unchecked")
  public <T extends BlockEntityBehaviour> T getBehaviour(BehaviourType<T> type) { return (T) behaviours.get(type); }
}
