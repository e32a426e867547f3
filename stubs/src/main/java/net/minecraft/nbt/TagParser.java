// Stand-in for Minecraft's TagParser (SNBT reader), written for this mod's host; not the real class.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final StringReader reader;

    private TagParser(String text) { reader = new StringReader(text); }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        p.reader.skipWhitespace();
        CompoundTag tag = p.compound();
        p.reader.skipWhitespace();
        if (p.reader.canRead()) throw p.reader.error("Unexpected trailing data");
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        reader.skipWhitespace();
        char c = reader.canRead() ? reader.peek() : ' ';
        return c == '{' ? compound() : c == '[' ? list() : atQuote() ? StringTag.m_129297_(quoted()) : scalar(unquoted());
    }

    private CompoundTag compound() throws CommandSyntaxException {
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        for (boolean first = true; more('}', first); first = false) {
            String key = atQuote() ? quoted() : unquoted();
            reader.skipWhitespace();
            reader.expect(':');
            tag.m_128365_(key, value());
        }
        return tag;
    }

    /**
     * Typed arrays are not read here: "[I;1,2]" fails at the ';', while the game's parser returns
     * an int array.
     */
    private ListTag list() throws CommandSyntaxException {
        reader.expect('[');
        ListTag list = new ListTag();
        for (boolean first = true; more(']', first); first = false) {
            int at = reader.getCursor();
            Tag t = value();
            if (!list.isEmpty() && t.getId() != list.getElementType()) {
                reader.setCursor(at);
                throw reader.error("Can't insert tag of type " + t.getId() + " into list of " + list.getElementType());
            }
            list.add(t);
        }
        return list;
    }

    // Before each entry: false (closing char consumed) at the end, else skips the ',' that must follow an entry.
    private boolean more(char close, boolean first) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() == close) { reader.expect(close); return false; }
        if (!first) { reader.expect(','); reader.skipWhitespace(); }
        return true;
    }

    private boolean atQuote() { return reader.canRead() && (reader.peek() == '"' || reader.peek() == '\''); }

    private String quoted() throws CommandSyntaxException {
        char q = reader.read();
        StringBuilder sb = new StringBuilder();
        while (reader.canRead()) {
            char c = reader.read();
            if (c == q) return sb.toString();
            if (c == '\\' && reader.canRead() && (reader.peek() == q || reader.peek() == '\\')) c = reader.read();
            else if (c == '\\') throw reader.error("Invalid escape sequence in quoted string");
            sb.append(c);
        }
        throw reader.error("Unclosed quoted string");
    }

    private String unquoted() throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && String.valueOf(reader.peek()).matches("[A-Za-z0-9._+-]")) reader.skip();
        if (reader.getCursor() == start) throw reader.error("Expected value");
        return reader.getString().substring(start, reader.getCursor());
    }

    // A number by its suffix (none: int, or double with '.' or 'e'); true/false are bytes; else a string.
    private static Tag scalar(String s) {
        String n = s.substring(0, s.length() - 1);
        int id = "bs lfd".indexOf(Character.toLowerCase(s.charAt(s.length() - 1))) + 1;
        if (id == 0) {
            n = s;
            // These patterns accept more than the game's. "007" is an int and "1e5" a double here,
            // where the game reads both as strings.
            id = s.matches("[-+]?[0-9]+") ? 3 : s.matches("(?i)[-+]?([0-9]+[.]?[0-9]*|[.][0-9]+)(e[-+]?[0-9]+)?") ? 6 : 0;
        }
        try {
            switch (id) {
                case 1: return new NumericTag(1, Byte.parseByte(n));
                case 2: return new NumericTag(2, Short.parseShort(n));
                case 3: return new NumericTag(3, Integer.parseInt(n));
                case 4: return new NumericTag(4, Long.parseLong(n));
                case 5: return new NumericTag(5, Float.parseFloat(n));
                case 6: return new NumericTag(6, Double.parseDouble(n));
                default:
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        // Only lowercase true and false become bytes here. The game accepts them in any case, so
        // "TRUE" is a string only in this stub.
        return s.equals("true") || s.equals("false") ? new NumericTag(1, s.equals("true") ? 1 : 0) : StringTag.m_129297_(s);
    }
}
