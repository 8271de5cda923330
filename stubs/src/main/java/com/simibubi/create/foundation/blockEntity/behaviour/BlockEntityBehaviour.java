// Create stand-in.
package com.simibubi.create.foundation.blockEntity.behaviour;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

public abstract class BlockEntityBehaviour {
  /**
   * be is ignored; Create stores it.
   */
  public BlockEntityBehaviour(SmartBlockEntity be) {}

  public abstract BehaviourType<?> getType();
}
