// NeoForge stand-in.
package net.neoforged.neoforge.fluids.capability.templates;

import java.util.function.Predicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class FluidTank implements IFluidHandler {
  protected Predicate<FluidStack> validator;
  protected FluidStack fluid = FluidStack.EMPTY;
  protected int capacity;

  public FluidTank(int capacity, Predicate<FluidStack> validator) { this.capacity = capacity; this.validator = validator; }

  public boolean isFluidValid(FluidStack stack) { return validator.test(stack); }
  public int getCapacity() { return capacity; }
  public void setCapacity(int capacity) { this.capacity = capacity; }
  public FluidStack getFluid() { return fluid; }
  public void setFluid(FluidStack stack) { fluid = stack; }
  public int getFluidAmount() { return fluid.getAmount(); }
  public boolean isEmpty() { return fluid.isEmpty(); }
  @Override public int getTanks() { return 1; }
  @Override public FluidStack getFluidInTank(int tank) { return fluid; }
  @Override public int getTankCapacity(int tank) { return capacity; }
  @Override public boolean isFluidValid(int tank, FluidStack stack) { return isFluidValid(stack); }

  @Override
  public int fill(FluidStack resource, FluidAction action) {
    // Fluids match by identity alone, here and in drain, whereas NeoForge also compares data
    // components.
    if (resource.isEmpty() || !isFluidValid(resource) || !fluid.isEmpty() && fluid.getFluid() != resource.getFluid()) return 0;
    int filled = Math.max(0, Math.min(capacity - fluid.getAmount(), resource.getAmount()));
    if (action.execute() && filled > 0) {
      // A new stack replaces the old one, so a stack got earlier from getFluid keeps its old
      // amount; NeoForge grows the held stack in place.
      fluid = new FluidStack(resource.getFluid(), fluid.getAmount() + filled);
      onContentsChanged();
    }
    return filled;
  }

  @Override
  public FluidStack drain(FluidStack resource, FluidAction action) {
    return resource.isEmpty() || resource.getFluid() != fluid.getFluid() ? FluidStack.EMPTY : drain(resource.getAmount(), action);
  }

  @Override
  public FluidStack drain(int maxDrain, FluidAction action) {
    int drained = Math.min(maxDrain, fluid.getAmount());
    if (drained <= 0) return FluidStack.EMPTY;
    FluidStack out = new FluidStack(fluid.getFluid(), drained);
    if (action.execute()) {
      fluid = new FluidStack(fluid.getFluid(), fluid.getAmount() - drained);
      onContentsChanged();
    }
    return out;
  }

  protected void onContentsChanged() {}

  public FluidTank readFromNBT(HolderLookup.Provider registries, CompoundTag nbt) {
    fluid = FluidStack.parseOptional(registries, nbt.getCompound("Fluid"));
    return this;
  }

  public CompoundTag writeToNBT(HolderLookup.Provider registries, CompoundTag nbt) {
    if (!fluid.isEmpty()) nbt.put("Fluid", fluid.save(registries));
    return nbt;
  }
}
