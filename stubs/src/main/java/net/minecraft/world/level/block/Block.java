// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    /** Every state by id; one state per block here, so a block's id is its registration index. */
    static final List<BlockState> STATES = new ArrayList<>();
    private final ResourceLocation id;
    private final BlockState defaultState;

    Block(String path, Fluid fluid, boolean hasBlockEntity) {
        this.id = new ResourceLocation(path);
        this.defaultState = new BlockState(this, STATES.size(), fluid, hasBlockEntity);
        STATES.add(defaultState);
    }

    public static int m_49956_(BlockState state) { return state == null ? 0 : state.id(); }

    public static BlockState m_49803_(int id) { return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.f_50016_.m_49966_(); }

    public BlockState m_49966_() { return defaultState; }

    /** Host-internal. */
    public ResourceLocation getId() { return id; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
