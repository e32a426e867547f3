// Stand-in for Forge's BlockEvent, written for this mod's host; not the real class.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }
    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) { super(level, pos, state); this.player = player; }
        public Player getPlayer() { return player; }
    }

    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockSnapshot snapshot;

        // Fired after the block is set: the placed block is what now stands at the snapshot's position.
        public EntityPlaceEvent(BlockSnapshot snapshot, BlockState placedAgainst, Entity entity) {
            // placedAgainst is neither stored nor exposed, unlike Forge, which keeps it for
            // getPlacedAgainst().
            super(snapshot.getLevel(), snapshot.getPos(), snapshot.getLevel().m_8055_(snapshot.getPos()));
            this.snapshot = snapshot; this.entity = entity;
        }
        public Entity getEntity() { return entity; }
        public BlockSnapshot getBlockSnapshot() { return snapshot; }
        public BlockState getPlacedBlock() { return getState(); }
    }

    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> snapshots;
        public EntityMultiPlaceEvent(List<BlockSnapshot> snapshots, BlockState placedAgainst, Entity entity) {
            super(snapshots.get(0), placedAgainst, entity);
            this.snapshots = List.copyOf(snapshots);
        }
        public List<BlockSnapshot> getReplacedBlockSnapshots() { return snapshots; }
    }

    @Cancelable
    public static class BlockToolModificationEvent extends BlockEvent {
        /**
         * Fixed once built, unlike Forge, where listeners can change it with setFinalState().
         */
        private final BlockState finalState;
        private final Player player;
        private final boolean simulated;
        public BlockToolModificationEvent(LevelAccessor level, BlockPos pos, BlockState original, BlockState finalState, Player player, boolean simulated) {
            super(level, pos, original); this.finalState = finalState; this.player = player; this.simulated = simulated;
        }
        public Player getPlayer() { return player; }
        public boolean isSimulated() { return simulated; }
        public BlockState getFinalState() { return finalState; }
    }

    @Cancelable
    public static class FarmlandTrampleEvent extends BlockEvent {
        private final Entity entity;
        /**
         * fallDistance is dropped, unlike Forge, which keeps it for getFallDistance().
         */
        public FarmlandTrampleEvent(Level level, BlockPos pos, BlockState state, float fallDistance, Entity entity) { super(level, pos, state); this.entity = entity; }
        public Entity getEntity() { return entity; }
    }

    public static class CropGrowEvent extends BlockEvent {
        public CropGrowEvent(Level level, BlockPos pos, BlockState state) { super(level, pos, state); }

        public static class Post extends CropGrowEvent {
            private final BlockState original;
            public Post(Level level, BlockPos pos, BlockState original, BlockState state) { super(level, pos, state); this.original = original; }
            public BlockState getOriginalState() { return original; }
        }
    }

    @Cancelable
    public static class FluidPlaceBlockEvent extends BlockEvent {
        private final BlockPos liquidPos;
        private final BlockState newState;
        public FluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos, BlockState newState) {
            // getState() here is the block now at pos, unlike Forge, where it is the new state;
            // newState is also fixed, while Forge offers setNewState().
            super(level, pos, level.m_8055_(pos)); this.liquidPos = liquidPos; this.newState = newState;
        }
        public BlockPos getLiquidPos() { return liquidPos; }
        public BlockState getOriginalState() { return getState(); }
        public BlockState getNewState() { return newState; }
    }
}
