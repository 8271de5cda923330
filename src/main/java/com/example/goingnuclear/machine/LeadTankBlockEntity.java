package com.example.goingnuclear.machine;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.foundation.fluid.SmartFluidTank;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The Lead Tank: a Create {@link FluidTankBlockEntity} that only holds the hot liquid.
 *
 * <p>Heating: {@link #heatTanksAbove} looks at the plain Create tanks sitting directly on
 * top of this tank and, while hot liquid is available, heats their water until it turns
 * into steam. Hot liquid is consumed at 5× the water-based rate per heating step. The
 * tank also burns living entities standing in or against it.
 */
public class LeadTankBlockEntity extends FluidTankBlockEntity {

    public LeadTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Only the hot liquid is accepted. */
    @Override
    protected SmartFluidTank createInventory() {
        return new SmartFluidTank(getCapacityMultiplier(), this::onFluidStackChanged) {
            @Override
            public boolean isFluidValid(FluidStack stack) {
                return stack.getFluid() == ModFluids.HOT_LIQUID.get();
            }
        };
    }

    /** The controller's hot-liquid tank — null if there is no controller. */
    @Nullable
    public IFluidHandler leadHandler() {
        FluidTankBlockEntity controller = getControllerBE();
        return controller == null ? null : controller.getTankInventory();
    }

    @Override
    public void tick() {
        super.tick();
        // Only the controller acts, so a multi-block tank burns and heats once per tick, not once
        // per block. Nothing runs on the client.
        if (level == null || level.isClientSide || !isController()) return;
        long t = level.getGameTime();
        if (t % 10 == 0) burnNearby();
        // The 5-tick interval must match the 5 added to progress in heatOne, because progress
        // counts game ticks.
        if (t % 5 == 0) heatTanksAbove();
    }

    /** Heating progress per heated tank controller, plus the fractional hot-liquid carry. */
    private final Map<Long, Integer> progress = new HashMap<>();
    private double useAcc;

    /**
     * Heat every plain tank directly above this one and boil its water into steam while
     * the hot liquid holds out.
     */
    private void heatTanksAbove() {
        BlockPos origin = getBlockPos();

        Set<Long> seen = new HashSet<>();
        // This is read once per pass. A tank drained by an earlier heatOne in the same pass still
        // counts as hot, so the simulated drain in heatOne is what stops boiling without hot
        // liquid.
        boolean hasHeat = tankInventory.getFluidAmount() > 0;
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < width; z++) {
                // Treats the controller position as the low corner and scans the width×width layer
                // one block above the top.
                BlockPos above = origin.offset(x, height, z);
                if (!(level.getBlockEntity(above) instanceof FluidTankBlockEntity upper)) continue;
                // Only plain Create tanks, not lead tanks or other subclasses.
                if (upper instanceof LeadTankBlockEntity || upper.getClass() != FluidTankBlockEntity.class) continue;
                FluidTankBlockEntity ctrl = upper.getControllerBE();
                // A wide tank above shows up under several columns. It is heated once per pass,
                // and its key is kept so its progress survives the pruning below.
                if (ctrl == null || !seen.add(ctrl.getBlockPos().asLong())) continue;
                heatOne(ctrl, hasHeat);
            }
        }
        // Forget progress for tanks no longer above us.
        progress.keySet().removeIf(k -> !seen.contains(k));
    }

    private void heatOne(FluidTankBlockEntity ctrl, boolean hasHeat) {
        long key = ctrl.getBlockPos().asLong();
        FluidStack inside = ctrl.getTankInventory().getFluid();
        if (inside.isEmpty() || inside.getFluid() != Fluids.WATER) { progress.remove(key); return; }
        if (!hasHeat) return;   // out of hot liquid: pause (progress kept; resumes if topped up)

        // Consume hot liquid at 5x the per-water rate, carrying the fractional remainder over.
        double need = useAcc + inside.getAmount() * Config.HOT_LIQUID_PER_WATER.get() * 5.0
                / Config.LEAD_TANK_CONVERSION_TICKS.get();
        // Over one conversion, heatOne runs CONVERSION_TICKS/5 times, so the total drawn is water
        // × HOT_LIQUID_PER_WATER. For example, 8000 mB × 0.1 × 5 / 200 gives 20 mB per step, and
        // 40 steps give 800 mB.
        int use = (int) need;
        if (use > 0) {
            // Reserve fully before advancing: an empty tank must never boil for free.
            FluidStack got = tankInventory.drain(use, IFluidHandler.FluidAction.SIMULATE);
            // On a shortfall, nothing is drained, progress does not advance and useAcc is kept, so
            // the same step is tried again next pass.
            if (got.getAmount() < use) return;
            tankInventory.drain(use, IFluidHandler.FluidAction.EXECUTE);
        }
        // useAcc is one carry shared by every tank above, so fractions from different tanks add up
        // together.
        useAcc = need - use;

        // The new value is used below for the hiss volume, which grows from 0.15 toward 0.35 as
        // progress reaches CONVERSION_TICKS.
        int ticks = progress.merge(key, 5, Integer::sum);
        // Bubbles and a quiet hiss while heating up.
        if (level instanceof ServerLevel serverLevel && level.getGameTime() % 20 == 0) {
            BlockPos c = ctrl.getBlockPos();
            serverLevel.sendParticles(ParticleTypes.BUBBLE_POP,
                    c.getX() + 0.5, c.getY() + 0.2, c.getZ() + 0.5,
                    6, 0.3, 0.1, 0.3, 0.02);
            serverLevel.playSound(null, c, SoundEvents.FIRE_EXTINGUISH,
                    SoundSource.BLOCKS, 0.15f + 0.2f * ticks / Config.LEAD_TANK_CONVERSION_TICKS.get(), 0.6f);
        }
        if (ticks < Config.LEAD_TANK_CONVERSION_TICKS.get()) return;
        progress.remove(key);

        // Replace the water with steam, capped at the tank's capacity.
        int steam = (int) Math.min(ctrl.getTankInventory().getCapacity(),
                Math.round(inside.getAmount() * Config.STEAM_PER_WATER.get()));
        // The whole stack is replaced, so whatever water is present at this step becomes steam.
        ctrl.getTankInventory().setFluid(new FluidStack(ModFluids.STEAM.get(), steam));
        ctrl.sendData(); // so Create's gauge/tooltip shows the new contents
        if (level instanceof ServerLevel serverLevel) {
            BlockPos c = ctrl.getBlockPos();
            serverLevel.sendParticles(ParticleTypes.CLOUD,
                    c.getX() + 0.5, c.getY() + ctrl.getHeight() + 0.2, c.getZ() + 0.5,
                    24, 0.4, 0.2, 0.4, 0.06);
            serverLevel.playSound(null, c, SoundEvents.GENERIC_EXTINGUISH_FIRE,
                    SoundSource.BLOCKS, 0.8f, 0.7f);
        }
    }

    private void burnNearby() {
        // An empty lead tank does not burn anything.
        if (tankInventory.getFluidAmount() <= 0) return;
        BlockPos origin = getBlockPos();
        // The box covers the whole multi-block tank, grown by 0.12 on each side. This catches
        // entities standing on top or pressed against the walls.
        AABB box = new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + width, origin.getY() + height, origin.getZ() + width)
                .inflate(0.12, 0.12, 0.12);
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, box,
                e -> !e.fireImmune())) {
            e.hurt(level.damageSources().hotFloor(), 2.0F);
            e.igniteForSeconds(3.0F);
        }
    }
}
