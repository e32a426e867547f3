// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Container slots: 0-35 main (0-8 hotbar), 36-39 armour (feet first), 40 offhand. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.f_41583_);
    public int f_35977_;
    /** Host-internal. */
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    private NonNullList<ItemStack> part(int slot) { return slot < 36 ? f_35974_ : slot < 40 ? f_35975_ : f_35976_; }
    private int index(int slot) { return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40; }

    @Override public int m_6643_() { return 41; }
    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < 41 ? part(slot).get(index(slot)) : ItemStack.f_41583_; }
    /**
     * A slot above 40 throws here, where the game's class ignores it.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { part(slot).set(index(slot), stack); }

    @Override public void m_6211_() { for (List<ItemStack> list : List.of(f_35974_, f_35975_, f_35976_)) list.replaceAll(s -> ItemStack.f_41583_); }
    /**
     * Broadcasts the player's inventory menu instead of counting a change, as the game's class
     * does.
     */
    @Override public void m_6596_() { player.f_36095_.m_38946_(); }

    /** Merges into matching main-inventory stacks, then fills empty ones; false if some did not fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Scans only slots 0-35 in order, where the game's class first tries the selected hotbar
        // slot and the offhand and puts damaged items straight into a free slot.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
                ItemStack here = f_35974_.get(i);
                if (pass == 0 && !here.m_41619_() && ItemStack.isSameItemSameTags(here, stack)) {
                    int moved = Math.min(stack.m_41613_(), here.getMaxStackSize() - here.m_41613_());
                    here.setCount(here.m_41613_() + moved);
                    stack.m_41774_(moved);
                } else if (pass == 1 && here.m_41619_()) {
                    ItemStack put = stack.m_41777_();
                    put.setCount(Math.min(stack.m_41613_(), stack.getMaxStackSize()));
                    f_35974_.set(i, put);
                    stack.m_41774_(put.m_41613_());
                }
            }
        }
        return stack.m_41619_();
    }

    public ListTag m_36026_(ListTag out) {
        for (int i = 0; i < 41; i++) {
            if (m_8020_(i).m_41619_()) continue;
            CompoundTag tag = new CompoundTag();
            tag.m_128344_("Slot", (byte) (i < 36 ? i : i < 40 ? 100 + i - 36 : 150));
            out.add(m_8020_(i).m_41739_(tag));
        }
        return out;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (Tag t : list) {
            CompoundTag tag = (CompoundTag) t;
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (slot < 36) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, stack);
            else if (slot == 150) f_35976_.set(0, stack);
        }
    }
}
