// NeoForge stand-in.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.material.*;

public record FluidStack(Fluid getFluid, int getAmount) {
  public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

  public boolean isEmpty() { return getAmount <= 0 || getFluid == Fluids.EMPTY; }

  /**
   * Empty stacks are saved here, whereas NeoForge's save throws IllegalStateException for them.
   */
  public CompoundTag save(HolderLookup.Provider registries) {
    CompoundTag tag = new CompoundTag();
    tag.putString("id", BuiltInRegistries.FLUID.getKey(getFluid));
    tag.putInt("amount", getAmount);
    return tag;
  }

  public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
    Fluid fluid = BuiltInRegistries.FLUID.get(tag.getString("id"));
    return fluid == null ? EMPTY : new FluidStack(fluid, tag.getInt("amount"));
  }
}
