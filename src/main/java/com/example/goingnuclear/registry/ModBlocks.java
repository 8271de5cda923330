/*
 * Registers the five blocks, each with default properties, and for each a BlockItem under the same
 * name. Each block goes through block(), which pairs the two registrations, so none lacks an item
 * to place it.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.machine.LeadTankBlock;
import com.example.goingnuclear.machine.SteamBlowerBlock;
import com.example.goingnuclear.machine.SteamGeneratorBlock;
import com.example.goingnuclear.machine.SteamTurbineBlock;
import com.example.goingnuclear.reactor.ReactorControllerBlock;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's blocks, each with the item that places it. */
public class ModBlocks {
  public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(BuiltInRegistries.BLOCK, GoingNuclear.MODID);
  public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, GoingNuclear.MODID);

  public static final Supplier<SteamBlowerBlock> STEAM_BLOWER = block("steam_blower", SteamBlowerBlock::new);
  public static final Supplier<SteamGeneratorBlock> STEAM_GENERATOR = block("steam_generator", SteamGeneratorBlock::new);
  public static final Supplier<SteamTurbineBlock> STEAM_TURBINE = block("steam_turbine", SteamTurbineBlock::new);
  public static final Supplier<LeadTankBlock> LEAD_TANK = block("lead_tank", LeadTankBlock::new);
  public static final Supplier<ReactorControllerBlock> REACTOR_CONTROLLER = block("reactor_controller", ReactorControllerBlock::new);

  private static <B extends Block> Supplier<B> block(String name, Function<BlockBehaviour.Properties, B> factory) {
    // Properties.of() gives default block properties; the factory is each block's constructor.
    var block = BLOCKS.register(name, () -> factory.apply(BlockBehaviour.Properties.of()));
    // block.get() is called only when the item is built, by which point the block exists; the
    // registration test checks the lead_tank item places LEAD_TANK.
    ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    return block;
  }
}
