// Stand-in for the game's FriendlyByteBuf (no netty: a growable byte array with a read index), written for this mod's host; not the real class.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private byte[] data = new byte[64];
    private int writeIndex, readIndex;

    private void put(int b) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeIndex++] = (byte) b;
    }
    private int get() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("readerIndex(" + readIndex + ") exceeds writerIndex(" + writeIndex + ")");
        return data[readIndex++] & 0xFF;
    }
    private void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) { put((v & 0x7F) | 0x80); v >>>= 7; }
        put(v);
    }
    private int readVarInt() {
        int v = 0, shift = 0, b;
        do {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            b = get(); v |= (b & 0x7F) << shift; shift += 7;
        } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf writeInt(int v) { put(v >>> 24); put(v >>> 16); put(v >>> 8); put(v); return this; }
    public int readInt() { return get() << 24 | get() << 16 | get() << 8 | get(); }
    public FriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0); return this; }
    public boolean readBoolean() { return get() != 0; }

    /** writeUtf: varint byte length, then UTF-8. */
    public FriendlyByteBuf m_130070_(String s) {
        // The game's writeUtf throws EncoderException and also rejects strings whose UTF-8 bytes
        // exceed three times the limit; this stub throws IllegalArgumentException and checks the
        // character count only.
        if (s.length() > MAX_STRING_LENGTH) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + MAX_STRING_LENGTH + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        for (byte b : bytes) put(b);
        return this;
    }

    /** readUtf */
    public String m_130277_() {
        int len = readVarInt();
        // The game throws DecoderException for these length checks; this stub throws
        // IllegalStateException.
        if (len < 0 || len > MAX_STRING_LENGTH * 3) throw new IllegalStateException("The received encoded string buffer length is invalid: " + len);
        if (len > writeIndex - readIndex) throw new IndexOutOfBoundsException("String of " + len + " bytes exceeds the readable bytes");
        String s = new String(data, readIndex, len, StandardCharsets.UTF_8);
        readIndex += len;
        if (s.length() > MAX_STRING_LENGTH) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + MAX_STRING_LENGTH + ")");
        return s;
    }
}
