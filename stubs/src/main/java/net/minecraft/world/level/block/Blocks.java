// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** A fixed list, so state ids stay the same from one start to the next. */
public final class Blocks {
    /** Host-internal: every block by id. */
    public static final Map<ResourceLocation, Block> REGISTRY = new LinkedHashMap<>();
    public static final Block f_50016_ = add("air", Fluids.f_76191_, false);
    public static final Block f_50077_ = add("tnt", Fluids.f_76191_, false);
    public static final Block f_50493_ = add("dirt", Fluids.f_76191_, false);

    static {
        for (String path : new String[] {"stone", "grass_block", "cobblestone", "oak_planks", "sand", "glass", "obsidian",
                "farmland", "wheat", "piston"}) add(path, Fluids.f_76191_, false);
        add("chest", Fluids.f_76191_, true);
        add("water", Fluids.WATER, false);
        add("lava", Fluids.LAVA, false);
    }

    private Blocks() {}

    private static Block add(String path, Fluid fluid, boolean hasBlockEntity) {
        Block block = new Block(path, fluid, hasBlockEntity);
        REGISTRY.put(block.getId(), block);
        return block;
    }

    /** Host-internal: the block with this id, or null. */
    public static Block byId(String id) { return REGISTRY.get(new ResourceLocation(id)); }
}
