// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Walks the line in front of an extending piston: solid blocks are pushed (at most 12), wheat is destroyed. */
public class PistonStructureResolver {
    private static final int PUSH_LIMIT = 12;
    private final Level level;
    private final BlockPos pistonPos;
    private final Direction direction;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction direction, boolean extending) {
        this.level = level;
        this.pistonPos = pistonPos;
        this.direction = direction;
        this.extending = extending;
    }

    public boolean m_60422_() {
        toPush.clear();
        toDestroy.clear();
        if (!extending) return true;
        BlockPos pos = pistonPos.m_121945_(direction);
        while (true) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || !state.m_60819_().m_76178_()) return true;
            if (state.getBlock() == Blocks.byId("wheat")) { toDestroy.add(pos); return true; }
            if (state.getBlock() == Blocks.byId("obsidian") || toPush.size() >= PUSH_LIMIT) return false;
            toPush.add(pos);
            pos = pos.m_121945_(direction);
        }
    }

    public List<BlockPos> m_60436_() { return toPush; }
    public List<BlockPos> m_60437_() { return toDestroy; }
}
