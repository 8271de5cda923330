/*
 * Builds a small steam plant in a fresh server world, runs it for 600 ticks and prints a
 * goggle-style report at ticks 300 and 600. start() loads the mod as the host would: it builds a
 * new event bus, constructs GoingNuclear on it, adds Create's tank listener, and only then posts
 * RegisterCapabilitiesEvent, so every fluid capability exists before any block is queried. main
 * places a reactor, a generator, a lead tank under a water tank, and a blower blowing east into a
 * turbine. It fills the reactor with cold coolant and the upper tank with water, then each tick
 * moves hot coolant from reactor to generator in place of a pipe.
 */
package com.example.goingnuclear.example;

import static com.example.goingnuclear.registry.ModBlocks.*;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.machine.*;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.IFluidHandler.FluidAction;

/** Plays the host's part: loads the mod, runs the steam loop in a small world, prints what goggles show. */
public class SteamLoopExample {
  /** Loads the mod as the host does and returns an empty server world. */
  public static ServerLevel start() {
    IEventBus modBus = BusBuilder.builder().build();
    // Constructing the mod attaches its deferred registers, config and capability listener to
    // modBus; this has to happen before the event is posted below or the mod's handlers would
    // never be registered.
    new GoingNuclear(modBus, new ModContainer());
    // Without Create's listener the plain fluid tank at (4, 1, 0) would expose no fluid handler,
    // and the water fill below would fail on a null handler.
    modBus.addListener(FluidTankBlockEntity::registerCapabilities); // Create's own listener
    // Posted once, after both listeners are on the bus, so both see it.
    modBus.post(new RegisterCapabilitiesEvent());
    return new ServerLevel();
  }

  public static void main(String[] args) {
    ServerLevel level = start();
    BlockPos reactor = new BlockPos(0, 0, 0), generator = new BlockPos(3, 0, 0), lead = new BlockPos(4, 0, 0);
    BlockPos water = new BlockPos(4, 1, 0), blower = new BlockPos(5, 1, 0), turbine = new BlockPos(6, 1, 0);
    level.setBlock(reactor, REACTOR_CONTROLLER.get().defaultBlockState(), 3);
    level.setBlock(generator, STEAM_GENERATOR.get().defaultBlockState(), 3);
    // The lead tank sits directly under the water tank at (4, 1, 0), which is the tank it boils,
    // and east of the generator at (3, 0, 0).
    level.setBlock(lead, LEAD_TANK.get().defaultBlockState(), 3);
    level.setBlock(water, AllBlocks.FLUID_TANK.get().defaultBlockState(), 3);
    // Facing east, the blower's back is west, at the water tank (4, 1, 0), where the steam
    // collects, and its front is at the turbine (6, 1, 0).
    level.setBlock(blower, STEAM_BLOWER.get().defaultBlockState().setValue(SteamBlowerBlock.FACING, Direction.EAST), 3);
    // In the tests a turbine with axis Z east of an east-blowing blower spins, while one with axis
    // X takes no steam.
    level.setBlock(turbine, STEAM_TURBINE.get().defaultBlockState().setValue(SteamTurbineBlock.AXIS, Direction.Axis.Z), 3);
    // The reactor's handler ignores the side, so null works; the generator is fed through its west
    // face, the face the tests also use for hot coolant.
    IFluidHandler core = level.getCapability(Capabilities.FluidHandler.BLOCK, reactor, null);
    IFluidHandler coolantIn = level.getCapability(Capabilities.FluidHandler.BLOCK, generator, Direction.WEST);
    // The reactor's tank accepts only cold coolant; 4000 mB fills half of its 8000 mB.
    core.fill(new FluidStack(ModFluids.PRIMARY_COOLANT_COLD.get(), 4000), FluidAction.EXECUTE);
    level.getCapability(Capabilities.FluidHandler.BLOCK, water, null).fill(new FluidStack(Fluids.WATER, 8000), FluidAction.EXECUTE);

    for (int tick = 1; tick <= 600; tick++) {
      // One world tick per loop pass; the supplier reports that time is left, so the tick is not
      // cut short.
      level.tick(() -> true);
      // A pipe from the reactor to the generator carries hot coolant.
      core.drain(coolantIn.fill(core.drain(100, FluidAction.SIMULATE), FluidAction.EXECUTE), FluidAction.EXECUTE);
      // Reports only on ticks 300 and 600.
      if (tick % 300 != 0) continue;
      List<Component> lines = new ArrayList<>(List.of(Component.literal("== After " + tick + " ticks ==")));
      ((IHaveGoggleInformation) level.getBlockEntity(generator)).addToGoggleTooltip(lines, false);
      ((IHaveGoggleInformation) level.getBlockEntity(blower)).addToGoggleTooltip(lines, false);
      // pos == lead compares references; it holds because the loop walks the very objects put into
      // List.of.
      for (BlockPos pos : List.of(lead, water)) {
        // A Create tank exposes one tank, so index 0 is its whole content.
        FluidStack inside = level.getCapability(Capabilities.FluidHandler.BLOCK, pos, null).getFluidInTank(0);
        lines.add(Component.literal((pos == lead ? "    Lead tank: " : "    Tank above it: ") + inside.getAmount() + " mB "
            + BuiltInRegistries.FLUID.getKey(inside.getFluid())));
      }
      // The turbine sets its speed from the blowers' flow: 256 RPM times flow over the configured
      // throughput, capped at 256.
      lines.add(Component.literal("    Turbine: " + ((SteamTurbineBlockEntity) level.getBlockEntity(turbine)).getSpeed() + " RPM"));
      lines.forEach(line -> System.out.println(line.getString()));
    }
  }
}
