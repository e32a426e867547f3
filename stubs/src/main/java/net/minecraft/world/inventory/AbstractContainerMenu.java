// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** Host-internal: the menu's id, its slots, the stack on the cursor and what was last synced. */
    public final int containerId;
    public final List<Slot> slots = new ArrayList<>();
    public ItemStack carried = ItemStack.f_41583_;
    public final List<ItemStack> synced = new ArrayList<>();

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    /** Copies every slot, as the game sends changed slots to the client. */
    public void m_38946_() {
        synced.clear();
        for (Slot slot : slots) synced.add(slot.container.m_8020_(slot.index).m_41777_());
    }

    /** QUICK_MOVE: shift-click, see m_7648_. Any other type is a left click with PICKUP: pick up, put down, merge or swap with the cursor stack. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        if (type == ClickType.QUICK_MOVE) {
            m_7648_(player, slotId);
            m_38946_();
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack inSlot = slot.container.m_8020_(slot.index);
        if (carried.m_41619_()) {
            carried = slot.container.m_7407_(slot.index, inSlot.m_41613_());
        } else if (slot.container.m_7013_(slot.index, carried)) {
            if (inSlot.m_41619_()) {
                slot.container.m_6836_(slot.index, carried);
                carried = ItemStack.f_41583_;
            } else if (ItemStack.isSameItemSameTags(inSlot, carried)) {
                int moved = Math.min(carried.m_41613_(), inSlot.getMaxStackSize() - inSlot.m_41613_());
                inSlot.setCount(inSlot.m_41613_() + moved);
                carried.m_41774_(moved);
                if (carried.m_41619_()) carried = ItemStack.f_41583_;
                slot.container.m_6596_();
            } else {
                slot.container.m_6836_(slot.index, carried);
                carried = inSlot;
            }
        }
        m_38946_();
    }

    /** quickMoveStack: moves the slot's stack elsewhere; nothing here. */
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }

    /** Host-internal: the menu closes; the cursor stack goes back to the player (or drops). */
    public void removed(Player player) {
        if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
        carried = ItemStack.f_41583_;
    }
}
