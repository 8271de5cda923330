package com.example.goingnuclear.machine;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * The Steam Turbine: spins at a speed set by the Steam Blowers that feed it, uses up the steam they
 * blow in and hands it back to them as condensate.
 */
public class SteamTurbineBlockEntity extends GeneratingKineticBlockEntity {
  /** Create's top speed, reached when the feeding blowers move the configured throughput. */
  private static final float MAX_RPM = 256;
  /** Stress capacity per RPM at top speed. */
  private static final float MAX_STRESS_PER_RPM = 16;

  private final FluidTank steam = new FluidTank(1000, fs -> fs.getFluid() == ModFluids.STEAM.get());
  private double condensateAcc;
  private float generatedSpeed;

  public SteamTurbineBlockEntity(BlockPos pos, BlockState state) {
    super(ModBlockEntities.STEAM_TURBINE.get(), pos, state);
  }

  /** The steam tank, on the faces steam may enter through only. */
  @Nullable
  public IFluidHandler getHandler(@Nullable Direction side) {
    return side != null && SteamTurbineBlock.takesSteamFrom(getBlockState(), side) ? steam : null;
  }

  @Override
  public void tick() {
    super.tick();
    if (level == null || level.isClientSide) return;
    // Use up the steam; its condensate goes back, in whole mB, to the blowers on the steam faces
    // that blow into this turbine.
    condensateAcc += steam.drain(steam.getFluidAmount(), IFluidHandler.FluidAction.EXECUTE).getAmount()
        / Config.STEAM_PER_WATER.get();
    float flow = 0;
    for (Direction side : Direction.values()) {
      if (SteamTurbineBlock.takesSteamFrom(getBlockState(), side)
          && level.getBlockEntity(worldPosition.relative(side)) instanceof SteamBlowerBlockEntity blower
          && blower.getBlockState().getValue(SteamBlowerBlock.FACING) == side.getOpposite()) {
        condensateAcc -= blower.acceptCondensate((int) condensateAcc);
        flow += blower.flow();
      }
    }
    float rpm = Math.round(Math.min(MAX_RPM, MAX_RPM * flow / Config.BLOWER_THROUGHPUT.get()));
    if (rpm != generatedSpeed) {
      generatedSpeed = rpm;
      updateGeneratedRotation();
    }
    setChanged();
  }

  @Override
  public float getGeneratedSpeed() {
    return generatedSpeed;
  }

  @Override
  public float calculateAddedStressCapacity() {
    return MAX_STRESS_PER_RPM * generatedSpeed / MAX_RPM;
  }
}
