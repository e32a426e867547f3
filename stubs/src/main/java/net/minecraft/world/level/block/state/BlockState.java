// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** Blocks here have no properties, so each block has one state; states compare by identity. */
public final class BlockState {
    private final Block block;
    private final int id;
    private final FluidState fluidState;
    private final boolean hasBlockEntity;

    /** Host-internal: made by Block. */
    public BlockState(Block block, int id, Fluid fluid, boolean hasBlockEntity) {
        this.block = block;
        this.id = id;
        this.fluidState = new FluidState(fluid);
        this.hasBlockEntity = hasBlockEntity;
    }

    public FluidState m_60819_() { return fluidState; }
    public boolean m_60713_(Block other) { return block == other; }
    public boolean m_60795_() { return id == 0; }

    /** Host-internal. */
    public int id() { return id; }
    public Block getBlock() { return block; }
    public boolean hasBlockEntity() { return hasBlockEntity; }

    @Override public String toString() { return block.getId().toString(); }
}
