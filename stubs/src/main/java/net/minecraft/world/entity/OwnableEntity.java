// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public interface OwnableEntity {
    /** Host-internal: the owner's UUID, or null. */
    UUID getOwnerUUID();

    /** Host-internal. */
    net.minecraft.world.level.Level level();

    /** The owner, while it is an entity in this level. */
    default LivingEntity m_269323_() {
        UUID id = getOwnerUUID();
        return id != null && level() instanceof ServerLevel level && level.m_8791_(id) instanceof LivingEntity owner ? owner : null;
    }
}
