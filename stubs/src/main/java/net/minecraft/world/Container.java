// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    /** removeItem (runtime name not checked against public code): takes up to count from the slot. */
    ItemStack m_7407_(int slot, int count);

    void m_6211_();

    void m_6596_();

    /** canPlaceItem (runtime name not checked against public code). */
    default boolean m_7013_(int slot, ItemStack stack) { return true; }

    default void m_5785_(Player player) {}
}
