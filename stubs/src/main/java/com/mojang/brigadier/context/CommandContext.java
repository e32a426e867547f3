// Stand-in for brigadier's CommandContext, written for this mod's host; not the real class.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) { this.source = source; }
    public S getSource() { return source; }
    /** Stores a parsed argument; null removes it. */
    public void putArgument(String name, Object value) {
        if (value == null) arguments.remove(name); else arguments.put(name, value);
    }
    public <V> V getArgument(String name, Class<V> clazz) {
        Object v = arguments.get(name);
        if (!clazz.isInstance(v)) throw new IllegalArgumentException("No " + clazz.getSimpleName() + " argument '" + name + "' on this command");
        return clazz.cast(v);
    }
}
