// Stand-in for Forge's PistonEvent, written for this mod's host; not the real class.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraftforge.eventbus.api.Cancelable;

public class PistonEvent extends BlockEvent {
    public enum PistonMoveType { EXTEND, RETRACT }
    private final Direction direction;
    /**
     * No getPistonMoveType() reads this here, unlike Forge; only getStructureHelper uses it.
     */
    private final PistonMoveType moveType;

    public PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        super(level, pos, level.m_8055_(pos)); this.direction = direction; this.moveType = moveType;
    }
    public Direction getDirection() { return direction; }
    public BlockPos getFaceOffsetPos() { return getPos().m_121945_(direction); }
    // As in Forge: a new, unresolved resolver on every call.
    public PistonStructureResolver getStructureHelper() {
        return getLevel() instanceof Level level ? new PistonStructureResolver(level, getPos(), direction, moveType == PistonMoveType.EXTEND) : null;
    }

    @Cancelable
    public static class Pre extends PistonEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) { super(level, pos, direction, moveType); }
    }

    public static class Post extends PistonEvent {
        public Post(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) { super(level, pos, direction, moveType); }
    }
}
