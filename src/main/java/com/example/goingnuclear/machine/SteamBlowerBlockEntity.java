/*
 * Every other game tick, the blower draws steam from the fluid handler behind it into a 2000 mB
 * buffer and pushes up to one step's worth into a Steam Turbine ahead. It also returns buffered
 * condensate water to that same source. The amount moved feeds a smoothed flow value, which
 * `flow()`, the goggle tooltip and the client particle effects all read. The client only sees
 * buffer, flow and the two neighbour flags through block updates, sent when a coarse key built
 * from those values changes. From outside, the back face exposes a fill-only view of the steam
 * buffer.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * The Steam Blower: pulls steam from whatever fluid handler sits behind it into a small
 * buffer and blows it through its front into a Steam Turbine. Condensate it receives is
 * buffered as water and handed back to the source behind.
 */
public class SteamBlowerBlockEntity extends BlockEntity implements IHaveGoggleInformation {

    /** Scale between the configured throughput and the amount moved per step. */
    private static final double DT = 0.1;

    /**
     * Only steam passes the validator; the tick's pull from the source and fills through `handler`
     * both land here.
     */
    private final FluidTank buffer = new FluidTank(2 * 1000, fs -> fs.getFluid() == ModFluids.STEAM.get());
    /**
     * Water-only store of up to 256000 mB, filled by `acceptCondensate` and emptied into the
     * source behind at most 8000 mB per step.
     */
    private final FluidTank condensate = new FluidTank(256 * 1000, fs -> fs.getFluid() == Fluids.WATER);
    private float flow; // smoothed steam flow (turbine reads this)
    /** Whether a Steam Turbine sits in front of the blower. */
    private boolean turbineAhead;
    /** Whether a fluid handler sits behind the blower — distinguishes "waiting on steam"
     *  from "no source" in the goggle status. */
    private boolean sourceBehind;
    /**
     * Sync keys are never negative, so -1 cannot match and the first check always sends an update.
     */
    private int lastSync = -1;

    /**
     * Single-tank view of `buffer`: fills are accepted only for steam, and both drain methods
     * return empty, so no neighbour can pull steam back out.
     */
    private final IFluidHandler handler = new IFluidHandler() {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return buffer.getFluid(); }
        @Override public int getTankCapacity(int tank) { return buffer.getCapacity(); }
        @Override public boolean isFluidValid(int tank, FluidStack s) { return buffer.isFluidValid(s); }
        @Override public int fill(FluidStack resource, FluidAction action) {
            return buffer.isFluidValid(resource) ? buffer.fill(resource, action) : 0;
        }
        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    };

    public SteamBlowerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STEAM_BLOWER.get(), pos, state);
    }

    private Direction facing() {
        return getBlockState().getValue(SteamBlowerBlock.FACING);
    }

    @Nullable
    public IFluidHandler getHandler(@Nullable Direction side) {
        // Only the back face, opposite `facing()`, gets the handler; every other side, and a null
        // side, gets null.
        return side == facing().getOpposite() ? handler : null;
    }

    public float flow() {
        return flow;
    }

    /** Buffers returned condensate as water. Returns accepted mB. */
    public int acceptCondensate(int mb) {
        // Executes at once and may accept less than `mb` when the store is nearly full; the caller
        // keeps any rejected remainder.
        int got = condensate.fill(new FluidStack(Fluids.WATER, mb), IFluidHandler.FluidAction.EXECUTE);
        if (got > 0) setChanged();
        return got;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SteamBlowerBlockEntity blower) {
        blower.tick(level, pos, state.getValue(SteamBlowerBlock.FACING));
    }

    private void tick(Level level, BlockPos pos, Direction facing) {
        long time = level.getGameTime();
        if (time % 2 != 0) return; // runs every other tick

        // Ten steps run per second, so the configured throughput is mB per second; for example,
        // 1000 gives 100 mB per step.
        double perStep = Config.BLOWER_THROUGHPUT.get() * DT; // mB per 2-tick step

        // Pull steam from whatever feeds the back.
        Direction back = facing.getOpposite();
        // The source is queried on its face that points toward the blower, which is `facing` as
        // seen from the block behind.
        IFluidHandler src = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(back), facing);
        sourceBehind = src != null;
        int room = buffer.getCapacity() - buffer.getFluidAmount();
        if (src != null && room > 0) {
            // The request is rounded up and capped by free space; for example, a perStep of 12.5
            // asks for 13, and with only 5 mB of room it asks for 5.
            int want = (int) Math.min(room, Math.ceil(perStep));
            // Simulating with a steam stack first ensures that only steam is taken, and the
            // execute step then drains exactly what the simulation offered.
            FluidStack seen = src.drain(new FluidStack(ModFluids.STEAM.get(), want), IFluidHandler.FluidAction.SIMULATE);
            if (!seen.isEmpty()) {
                FluidStack got = src.drain(seen, IFluidHandler.FluidAction.EXECUTE);
                if (!got.isEmpty()) buffer.fill(got, IFluidHandler.FluidAction.EXECUTE);
            }
        }
        // Hand condensate back to the source behind.
        if (src != null && !condensate.isEmpty()) {
            // The water is only simulated out here, and the source's actual acceptance decides how
            // much is really removed, so a source that refuses leaves the condensate untouched.
            FluidStack offer = condensate.drain(8 * 1000, IFluidHandler.FluidAction.SIMULATE);
            int returned = src.fill(offer, IFluidHandler.FluidAction.EXECUTE);
            if (returned > 0) condensate.drain(returned, IFluidHandler.FluidAction.EXECUTE);
        }

        // Blow steam into the turbine ahead. No turbine: the steam stays in the buffer.
        int moved = 0;
        BlockEntity ahead = level.getBlockEntity(pos.relative(facing));
        // This is recomputed every step, and steam moves only when the block ahead is a turbine
        // that also exposes a handler on its back face.
        turbineAhead = ahead instanceof SteamTurbineBlockEntity;
        if (turbineAhead && !buffer.isEmpty()) {
            IFluidHandler dst = level.getCapability(Capabilities.FluidHandler.BLOCK, pos.relative(facing), facing.getOpposite());
            if (dst != null) {
                FluidStack offer = buffer.drain((int) Math.ceil(perStep), IFluidHandler.FluidAction.SIMULATE);
                if (!offer.isEmpty()) {
                    moved = dst.fill(offer, IFluidHandler.FluidAction.EXECUTE);
                    if (moved > 0) buffer.drain(moved, IFluidHandler.FluidAction.EXECUTE);
                }
            }
        }

        // Exponentially smoothed flow.
        double measured = moved / DT;
        // `measured` converts per-step mB into mB/s, and flow then closes 30% of the gap each
        // step; for example, a steady 1000 gives 300, then 510, then 657. Values below 1 snap to 0
        // so that the decay ends.
        flow += (float) ((measured - flow) * 0.3);
        if (flow < 1f) flow = 0f;

        // Sync to clients coarsely — only when the displayed values change.
        if (time % 10 == 0) {
            // The key packs the buffer in 100 mB units, flow in 25 mB/s units times 100, and the
            // flags as 100000 and 200000. For example, a buffer of 1500, a flow of 1000 and a
            // turbine give 15 + 4000 + 100000 = 104015.
            int key = buffer.getFluidAmount() / 100 + Math.round(flow / 25f) * 100
                    + (turbineAhead ? 100_000 : 0) + (sourceBehind ? 200_000 : 0);
            if (key != lastSync) {
                lastSync = key;
                level.sendBlockUpdated(pos, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
            }
        }
        // Runs on every active step so that tank contents and flow are saved.
        setChanged();
    }

    /** Client-side steam particles and sound, scaled by the smoothed flow. */
    public void clientEffects(Level level, BlockPos pos, Direction facing, RandomSource random) {
        // Does nothing when effects are disabled in the config or the smoothed flow is under 5
        // mB/s.
        if (!Config.STEAM_EFFECTS.get() || flow < 5f) return;
        // Intensity is the fraction of the configured throughput, capped at 1; for example, a flow
        // of 500 against 1000 gives 0.5, so 1 + round(1.5) = 3 particles.
        float intensity = Math.min(1f, flow / Config.BLOWER_THROUGHPUT.get());
        // Particles start 0.55 blocks from the centre along the facing, just past the front face,
        // and drift outward along that axis faster as intensity rises.
        double x = pos.getX() + 0.5 + facing.getStepX() * 0.55;
        double y = pos.getY() + 0.5 + facing.getStepY() * 0.55;
        double z = pos.getZ() + 0.5 + facing.getStepZ() * 0.55;
        for (int i = 0; i < 1 + Math.round(intensity * 3); i++) {
            level.addParticle(ParticleTypes.CLOUD,
                    x + (random.nextDouble() - 0.5) * 0.2,
                    y + (random.nextDouble() - 0.5) * 0.2,
                    z + (random.nextDouble() - 0.5) * 0.2,
                    facing.getStepX() * (0.15 + 0.3 * intensity),
                    facing.getStepY() * (0.15 + 0.3 * intensity),
                    facing.getStepZ() * (0.15 + 0.3 * intensity));
        }
        // A hiss plays on roughly one call in six, louder and higher-pitched with intensity.
        if (random.nextInt(6) == 0)
            level.playLocalSound(pos, SoundEvents.FIRE_EXTINGUISH,
                    SoundSource.BLOCKS, 0.1f + 0.4f * intensity, 1.4f + 0.4f * intensity, false);
    }

    // ── Goggles ───────────────────────────────────────────────────────────────

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("    ")
                .append(Component.translatable("block.goingnuclear.steam_blower")));
        tooltip.add(row("tank.goingnuclear.steam", buffer.getFluidAmount() + " / " + buffer.getCapacity() + " mB", ChatFormatting.WHITE));
        tooltip.add(row("tank.goingnuclear.steam_flow",
                String.format("%.0f / %d mB/s", flow, Config.BLOWER_THROUGHPUT.get()), ChatFormatting.GRAY));
        if (!condensate.isEmpty())
            tooltip.add(row("blower.goingnuclear.condensate", condensate.getFluidAmount() + " mB", ChatFormatting.AQUA));

        // Status row.
        String status;
        ChatFormatting statusColor = ChatFormatting.GREEN;
        // Checks run in priority order: no turbine (red), then blowing when flow is above 1
        // (green), then waiting when a source exists and steam is buffered (gray), and otherwise
        // no steam (yellow).
        if (!turbineAhead) { status = "blower.goingnuclear.status.no_turbine"; statusColor = ChatFormatting.RED; }
        else if (flow > 1) status = "blower.goingnuclear.status.blowing";
        else if (sourceBehind && !buffer.isEmpty()) { status = "blower.goingnuclear.status.waiting"; statusColor = ChatFormatting.GRAY; }
        else { status = "blower.goingnuclear.status.no_steam"; statusColor = ChatFormatting.YELLOW; }
        tooltip.add(row("generator.goingnuclear.status", Component.translatable(status).getString(), statusColor));
        return true;
    }

    /**
     * Builds an indented tooltip line with a gray translated label and a value in the given
     * colour.
     */
    private static Component row(String key, String value, ChatFormatting color) {
        return Component.literal("     ")
                .append(Component.translatable(key).withStyle(ChatFormatting.GRAY))
                .append(Component.literal(": " + value).withStyle(color));
    }

    // ── NBT / sync ────────────────────────────────────────────────────────────

    private void writeAll(CompoundTag tag, HolderLookup.Provider registries) {
        // Saving to disk and the client update tag share this writer, so both carry the same
        // fields under the same keys.
        CompoundTag t = new CompoundTag();
        buffer.writeToNBT(registries, t);
        tag.put("Steam", t);
        t = new CompoundTag();
        condensate.writeToNBT(registries, t);
        tag.put("Condensate", t);
        tag.putFloat("Flow", flow);
        tag.putBoolean("Turbine", turbineAhead);
        tag.putBoolean("Source", sourceBehind);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        writeAll(tag, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Field order here matches `writeAll`, and each tank reads its own sub-tag.
        buffer.readFromNBT(registries, tag.getCompound("Steam"));
        condensate.readFromNBT(registries, tag.getCompound("Condensate"));
        flow = tag.getFloat("Flow");
        turbineAhead = tag.getBoolean("Turbine");
        sourceBehind = tag.getBoolean("Source");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Unlike `saveAdditional`, this leaves out the superclass data and sends only the blower's
        // own fields to clients.
        CompoundTag tag = new CompoundTag();
        writeAll(tag, registries);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet is built from `getUpdateTag` and goes out whenever `tick` calls
        // `sendBlockUpdated`.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
