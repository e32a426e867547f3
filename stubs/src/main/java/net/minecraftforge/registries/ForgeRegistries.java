// Stand-in for Forge 47's class of this name, written for this mod's host; not the real class.
package net.minecraftforge.registries;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    /** The item registry is a defaulted one: an unknown id gives air. */
    public static final IForgeRegistry<Item> ITEMS = key -> Items.REGISTRY.getOrDefault(key, Items.AIR);

    private ForgeRegistries() {}
}
