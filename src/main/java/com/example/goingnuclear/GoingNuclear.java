/*
 * Mod entry point: the constructor hands block, item, block-entity, fluid-type and fluid registers
 * to the mod bus, adds a listener for capability registration and registers the COMMON config.
 * When RegisterCapabilitiesEvent fires, the listener binds the block fluid-handler capability for
 * each of the five block entity types to a handler on that entity.
 */
package com.example.goingnuclear;

import static com.example.goingnuclear.registry.ModBlockEntities.*;

import com.example.goingnuclear.machine.SteamBlowerBlockEntity;
import com.example.goingnuclear.machine.SteamGeneratorBlockEntity;
import com.example.goingnuclear.machine.SteamTurbineBlockEntity;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModFluids;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/** The mod's start: registers its blocks, block entities, fluids, config and fluid capabilities. */
@Mod(GoingNuclear.MODID)
public class GoingNuclear {
  public static final String MODID = "goingnuclear";

  public GoingNuclear(IEventBus modBus, ModContainer container) {
    ModBlocks.BLOCKS.register(modBus);
    ModBlocks.ITEMS.register(modBus);
    BLOCK_ENTITY_TYPES.register(modBus);
    ModFluids.FLUID_TYPES.register(modBus);
    ModFluids.FLUIDS.register(modBus);
    // Runs only when RegisterCapabilitiesEvent is posted later, as SteamLoopExample.start does
    // after construction.
    modBus.addListener(GoingNuclear::registerCapabilities);
    container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
  }

  private static void registerCapabilities(RegisterCapabilitiesEvent event) {
    var fluids = Capabilities.FluidHandler.BLOCK;
    // These handlers take the side; where one returns null, as the turbine's does on a null side
    // or a face that takes no steam, no capability is found there.
    event.registerBlockEntity(fluids, STEAM_BLOWER.get(), SteamBlowerBlockEntity::getHandler);
    event.registerBlockEntity(fluids, STEAM_GENERATOR.get(), SteamGeneratorBlockEntity::getHandler);
    event.registerBlockEntity(fluids, STEAM_TURBINE.get(), SteamTurbineBlockEntity::getHandler);
    // The side is ignored, so every face and a null side get the same handler.
    event.registerBlockEntity(fluids, LEAD_TANK.get(), (tank, side) -> tank.leadHandler());
    event.registerBlockEntity(fluids, REACTOR_CONTROLLER.get(), (reactor, side) -> reactor.coolantHandler());
  }
}
