// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.client;

public class Options {
    /** hideGui (F1). */
    public boolean f_92062_;
}
