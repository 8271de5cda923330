// Minecraft stand-in.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Vanilla also carries position and type.
 */
public record ClientboundBlockEntityDataPacket(CompoundTag getTag) implements Packet<ClientGamePacketListener> {
  public static ClientboundBlockEntityDataPacket create(BlockEntity be) {
    return new ClientboundBlockEntityDataPacket(be.getUpdateTag(be.getLevel().registryAccess()));
  }
}
