// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity implements OwnableEntity {
    /** Host-internal. */
    public UUID owner;

    public TamableAnimal(EntityType<?> type, Level level) { super(type, level, 8.0F); }

    @Override public UUID getOwnerUUID() { return owner; }
    @Override public Level level() { return level; }

    @Override protected void saveExtra(CompoundTag tag) { super.saveExtra(tag); if (owner != null) tag.m_128359_("Owner", owner.toString()); }
    @Override protected void loadExtra(CompoundTag tag) { super.loadExtra(tag); if (tag.m_128441_("Owner")) owner = UUID.fromString(tag.getString("Owner")); }
}
