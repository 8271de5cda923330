// Create stand-in: 8000 mB a block; joined blocks share the controller's tank.
package com.simibubi.create.content.fluids.tank;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.fluid.SmartFluidTank;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.*;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class FluidTankBlockEntity extends SmartBlockEntity {
  protected FluidTank tankInventory;
  protected BlockPos controller;
  protected int width = 1, height = 1;

  public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    super(type, pos, state);
    tankInventory = createInventory();
  }

  public static void registerCapabilities(RegisterCapabilitiesEvent event) {
    event.registerBlockEntity(Capabilities.FluidHandler.BLOCK, FluidTankBlock.TYPE,
        (be, side) -> be.getControllerBE() == null ? null : be.getControllerBE().tankInventory);
  }

  protected SmartFluidTank createInventory() { return new SmartFluidTank(getCapacityMultiplier(), this::onFluidStackChanged); }
  /**
   * Fixed at 8000 here; Create reads the per-block capacity from its server config.
   */
  public static int getCapacityMultiplier() { return 8000; }
  protected void onFluidStackChanged(FluidStack newFluidStack) { setChanged(); }
  @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}
  public boolean isController() { return controller == null || worldPosition.equals(controller); }
  public FluidTank getTankInventory() { return tankInventory; }
  public int getHeight() { return height; }
  public void setWidth(int width) { this.width = width; }
  public void setController(BlockPos controller) { this.controller = controller; }
  public void applyFluidTankSize(int blocks) { tankInventory.setCapacity(blocks * getCapacityMultiplier()); }

  public FluidTankBlockEntity getControllerBE() {
    return isController() ? this : level.getBlockEntity(controller) instanceof FluidTankBlockEntity c ? c : null;
  }
}
