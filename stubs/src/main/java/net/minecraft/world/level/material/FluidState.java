// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    /** Host-internal. */
    public FluidState(Fluid type) { this.type = type; }

    public boolean m_76178_() { return type == Fluids.f_76191_; }
    public Fluid m_76152_() { return type; }
}
