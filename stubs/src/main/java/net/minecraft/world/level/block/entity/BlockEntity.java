// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's block entity: 27 slots, saved as an Items list with Slot bytes. */
public class BlockEntity {
    private final BlockState state;
    private final BlockPos pos;
    /** Host-internal: the chest's contents. */
    public final SimpleContainer items = new SimpleContainer(27);
    private boolean changed;

    public BlockEntity(BlockState state, BlockPos pos) {
        this.state = state;
        this.pos = pos.m_7949_();
    }

    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", state.getBlock().getId().toString());
        tag.m_128405_("x", pos.m_123341_());
        tag.m_128405_("y", pos.m_123342_());
        tag.m_128405_("z", pos.m_123343_());
        ListTag list = new ListTag();
        for (int i = 0; i < items.m_6643_(); i++) {
            if (items.m_8020_(i).m_41619_()) continue;
            CompoundTag item = new CompoundTag();
            item.m_128344_("Slot", (byte) i);
            list.add(items.m_8020_(i).m_41739_(item));
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    public void m_142466_(CompoundTag tag) {
        items.m_6211_();
        for (Tag t : tag.m_128437_("Items", 10)) {
            CompoundTag item = (CompoundTag) t;
            int slot = item.m_128445_("Slot") & 255;
            if (slot < items.m_6643_()) items.m_6836_(slot, ItemStack.m_41712_(item));
        }
    }

    public void m_6596_() { changed = true; }

    /** Host-internal: whether setChanged was called since the chunk was last saved. */
    public boolean isChanged() { return changed; }
}
