package com.example.goingnuclear.reactor;

import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * The reactor controller: its core adds heat each tick for steam generators to claim. It holds the
 * primary coolant, which is filled in cold and drained out hot.
 */
public class ReactorControllerBlockEntity extends SmartBlockEntity {
  /** Heat added per tick; one generator at the default config claims up to 100 per 5-tick step. */
  private static final double POWER = 16;
  private static final double MAX_HEAT = 4000;
  /** Ticks after which a heat sink's report is dropped. */
  private static final long SINK_TIMEOUT = 100;

  private final FluidTank coolant = new FluidTank(8000, fs -> fs.getFluid() == ModFluids.PRIMARY_COOLANT_COLD.get()) {
    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
      return resource.getFluid() == ModFluids.PRIMARY_COOLANT_HOT.get() ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
    }

    /** What leaves the core has been heated in it. */
    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
      FluidStack out = super.drain(maxDrain, action);
      return out.isEmpty() ? out : new FluidStack(ModFluids.PRIMARY_COOLANT_HOT.get(), out.getAmount());
    }
  };
  private final Map<BlockPos, HeatSink> sinks = new HashMap<>();
  private double heat;

  private record HeatSink(float heatRate, float fill, long time) {}

  public ReactorControllerBlockEntity(BlockPos pos, BlockState state) {
    super(ModBlockEntities.REACTOR_CONTROLLER.get(), pos, state);
  }

  @Override
  public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

  public IFluidHandler coolantHandler() {
    return coolant;
  }

  @Override
  public void onLoad() {
    super.onLoad();
    Radiation.CONTROLLERS.add(this);
  }

  @Override
  public void setRemoved() {
    super.setRemoved();
    Radiation.CONTROLLERS.remove(this);
  }

  @Override
  public void tick() {
    super.tick();
    if (level == null || level.isClientSide) return;
    heat = Math.min(MAX_HEAT, heat + POWER);
    long now = level.getGameTime();
    sinks.values().removeIf(s -> now - s.time() > SINK_TIMEOUT);
    setChanged();
  }

  public double hotLegCelsius() {
    return 20.0 + heat * 0.1;
  }

  /** Takes up to {@code max} of the stored heat; returns what was taken. */
  public double claimHeat(double max) {
    double got = Math.min(max, heat);
    heat -= got;
    return got;
  }

  /** Fills cold coolant back in; returns the mB that fit. */
  public int returnCoolant(int mb) {
    return coolant.fill(new FluidStack(ModFluids.PRIMARY_COOLANT_COLD.get(), mb), IFluidHandler.FluidAction.EXECUTE);
  }

  public void reportHeatSink(BlockPos pos, float heatRate, float fill, long time) {
    sinks.put(pos, new HeatSink(heatRate, fill, time));
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    tag.putFloat("Heat", (float) heat);
    tag.put("Coolant", coolant.writeToNBT(registries, new CompoundTag()));
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    heat = tag.getFloat("Heat");
    coolant.readFromNBT(registries, tag.getCompound("Coolant"));
  }
}
