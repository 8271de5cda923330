/*
 * Registers four fluids, each as a FluidType with default properties and a BaseFlowingFluid.Source
 * under the same name. fluid() returns the source supplier, and that is what the rest of the mod
 * compares against and fills with.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.GoingNuclear;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The mod's fluids. They live in tanks and pipes only: no buckets and no blocks in the world. */
public class ModFluids {
  public static final DeferredRegister<FluidType> FLUID_TYPES =
      DeferredRegister.create(NeoForgeRegistries.FLUID_TYPES, GoingNuclear.MODID);
  public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(BuiltInRegistries.FLUID, GoingNuclear.MODID);

  public static final Supplier<BaseFlowingFluid.Source> STEAM = fluid("steam");
  public static final Supplier<BaseFlowingFluid.Source> HOT_LIQUID = fluid("hot_liquid");
  public static final Supplier<BaseFlowingFluid.Source> PRIMARY_COOLANT_HOT = fluid("primary_coolant_hot");
  public static final Supplier<BaseFlowingFluid.Source> PRIMARY_COOLANT_COLD = fluid("primary_coolant_cold");

  private static Supplier<BaseFlowingFluid.Source> fluid(String name) {
    var type = FLUID_TYPES.register(name, () -> new FluidType(FluidType.Properties.create()));
    // A one-slot array lets the source lambda read properties assigned after it is made; a
    // captured local must be effectively final, and the properties themselves need the source
    // supplier.
    BaseFlowingFluid.Properties[] props = new BaseFlowingFluid.Properties[1];
    // props[0] is read only when the register fires, by which time the line below has set it.
    var source = FLUIDS.register(name, () -> new BaseFlowingFluid.Source(props[0]));
    // It never flows in the world, so it needs no flowing form.
    props[0] = new BaseFlowingFluid.Properties(type, source, source);
    return source;
  }
}
