// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

/**
 * Returns plain text, whereas the game's MutableComponent prints a debug form with contents,
 * siblings and style.
 */
public class MutableComponent implements Component {
    final String text;
    final List<Component> siblings = new ArrayList<>();
    Style style = Style.EMPTY;

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130938_(UnaryOperator<Style> change) { style = change.apply(style); return this; }

    public MutableComponent m_130940_(ChatFormatting format) { style = style.with(format); return this; }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting format : formats) style = style.with(format);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    @Override public String toString() { return getString(); }
}
