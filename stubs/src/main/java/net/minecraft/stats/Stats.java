// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    /** Counted in ticks while the player is online. */
    public static final ResourceLocation f_144255_ = new ResourceLocation("play_time");

    private Stats() {}
}
