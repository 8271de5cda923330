// Create stand-in.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends SmartBlockEntity {
  protected float speed, capacity;

  public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

  @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}
  public float getSpeed() { return speed; }
  public float getGeneratedSpeed() { return 0; }
  public float calculateAddedStressCapacity() { return 0; }

  /**
   * Only stores speed and capacity; Create also updates the kinetic network when they change.
   */
  public void updateGeneratedRotation() {
    speed = getGeneratedSpeed();
    capacity = calculateAddedStressCapacity();
  }
}
