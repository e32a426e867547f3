// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.storage;

/** The server's world data; the host's one is also the overworld's level data. */
public interface WorldData {
}
