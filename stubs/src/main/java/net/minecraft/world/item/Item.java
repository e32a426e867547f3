// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final ResourceLocation id;
    private final int maxStackSize;

    /** Host-internal: items are made by Items, which registers them. */
    Item(String path, int maxStackSize) {
        this.id = new ResourceLocation(path);
        this.maxStackSize = maxStackSize;
    }

    /** Host-internal. */
    public ResourceLocation getId() { return id; }
    public int getMaxStackSize() { return maxStackSize; }

    @Override public Item asItem() { return this; }

    @Override public String toString() { return id.getPath(); }
}
