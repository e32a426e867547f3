// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    /** Host-internal. */
    public final int rows;

    /** Slots: the container's rows*9, then the player's main inventory (9-35), then the hotbar (0-8). */
    public ChestMenu(MenuType<?> type, int containerId, Inventory playerInventory, Container container, int rows) {
        super(containerId);
        this.container = container;
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) slots.add(new Slot(container, i));
        for (int i = 9; i < 36; i++) slots.add(new Slot(playerInventory, i));
        for (int i = 0; i < 9; i++) slots.add(new Slot(playerInventory, i));
    }

    public static ChestMenu m_39246_(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.f_39962_, containerId, playerInventory, container, 6);
    }

    /** Host-internal. */
    public Container getContainer() { return container; }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.m_5785_(player);
    }
}
