// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.storage;

public interface ServerLevelData extends LevelData {
    int m_6531_();

    void m_6399_(int rainTime);

    void m_6398_(int thunderTime);
}
