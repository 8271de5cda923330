// Create stand-in.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.*;

public abstract class FluidTransportBehaviour extends BlockEntityBehaviour {
  public static final BehaviourType<FluidTransportBehaviour> TYPE = new BehaviourType<>();

  public FluidTransportBehaviour(SmartBlockEntity be) { super(be); }

  @Override public BehaviourType<?> getType() { return TYPE; }
}
