// Stand-in for Minecraft's numeric tags (ByteTag to DoubleTag in one class), written for this mod's host; not the real class.
package net.minecraft.nbt;

public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    /** id 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double; the value is converted to that type. */
    public NumericTag(int id, Number v) {
        this.id = (byte) id;
        value = switch (id) {
            case 1 -> v.byteValue(); case 2 -> v.shortValue(); case 3 -> v.intValue();
            case 4 -> v.longValue(); case 5 -> v.floatValue(); case 6 -> v.doubleValue();
            default -> throw new IllegalArgumentException("Not a numeric tag type: " + id);
        };
    }
    public Number getAsNumber() { return value; }
    @Override public byte getId() { return id; }
    @Override public Tag copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return value + (id == 3 ? "" : "bs?Lfd".substring(id - 1, id)); }
}
