// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        try {
            Item item = Items.byId(tag.getString("id"));
            ItemStack stack = new ItemStack(item, tag.m_128445_("Count"));
            // The game loads "tag" only when it holds a compound; this stub checks just that the
            // key exists.
            if (tag.m_128441_("tag")) stack.tag = tag.getCompound("tag").copy();
            return stack.m_41619_() ? f_41583_ : stack;
        } catch (RuntimeException e) {
            return f_41583_;
        }
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", item.getId().toString());
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.copy());
        return out;
    }

    public boolean m_41619_() { return this == f_41583_ || item == Items.AIR || count <= 0; }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41774_(int amount) { count -= amount; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128441_(key)) root.m_128365_(key, new CompoundTag());
        return root.getCompound(key);
    }

    /**
     * The game removes display.Name when the name is null; this stub has no such case and hands
     * null to the serializer.
     */
    public ItemStack m_41714_(Component name) {
        m_41698_("display").m_128365_("Name", StringTag.m_129297_(Component.Serializer.m_130703_(name)));
        return this;
    }

    /** Host-internal: the custom name's plain text, or null. */
    public String customName() {
        if (tag == null || !tag.getCompound("display").m_128441_("Name")) return null;
        return Component.Serializer.plainText(tag.getCompound("display").getString("Name"));
    }

    /** Host-internal. */
    public void setCount(int count) { this.count = count; }
    public int getMaxStackSize() { return item.getMaxStackSize(); }
    public CompoundTag getTag() { return tag; }

    /** Both empty, or the same count, item and tag. */
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        return a.m_41613_() == b.m_41613_() && isSameItemSameTags(a, b);
    }

    /** Host-internal: same item and the same tag, so the two stacks may merge. */
    public static boolean isSameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag);
    }

    /** Host-internal: "5x minecraft:diamond" with a custom name in quotes. */
    @Override
    public String toString() {
        String name = customName();
        return m_41613_() + "x " + m_41720_().getId() + (name == null ? "" : " \"" + name + "\"");
    }
}
