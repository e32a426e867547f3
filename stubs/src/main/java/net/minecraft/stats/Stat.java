// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.stats;

public final class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    @Override public boolean equals(Object o) { return o instanceof Stat<?> s && s.type == type && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
}
