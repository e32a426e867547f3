// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity implements TraceableEntity {
    /** Host-internal: who lit it. */
    public LivingEntity owner;

    public PrimedTnt(EntityType<?> type, Level level) { super(type, level); }

    @Override public LivingEntity m_19749_() { return owner; }
}
