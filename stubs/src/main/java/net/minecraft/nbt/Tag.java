// Stand-in for Minecraft's Tag, written for this mod's host; not the real class.
package net.minecraft.nbt;

public interface Tag {
    /** Type id: 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound. */
    byte getId();
    Tag copy();
}
