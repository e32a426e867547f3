// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null);
    final Integer color;
    final Boolean bold;
    final Boolean italic;
    final ClickEvent clickEvent;
    final HoverEvent hoverEvent;

    private Style(Integer color, Boolean bold, Boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_178520_(int rgb) { return new Style(rgb, bold, italic, clickEvent, hoverEvent); }
    public Style m_131140_(ChatFormatting format) { return format.color == null ? this : m_178520_(format.color); }
    public Style m_131136_(Boolean value) { return new Style(color, value, italic, clickEvent, hoverEvent); }
    public Style m_131155_(Boolean value) { return new Style(color, bold, value, clickEvent, hoverEvent); }
    public Style m_131142_(ClickEvent event) { return new Style(color, bold, italic, event, hoverEvent); }
    public Style m_131144_(HoverEvent event) { return new Style(color, bold, italic, clickEvent, event); }

    /** Host-internal: applies a colour or a format code. */
    Style with(ChatFormatting format) { return format == ChatFormatting.BOLD ? m_131136_(true) : m_131140_(format); }
}
