// Minecraft stand-in, with NeoForge's onLoad.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
  private final BlockEntityType<?> type;
  protected final BlockPos worldPosition;
  private final BlockState blockState;
  protected Level level;
  private boolean remove;

  public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
    this.type = type;
    this.worldPosition = pos;
    this.blockState = state;
  }

  public BlockEntityType<?> getType() { return type; }
  public BlockPos getBlockPos() { return worldPosition; }
  public BlockState getBlockState() { return blockState; }
  public Level getLevel() { return level; }
  public void setLevel(Level level) { this.level = level; }
  /**
   * Does nothing here, whereas Minecraft marks the chunk as needing a save and updates
   * neighbouring comparators when a level is set.
   */
  public void setChanged() {}
  public void onLoad() {}
  public boolean isRemoved() { return remove; }
  public void setRemoved() { remove = true; }
  protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
  protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
  public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) { loadAdditional(tag, registries); }
  public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
  public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

  public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
    CompoundTag tag = new CompoundTag();
    saveAdditional(tag, registries);
    return tag;
  }
}
