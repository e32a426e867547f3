// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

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

    /** Moves the whole stack between the container and the player's slots, into the first empty slot of the other part. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot from = slots.get(index);
        boolean inContainer = index < rows * 9;
        for (int i = inContainer ? rows * 9 : 0; i < (inContainer ? slots.size() : rows * 9); i++) {
            Slot to = slots.get(i);
            if (to.container.m_8020_(to.index).m_41619_()) {
                to.container.m_6836_(to.index, from.container.m_7407_(from.index, from.container.m_8020_(from.index).m_41613_()));
                break;
            }
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.m_5785_(player);
    }
}
