// Stand-in for brigadier's StringReader, written for this mod's host; not the real class.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead(int length) { return cursor + length <= string.length(); }
    public boolean canRead() { return canRead(1); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }
    public void skipWhitespace() { while (canRead() && Character.isWhitespace(peek())) cursor++; }
    /** Reads up to the next space or the end. */
    public String readWord() {
        // Brigadier has no readWord; its readUnquotedString also stops at any character other than
        // letters, digits and _-.+.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }
    public CommandSyntaxException error(String message) { return new CommandSyntaxException(message, string, cursor); }
    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || peek() != c) throw error("Expected '" + c + "'");
        cursor++;
    }
}
