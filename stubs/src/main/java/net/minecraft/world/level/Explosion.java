// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Entity exploder;
    private final Vec3 position;
    private final List<BlockPos> toBlow;

    /** Host-internal: an explosion at a position, by an entity or none, and the blocks it breaks. */
    public Explosion(Entity exploder, double x, double y, double z, List<BlockPos> toBlow) {
        this.exploder = exploder;
        this.position = new Vec3(x, y, z);
        this.toBlow = toBlow;
    }

    /** The living entity behind it: a primed TNT's owner, or the exploder itself when living. */
    public LivingEntity m_252906_() {
        if (exploder instanceof PrimedTnt tnt) return tnt.m_19749_();
        return exploder instanceof LivingEntity living ? living : null;
    }

    public Entity getExploder() { return exploder; }
    public Vec3 getPosition() { return position; }

    /** Host-internal. */
    public List<BlockPos> getToBlow() { return toBlow; }
}
