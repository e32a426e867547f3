// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    /** createMenu (runtime name not checked against public code; the mod only passes lambdas). */
    AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);
}
