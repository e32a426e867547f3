// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;

    Fluid(String name) { this.name = name; }

    /** Flowing and source variants are one Fluid here, so the same fluid is the same object. */
    public boolean m_6212_(Fluid other) { return this == other; }

    @Override public String toString() { return name; }
}
