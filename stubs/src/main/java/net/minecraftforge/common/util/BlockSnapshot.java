// Stand-in for Forge's BlockSnapshot, written for this mod's host; not the real class.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState replaced;

    private BlockSnapshot(LevelAccessor level, BlockPos pos, BlockState replaced) { this.level = level; this.pos = pos; this.replaced = replaced; }

    /** Remembers the block at pos as it is now. */
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) {
        return new BlockSnapshot(level, pos.m_7949_(), level.m_8055_(pos));
    }
    public BlockPos getPos() { return pos; }
    public BlockState getReplacedBlock() { return replaced; }
    public LevelAccessor getLevel() { return level; }
}
