/*
 * Block for the steam generator, with no state properties: it creates a SteamGeneratorBlockEntity
 * and gives a ticker only on the server and only for that type, so the entity's static serverTick
 * drives its work.
 */
package com.example.goingnuclear.machine;

import com.example.goingnuclear.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** The Steam Generator block; its block entity works on the server only. */
public class SteamGeneratorBlock extends Block implements EntityBlock {
  public SteamGeneratorBlock(Properties properties) {
    super(properties);
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new SteamGeneratorBlockEntity(pos, state);
  }

  @Nullable
  @Override
  public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
    // Null on the client or for any other type; the cast holds because the type was compared
    // first.
    return level.isClientSide || type != ModBlockEntities.STEAM_GENERATOR.get() ? null
        : (l, pos, s, be) -> SteamGeneratorBlockEntity.serverTick(l, pos, s, (SteamGeneratorBlockEntity) be);
  }
}
