/*
 * Runs a steam generator block entity that every fifth tick moves hot primary coolant into its
 * cold tank. In the same step it claims heat from the nearest reactor controller and turns it,
 * scaled by efficiency, into hot liquid. Every other tick it sends cold coolant either straight to
 * the linked controller or to adjacent fluid handlers, and pushes hot liquid to accepting
 * neighbours. Per-face handler wrappers record when coolant last arrived through a face so the
 * cold push skips that face for a while. Tank contents, smoothed rate, temperature and link flag
 * are saved to NBT and resent to clients when a coarse summary key changes.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.sim.chain.ChainMath;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * Draws hot primary coolant into an internal tank, turns reactor heat into
 * hot liquid at a capped rate and hands the cooled coolant back, either
 * straight to the linked reactor or out into neighbouring fluid handlers.
 *
 * <p>Per-side cooldown prevents self-loops: coolant received through a face
 * is not pushed back out through that face for a few seconds.
 */
public class SteamGeneratorBlockEntity extends BlockEntity implements IHaveGoggleInformation, RadioactiveSource, Spillable {
  /** Coolant temperature assumed when no reactor is linked. */
  public static final double REFERENCE_C = 300.0;
  /**
   * Seconds covered by one step: step runs every 5 ticks, which is a quarter second at 20 ticks
   * per second, so per-step amounts divided by DT give per-second rates.
   */
  private static final double DT = 0.25;
  /**
   * Upper bound in mB on what one push offers to a single face, and on what one direct return
   * hands back.
   */
  private static final int PUSH_PER_TICK = 2000;
  private static final int MAX_HEAT_LEVEL = 18;

  /**
   * Only tank that outside fills can reach, and only with hot primary coolant.
   */
  private final FluidTank hot = new FluidTank(2000,
      fs -> fs.getFluid() == ModFluids.PRIMARY_COOLANT_HOT.get());
  /**
   * Filled only by step as hot coolant is consumed, and emptied by returnToReactor or pushCold.
   */
  private final FluidTank cold = new FluidTank(2000,
      fs -> fs.getFluid() == ModFluids.PRIMARY_COOLANT_COLD.get());
  /**
   * Its 4000 mB capacity is repeated in getTankCapacity below, so both must change together.
   */
  private final FluidTank liquid = new FluidTank(4000,
      fs -> fs.getFluid() == ModFluids.HOT_LIQUID.get());
  /**
   * Carries the fractional part between steps so sub-mB amounts are not lost. For example, 0.6 mB
   * made per step gives 0 mB, then 1.2 mB on the next step, which moves 1 mB and keeps 0.2.
   */
  private double liquidAcc;
  private double hotAcc;

  private float liquidRate;  // mB/s produced, smoothed
  private float heatRate;    // heat drawn per second, smoothed
  /**
   * Hot-leg temperature of the linked controller, or REFERENCE_C while unlinked.
   */
  private float coolantC = (float) REFERENCE_C;
  /**
   * Saved and synced so the client tooltip can tell whether a reactor was found.
   */
  private boolean linked;
  /** Controller found in the last step, used for direct coolant return. */
  @Nullable private ReactorControllerBlockEntity linkedReactor;
  /**
   * Starts at -1 so the first check differs from any key built from non-negative amounts and
   * triggers a client update.
   */
  private int lastSync = -1;

  /**
   * Game time of the last executed fill through each face, indexed by Direction ordinal. Zero
   * until the first fill.
   */
  private final long[] hotInAt = new long[6];
  /**
   * Wrappers are built lazily and cached, so each face keeps returning the same instance.
   */
  private final IFluidHandler[] sideHandlers = new IFluidHandler[6];

  /**
   * Unsided view with tank 0 hot, tank 1 cold and tank 2 liquid. It fills only the hot tank and
   * drains liquid before cold.
   */
  private final IFluidHandler handler = new IFluidHandler() {
    @Override public int getTanks() { return 3; }
    @Override public FluidStack getFluidInTank(int tank) {
      return switch (tank) {
        case 0 -> hot.getFluid();
        case 1 -> cold.getFluid();
        default -> liquid.getFluid();
      };
    }
    @Override public int getTankCapacity(int tank) { return tank == 2 ? 4000 : 2000; }
    @Override public boolean isFluidValid(int tank, FluidStack st) {
      // Only tank 0 reports fluid as valid, which matches fill accepting only hot coolant.
      return tank == 0 && hot.isFluidValid(st);
    }
    @Override public int fill(FluidStack r, FluidAction a) {
      return hot.isFluidValid(r) ? hot.fill(r, a) : 0;
    }
    @Override public FluidStack drain(FluidStack r, FluidAction a) {
      if (liquid.isFluidValid(r)) return liquid.drain(r, a);
      if (cold.isFluidValid(r)) return cold.drain(r, a);
      return FluidStack.EMPTY;
    }
    @Override public FluidStack drain(int max, FluidAction a) {
      // Liquid has priority, and cold coolant is drained only when the liquid tank gives nothing.
      var d = liquid.drain(max, a);
      return d.isEmpty() ? cold.drain(max, a) : d;
    }
  };

  public SteamGeneratorBlockEntity(BlockPos pos, BlockState state) {
    super(ModBlockEntities.STEAM_GENERATOR.get(), pos, state);
  }

  /**
   * A null side gets the shared handler, whose fills do not stamp hotInAt.
   */
  public IFluidHandler getHandler(@Nullable Direction side) {
    if (side == null) return handler;
    int i = side.ordinal();
    if (sideHandlers[i] == null) {
      sideHandlers[i] = new IFluidHandler() {
        @Override public int getTanks() { return handler.getTanks(); }
        @Override public FluidStack getFluidInTank(int tank) {
          return handler.getFluidInTank(tank);
        }
        @Override public int getTankCapacity(int tank) { return handler.getTankCapacity(tank); }
        @Override public boolean isFluidValid(int tank, FluidStack st) {
          return handler.isFluidValid(tank, st);
        }
        @Override public int fill(FluidStack r, FluidAction a) {
          int filled = handler.fill(r, a);
          // Only executed fills that moved fluid stamp the face, so simulated probes do not block
          // it.
          if (filled > 0 && a.execute() && level != null) hotInAt[i] = level.getGameTime(); // loop guard
          return filled;
        }
        @Override public FluidStack drain(FluidStack r, FluidAction a) {
          return handler.drain(r, a);
        }
        @Override public FluidStack drain(int max, FluidAction a) {
          return handler.drain(max, a);
        }
      };
    }
    return sideHandlers[i];
  }

  /** Heat level from 0 to MAX_HEAT_LEVEL, banded by output rate. */
  public int heatLevel() {
    // The max with 1 avoids dividing by zero when the configured maximum is 0, and the min caps
    // rates above it. Example: rate 500 against a maximum of 1000 gives round(18 × 0.5) = 9.
    return Math.min(MAX_HEAT_LEVEL,
        Math.round(MAX_HEAT_LEVEL * liquidRate / Math.max(1F, Config.GENERATOR_MAX_OUTPUT.get())));
  }

  // ---------------------------------------------------------------- SERVER

  public static void serverTick(Level level, BlockPos pos, BlockState state, SteamGeneratorBlockEntity be) {
    be.tick(level, pos);
  }

  private void tick(Level level, BlockPos pos) {
    long now = level.getGameTime();
    // The step cadence must stay in line with DT, because rates are computed as amount / DT.
    if (now % 5 == 0) step(level, pos, now);
    if (now % 2 == 0) {
      // Direct cold-coolant return needs the linked core; otherwise push
      // spent coolant onward through the pipe network.
      if (Config.GENERATOR_DIRECT_RETURN.get() && linkedReactor != null && !linkedReactor.isRemoved()) {
        returnToReactor();
      } else {
        pushCold(level, pos);
      }
      // Hot liquid is pushed whichever return path is used for coolant.
      pushLiquid(level, pos);
    }
    if (now % 10 == 0) {
      // The key puts hot coolant in 50 mB bands, liquid in 100 mB bands and rate in 20 mB/s bands,
      // so only band changes cause an update. Example: hot 1000, liquid 250, rate 40 gives
      // 20×1000003 + 2×101 + 2 = 20000264.
      int key = hot.getFluidAmount() / 50 * 1_000_003 + liquid.getFluidAmount() / 100 * 101
          + Math.round(liquidRate / 20F);
      if (key != lastSync) {
        lastSync = key;
        level.sendBlockUpdated(pos, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
      }
    }
  }

  private void step(Level level, BlockPos pos, long now) {
    // A null result unlinks, which also disables direct return until a later step finds a
    // controller.
    ReactorControllerBlockEntity c = Radiation.nearest(level, pos, Config.LOOP_RANGE.get());
    linked = c != null;
    linkedReactor = c;
    coolantC = c != null ? (float) c.hotLegCelsius() : (float) REFERENCE_C;

    double eff = Config.GENERATOR_EFFICIENCY.get();
    double room = liquid.getCapacity() - liquid.getFluidAmount();            // mB liquid
    double coldRoom = cold.getCapacity() - cold.getFluidAmount();            // mB hot in
    double tf = ChainMath.temperatureFactor(coolantC, REFERENCE_C);
    // Coolant moved is limited by hot coolant present and free cold space, and it is moved even
    // when no controller is found or tf is not positive.
    double usedHot = Math.min(hot.getFluidAmount(), coldRoom);

    double heat = 0;
    if (c != null && usedHot > 0 && tf > 0) {
      // Caps the heat requested to the configured output per step, scaled by tf up to 1, and to
      // room / eff so that heat × eff fits in the liquid tank. Example: max 1000, tf 0.5 gives
      // 125; room 100 and eff 0.5 gives 200; so the cap is 125.
      double cap = Math.min(
          Config.GENERATOR_MAX_OUTPUT.get() * DT * Math.min(1.0, tf),
          room / Math.max(0.01, eff)); // never produce more steam than we can hold
      heat = c.claimHeat(cap);
    }
    double made = heat * eff;

    // Exponential smoothing: each step closes 30% of the gap to the per-second heat of this step.
    heatRate += (float) ((heat / DT - heatRate) * 0.3);

    // accumulate fractional amounts and move only whole mB
    liquidAcc += made;
    hotAcc += usedHot;
    int mbLiquid = (int) liquidAcc;
    int mbHot = (int) hotAcc;
    liquidAcc -= mbLiquid;
    hotAcc -= mbHot;
    if (mbHot > 0) {
      hot.drain(mbHot, IFluidHandler.FluidAction.EXECUTE);
      cold.fill(new FluidStack(ModFluids.PRIMARY_COOLANT_COLD.get(), mbHot), IFluidHandler.FluidAction.EXECUTE);
    }
    if (mbLiquid > 0) {
      liquid.fill(new FluidStack(ModFluids.HOT_LIQUID.get(), mbLiquid), IFluidHandler.FluidAction.EXECUTE);
    }
    liquidRate += (float) ((made / DT - liquidRate) * 0.3);
    // Snapping below 1 to zero makes heatLevel 0 and the tooltip status idle.
    if (liquidRate < 1f) liquidRate = 0;

    if (c != null) {
      // Reports the smoothed draw, zeroed below 1, and the liquid tank fill fraction to the
      // controller.
      c.reportHeatSink(pos, heatRate < 1f ? 0f : heatRate,
          (float) liquid.getFluidAmount() / liquid.getCapacity(), now);
    }
    setChanged();
  }

  /** Hands spent coolant straight back to the linked reactor. */
  private void returnToReactor() {
    // Rechecks the conditions tick already tested, and also returns early when the cold tank is
    // empty.
    if (!Config.GENERATOR_DIRECT_RETURN.get() || linkedReactor == null
        || linkedReactor.isRemoved() || cold.isEmpty()) return;
    // Only the amount returnCoolant reports is drained, so coolant the controller does not take
    // stays in the tank.
    int back = linkedReactor.returnCoolant(Math.min(cold.getFluidAmount(), PUSH_PER_TICK));
    if (back > 0) cold.drain(back, IFluidHandler.FluidAction.EXECUTE);
  }

  private void pushCold(Level level, BlockPos pos) {
    if (cold.isEmpty()) return;
    long now = level.getGameTime();
    for (Direction dir : Direction.values()) {
      // Skips a face for 60 ticks, three seconds, after coolant arrived through it. A fill at time
      // 100 blocks that face until time 160.
      if (now - hotInAt[dir.ordinal()] < 60) continue; // recently fed through this face
      var target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
      if (target == null) continue;
      // Simulating first means only the amount the neighbour accepted is actually removed.
      var offer = cold.drain(PUSH_PER_TICK, IFluidHandler.FluidAction.SIMULATE);
      // An empty offer ends the whole push, since no later face could receive anything.
      if (offer.isEmpty()) return;
      int accepted = target.fill(offer, IFluidHandler.FluidAction.EXECUTE);
      if (accepted > 0) cold.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
    }
  }

  private void pushLiquid(Level level, BlockPos pos) {
    if (liquid.isEmpty()) return;
    for (Direction dir : Direction.values()) {
      var neighbor = level.getBlockEntity(pos.relative(dir));
      // Hot liquid goes only to accepted block entities, and no recent-input check is applied
      // here.
      if (!acceptsHotLiquid(neighbor)) continue;
      var target = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(dir), dir.getOpposite());
      if (target == null) continue;
      var offer = liquid.drain(PUSH_PER_TICK, IFluidHandler.FluidAction.SIMULATE);
      if (offer.isEmpty()) return;
      int accepted = target.fill(offer, IFluidHandler.FluidAction.EXECUTE);
      if (accepted > 0) liquid.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
    }
  }

  /** Where to pour hot liquid: lead tanks and Create blocks with fluid transport. */
  public static boolean acceptsHotLiquid(@Nullable BlockEntity be) {
    return be instanceof LeadTankBlockEntity
        || be instanceof SmartBlockEntity sbe
            && sbe.getBehaviour(FluidTransportBehaviour.TYPE) != null;
  }

  @Override public int radioactiveVolume() {
    // Counts only primary coolant; hot liquid in the third tank adds nothing.
    return hot.getFluidAmount() + cold.getFluidAmount();
  }

  @Override public RadioSources.Emission emission() {
    int mb = radioactiveVolume();
    if (mb <= 0) return RadioSources.Emission.NONE;
    // Strength grows linearly with volume at 200000 per mB of coolant.
    return new RadioSources.Emission(
        mb * 200000.0, 0, 0, 0.2, 0.3, false);
  }

  // ---------------------------------------------------------------- GOGGLES

  @Override
  public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
    tooltip.add(Component.literal("    ").append(
        Component.translatable("block.goingnuclear.steam_generator")));
    tooltip.add(row("generator.goingnuclear.coolant_temp",
        linked ? String.format("%.0f °C", coolantC) : "-", ChatFormatting.RED));
    tooltip.add(row("tank.goingnuclear.primary_hot", hot.getFluidAmount() + " mB", ChatFormatting.RED));
    tooltip.add(row("tank.goingnuclear.primary_cold", cold.getFluidAmount() + " mB", ChatFormatting.AQUA));
    tooltip.add(row("generator.goingnuclear.hot_liquid", liquid.getFluidAmount() + " mB", ChatFormatting.GOLD));
    tooltip.add(row("generator.goingnuclear.output",
        String.format("%.0f / %d mB/s", liquidRate, Config.GENERATOR_MAX_OUTPUT.get()),
        ChatFormatting.WHITE));

    String status;
    ChatFormatting color = ChatFormatting.GREEN;
    // Checks run in order: full at 97% of capacity (3880 mB), then no coolant, then no reactor,
    // then running above 1 mB/s, otherwise idle.
    if (liquid.getFluidAmount() >= liquid.getCapacity() * 0.97) {
      status = "generator.goingnuclear.status.full"; color = ChatFormatting.RED;
    } else if (hot.isEmpty()) {
      status = "generator.goingnuclear.status.no_coolant"; color = ChatFormatting.YELLOW;
    } else if (!linked) {
      status = "generator.goingnuclear.status.no_reactor"; color = ChatFormatting.YELLOW;
    } else if (liquidRate > 1f) {
      status = "generator.goingnuclear.status.running";
    } else {
      status = "generator.goingnuclear.status.idle"; color = ChatFormatting.GRAY;
    }
    tooltip.add(row("generator.goingnuclear.status",
        Component.translatable(status).getString(), color));
    return true;
  }

  private static Component row(String key, String value, ChatFormatting color) {
    return Component.literal("     ")
        .append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
        .append(Component.literal(": " + value).withStyle(color));
  }

  // ---------------------------------------------------------------- NBT

  private void writeTanks(CompoundTag tag, HolderLookup.Provider registries) {
    // Each tank is written under its own key as a nested compound.
    for (Object[] e : new Object[][]{{"Hot", hot}, {"Cold", cold}, {"Liquid", liquid}}) {
      CompoundTag t = new CompoundTag();
      ((FluidTank) e[1]).writeToNBT(registries, t);
      tag.put((String) e[0], t);
    }
    // Rate, temperature and link flag are included so the client tooltip shows them after sync.
    tag.putFloat("Rate", liquidRate);
    tag.putFloat("TempC", coolantC);
    tag.putBoolean("Linked", linked);
  }

  @Override
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.saveAdditional(tag, registries);
    writeTanks(tag, registries);
  }

  @Override
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    super.loadAdditional(tag, registries);
    hot.readFromNBT(registries, tag.getCompound("Hot"));
    cold.readFromNBT(registries, tag.getCompound("Cold"));
    liquid.readFromNBT(registries, tag.getCompound("Liquid"));
    liquidRate = tag.getFloat("Rate");
    // Tags without TempC fall back to REFERENCE_C.
    coolantC = tag.contains("TempC") ? tag.getFloat("TempC") : (float) REFERENCE_C;
    linked = tag.getBoolean("Linked");
  }

  @Override
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
    // The update tag holds only the tank data written by writeTanks, with no base block entity
    // data.
    CompoundTag tag = new CompoundTag();
    writeTanks(tag, registries);
    return tag;
  }

  @Nullable
  @Override
  public Packet<ClientGamePacketListener> getUpdatePacket() {
    // The packet carries this block entity's update tag to clients.
    return ClientboundBlockEntityDataPacket.create(this);
  }
}
