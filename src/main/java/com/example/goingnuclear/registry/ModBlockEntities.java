/*
 * Registers one block entity type for each of the five blocks on a single deferred register under
 * the mod id. type() wraps each factory and its one host block from ModBlocks in a supplier that
 * builds the type only when the register fires. The returned suppliers are what block classes,
 * capability registration and tests call get() on.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.machine.LeadTankBlockEntity;
import com.example.goingnuclear.machine.SteamBlowerBlockEntity;
import com.example.goingnuclear.machine.SteamGeneratorBlockEntity;
import com.example.goingnuclear.machine.SteamTurbineBlockEntity;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The block entity types of the mod's blocks. */
public class ModBlockEntities {
  public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
      DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, GoingNuclear.MODID);

  public static final Supplier<BlockEntityType<SteamBlowerBlockEntity>> STEAM_BLOWER =
      type("steam_blower", SteamBlowerBlockEntity::new, ModBlocks.STEAM_BLOWER);
  public static final Supplier<BlockEntityType<SteamGeneratorBlockEntity>> STEAM_GENERATOR =
      type("steam_generator", SteamGeneratorBlockEntity::new, ModBlocks.STEAM_GENERATOR);
  public static final Supplier<BlockEntityType<SteamTurbineBlockEntity>> STEAM_TURBINE =
      type("steam_turbine", SteamTurbineBlockEntity::new, ModBlocks.STEAM_TURBINE);
  /**
   * The lead tank's constructor takes its type, so the lambda reads LEAD_TANK itself; this works
   * because the lambda runs only when a tank is created, long after this field is assigned.
   */
  public static final Supplier<BlockEntityType<LeadTankBlockEntity>> LEAD_TANK =
      type("lead_tank", (pos, state) -> new LeadTankBlockEntity(ModBlockEntities.LEAD_TANK.get(), pos, state), ModBlocks.LEAD_TANK);
  public static final Supplier<BlockEntityType<ReactorControllerBlockEntity>> REACTOR_CONTROLLER =
      type("reactor_controller", ReactorControllerBlockEntity::new, ModBlocks.REACTOR_CONTROLLER);

  /**
   * Each type accepts exactly one block, so an entity of that type belongs only on its own block.
   */
  private static <T extends BlockEntity> Supplier<BlockEntityType<T>> type(
      String name, BlockEntityType.BlockEntitySupplier<T> factory, Supplier<? extends Block> block) {
    // block.get() runs inside the supplier, so the block is looked up only when the type is built;
    // null is the data fixer type, none being used.
    return BLOCK_ENTITY_TYPES.register(name, () -> new BlockEntityType<>(factory, Set.of(block.get()), null));
  }
}
