// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final float maxHealth;
    private float health;

    public LivingEntity(EntityType<?> type, Level level, float maxHealth) {
        super(type, level);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public float m_21223_() { return health; }
    public float m_21233_() { return maxHealth; }
    public void m_21153_(float value) { health = Math.max(0, Math.min(maxHealth, value)); }

    @Override protected void saveExtra(CompoundTag tag) { tag.m_128350_("Health", health); }
    @Override protected void loadExtra(CompoundTag tag) { if (tag.m_128441_("Health")) m_21153_(tag.getFloat("Health")); }
}
