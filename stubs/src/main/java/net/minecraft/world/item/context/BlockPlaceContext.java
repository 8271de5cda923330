// Minecraft stand-in.
package net.minecraft.world.item.context;

import net.minecraft.core.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public record BlockPlaceContext(Level getLevel, Player getPlayer, BlockPos getClickedPos, Direction getClickedFace) {
  /**
   * Vanilla returns NORTH without a player; here it throws.
   */
  public Direction getHorizontalDirection() { return getPlayer.getDirection(); }

  public Direction getNearestLookingDirection() {
    float pitch = getPlayer.getXRot();
    return pitch > 45 ? Direction.DOWN : pitch < -45 ? Direction.UP : getHorizontalDirection();
  }
}
