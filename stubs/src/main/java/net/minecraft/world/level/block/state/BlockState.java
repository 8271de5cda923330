// Minecraft stand-in.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.*;

public record BlockState(Block getBlock, Map<Property<?>, Comparable<?>> values) {
  @SuppressWarnings("unchecked")
  public <T extends Comparable<T>> T getValue(Property<T> property) {
    if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property);
    return (T) values.get(property);
  }

  public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
    getValue(property);
    Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
    // Any value is stored, unlike Minecraft, which throws IllegalArgumentException for a value
    // outside the property's allowed set.
    copy.put(property, value);
    return new BlockState(getBlock, copy);
  }

  public VoxelShape getShape(BlockGetter level, BlockPos pos) {
    return getBlock.getShape(this, level, pos, CollisionContext.empty());
  }
}
