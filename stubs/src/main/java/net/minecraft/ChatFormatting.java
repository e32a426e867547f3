// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN(0x00AA00), AQUA(0x55FFFF), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), GOLD(0xFFAA00), GRAY(0xAAAAAA),
    DARK_GRAY(0x555555), GREEN(0x55FF55), YELLOW(0xFFFF55), WHITE(0xFFFFFF), BOLD(null);

    /** The colour, or null for a format such as BOLD. Host-internal. */
    public final Integer color;

    ChatFormatting(Integer color) { this.color = color; }
}
