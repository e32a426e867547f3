// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;

/** Drawn text is printed as a [client] line; fills are counted and blitted textures recorded. */
public class GuiGraphics {
    private int fills;
    private final List<ResourceLocation> blits = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) { if (x2 != x1 && y2 != y1) fills++; }

    public int m_280614_(Font font, Component text, int x, int y, int rgb, boolean shadow) { return m_280488_(font, text.getString(), x, y, rgb); }

    public int m_280488_(Font font, String text, int x, int y, int rgb) {
        print(text);
        return x + font.width(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int rgb) { m_280488_(font, text.getString(), x - font.m_92852_(text) / 2, y, rgb); }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { blits.add(texture); }

    /** Host-internal: prints one line of what the client shows. */
    public void print(String text) { Main.print("[client] " + text); }

    /** Host-internal. */
    public int fills() { return fills; }

    /** Host-internal: the textures blitted, in order. */
    public List<ResourceLocation> blits() { return blits; }
}
