// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.network.chat;

public interface FormattedText {
    /** Host-internal: the plain text, without styles. */
    String getString();
}
