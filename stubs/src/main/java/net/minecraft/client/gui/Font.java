// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

/** Every character is 6 px wide. */
public class Font {
    public int m_92852_(FormattedText text) { return width(text.getString()); }

    int width(String text) { return 6 * text.length(); }
}
