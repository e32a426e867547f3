// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** Host-internal: the stack lying on the ground. */
    public ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<?> type, Level level) { super(type, level); }

    @Override protected void saveExtra(CompoundTag tag) { tag.m_128365_("Item", stack.m_41739_(new CompoundTag())); }
    @Override protected void loadExtra(CompoundTag tag) { stack = ItemStack.m_41712_(tag.getCompound("Item")); }
}
