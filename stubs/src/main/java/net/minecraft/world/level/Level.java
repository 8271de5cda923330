// Minecraft stand-in with NeoForge's getCapability; particles and sounds made go to effects.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.*;
import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.*;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelReader {
  private static final BlockState AIR = new Block(BlockBehaviour.Properties.of()).defaultBlockState();
  public final boolean isClientSide;
  public final List<Object> effects = new ArrayList<>();
  private final Map<BlockPos, BlockState> states = new HashMap<>();
  private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
  private final List<LivingEntity> entities = new ArrayList<>();
  private long gameTime;

  protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

  @Override public BlockState getBlockState(BlockPos pos) { return states.getOrDefault(pos, AIR); }
  @Override public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

  /**
   * Flags are ignored, and any old block entity is dropped and a fresh one made even for the same
   * block; vanilla keeps it then and returns false when nothing changed.
   */
  public boolean setBlock(BlockPos pos, BlockState state, int flags) {
    BlockEntity old = blockEntities.remove(pos);
    if (old != null) old.setRemoved();
    states.put(pos, state);
    if (state.getBlock() instanceof EntityBlock block) {
      BlockEntity be = block.newBlockEntity(pos, state);
      be.setLevel(this);
      blockEntities.put(pos, be);
      be.onLoad();
    }
    return true;
  }

  public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, AIR, 3); }

  @SuppressWarnings("unchecked")
  public void tick(BooleanSupplier hasTimeLeft) {
    gameTime++;
    for (BlockEntity be : List.copyOf(blockEntities.values())) {
      BlockState state = be.getBlockState();
      BlockEntityTicker<BlockEntity> ticker = be.isRemoved() ? null
          : ((EntityBlock) state.getBlock()).getTicker(this, state, (BlockEntityType<BlockEntity>) be.getType());
      if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
  }

  public long getGameTime() { return gameTime; }

  public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
    return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
  }

  public boolean addFreshEntity(LivingEntity entity) { return entities.add(entity); }

  public <T extends LivingEntity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
    return entities.stream().filter(clazz::isInstance).map(clazz::cast)
        .filter(e -> e.getBoundingBox().intersects(area) && filter.test(e)).toList();
  }

  /**
   * Does nothing here.
   */
  public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

  public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    effects.add(particle);
  }

  public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    effects.add(sound);
  }

  public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
    effects.add(sound);
  }

  public DamageSources damageSources() { return new DamageSources(); }

  public HolderLookup.Provider registryAccess() { return new HolderLookup.Provider() {}; }
}
