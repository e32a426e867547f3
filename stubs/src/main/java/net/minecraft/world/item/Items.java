// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    /** Host-internal: every item by id, in registration order. */
    public static final Map<ResourceLocation, Item> REGISTRY = new LinkedHashMap<>();
    public static final Item AIR = add(new Item("air", 64));
    public static final Item f_41996_ = add(new Item("tnt", 64));
    public static final Item f_42009_ = add(new Item("chest", 64));
    public static final Item f_42108_ = add(new Item("ender_chest", 64));
    public static final Item f_42265_ = add(new Item("shulker_box", 1));
    public static final Item f_42412_ = add(new Item("arrow", 64));
    public static final Item f_42436_ = add(new Item("golden_apple", 64));
    public static final Item f_42508_ = add(new Item("lime_bed", 1));
    public static final Item f_42516_ = add(new Item("paper", 64));
    public static final Item f_42522_ = add(new Item("compass", 64));
    public static final Item f_42524_ = add(new Item("clock", 64));
    public static final Item f_42570_ = add(new Item("red_bed", 1));
    public static final Item f_42580_ = add(new Item("cooked_beef", 64));
    public static final Item f_42584_ = add(new Item("ender_pearl", 16));
    public static final Item f_42612_ = add(new Item("experience_bottle", 64));
    public static final Item f_42678_ = add(new Item("skeleton_skull", 64));
    public static final Item f_42680_ = add(new Item("player_head", 64));
    public static final Item f_42686_ = add(new Item("nether_star", 64));

    static {
        for (String path : new String[] {"stone", "dirt", "grass_block", "cobblestone", "oak_planks", "sand", "glass",
                "obsidian", "farmland", "wheat", "wheat_seeds", "bone_meal", "piston", "diamond", "diamond_block",
                "netherite_ingot", "emerald", "iron_ingot", "gold_ingot", "iron_boots", "iron_helmet", "shield",
                "diamond_sword", "diamond_pickaxe", "flint_and_steel", "zombie_spawn_egg", "oak_boat"}) {
            add(new Item(path, path.matches("iron_boots|iron_helmet|shield|diamond_sword|diamond_pickaxe|flint_and_steel|oak_boat") ? 1 : 64));
        }
        add(new BucketItem("bucket", Fluids.f_76191_));
        add(new BucketItem("water_bucket", Fluids.WATER));
        add(new BucketItem("lava_bucket", Fluids.LAVA));
    }

    private Items() {}

    private static Item add(Item item) {
        REGISTRY.put(item.getId(), item);
        return item;
    }

    /** Host-internal: the item with this id, or AIR (the item registry is a defaulted one). */
    public static Item byId(String id) {
        // Only the items registered in this stub exist, so an id the game does know, such as
        // minecraft:apple, still gives AIR here.
        return REGISTRY.getOrDefault(new ResourceLocation(id), AIR);
    }
}
