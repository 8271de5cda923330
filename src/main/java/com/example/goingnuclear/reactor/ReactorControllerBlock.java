/*
 * Reactor controller block: through Create's IBE it names ReactorControllerBlockEntity as its
 * entity class and the registered REACTOR_CONTROLLER type.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The reactor controller block. */
public class ReactorControllerBlock extends Block implements IBE<ReactorControllerBlockEntity> {
  public ReactorControllerBlock(Properties properties) {
    super(properties);
  }

  @Override
  public Class<ReactorControllerBlockEntity> getBlockEntityClass() {
    return ReactorControllerBlockEntity.class;
  }

  @Override
  public BlockEntityType<? extends ReactorControllerBlockEntity> getBlockEntityType() {
    // Must be the type ModBlockEntities registers for this block.
    return ModBlockEntities.REACTOR_CONTROLLER.get();
  }
}
