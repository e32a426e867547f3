// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity implements CommandSource {
    private final EntityType<?> type;
    private UUID uuid = UUID.randomUUID();
    /** Host-internal: where the entity is, and whether it was removed. */
    public Level level;
    public double x, y, z;
    public float yRot, xRot;
    public boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public UUID m_20148_() { return uuid; }
    public String m_20149_() { return uuid.toString(); }
    public void m_20084_(UUID id) { uuid = id; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x; this.y = y; this.z = z; this.yRot = yRot; this.xRot = xRot;
    }

    /** Removes the entity from its level. */
    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** Writes the id and the entity's data; false for a removed entity. */
    public boolean m_20223_(CompoundTag tag) {
        if (removed) return false;
        tag.m_128359_("id", EntityType.m_20613_(type).toString());
        tag.m_128359_("UUID", uuid.toString());
        tag.putDouble("X", x); tag.putDouble("Y", y); tag.putDouble("Z", z);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        saveExtra(tag);
        return true;
    }

    /** Host-internal: reads what m_20223_ wrote. */
    public void load(CompoundTag tag) {
        if (tag.m_128441_("UUID")) uuid = UUID.fromString(tag.getString("UUID"));
        m_7678_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        loadExtra(tag);
    }

    protected void saveExtra(CompoundTag tag) {}

    protected void loadExtra(CompoundTag tag) {}

    /** Entities other than players ignore system messages, as in the game. */
    @Override public void m_213846_(Component message) {}
}
