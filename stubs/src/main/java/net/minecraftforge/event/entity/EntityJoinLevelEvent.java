// Stand-in for Forge's EntityJoinLevelEvent, written for this mod's host; not the real class.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Unlike Forge's version, which extends EntityEvent, this stub extends Event directly.
 */
@Cancelable
public class EntityJoinLevelEvent extends Event {
    private final Entity entity;
    private final Level level;
    private final boolean loadedFromDisk;
    public EntityJoinLevelEvent(Entity entity, Level level) { this(entity, level, false); }
    public EntityJoinLevelEvent(Entity entity, Level level, boolean loadedFromDisk) { this.entity = entity; this.level = level; this.loadedFromDisk = loadedFromDisk; }
    public boolean loadedFromDisk() { return loadedFromDisk; }
    public Entity getEntity() { return entity; }
    public Level getLevel() { return level; }
}
