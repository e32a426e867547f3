// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.storage;

public class LevelResource {
    /** ROOT, the world folder itself (runtime name not checked against public code). */
    public static final LevelResource f_78182_ = new LevelResource(".");
    /** Host-internal. */
    public final String id;

    private LevelResource(String id) { this.id = id; }
}
