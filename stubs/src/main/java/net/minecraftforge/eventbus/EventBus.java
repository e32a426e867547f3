// Stand-in for Forge's eventbus implementation, written for this mod's host; not the real class.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.*;
import net.minecraftforge.eventbus.api.*;

/**
 * Unlike Forge's bus, this stub has no addListener, unregister or shutdown, so listeners come only
 * from register.
 */
public class EventBus implements IEventBus {
    private record Listener(Object owner, Method method, Class<?> type, EventPriority priority, boolean receiveCanceled) {}

    private final List<Listener> listeners = new ArrayList<>(); // sorted by priority, stable
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public synchronized void register(Object target) {
        if (!registered.add(target)) return; // Forge ignores a second registration of the same object
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(cls.getDeclaredMethods()));
        methods.addAll(Arrays.asList(cls.getMethods()));
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isStatic != isClass)
                throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + (isClass ? " to be static" : " to NOT be static") + " for " + target);
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take exactly one Event parameter");
            m.setAccessible(true);
            Listener l = new Listener(isClass ? null : target, m, params[0], sub.priority(), sub.receiveCanceled());
            int i = listeners.size();
            while (i > 0 && listeners.get(i - 1).priority.ordinal() > l.priority.ordinal()) i--;
            listeners.add(i, l);
        }
    }

    @Override
    public boolean post(Event event) {
        Listener[] snapshot;
        synchronized (this) { snapshot = listeners.toArray(new Listener[0]); }
        for (Listener l : snapshot) {
            if (!l.type.isInstance(event) || (event.isCanceled() && !l.receiveCanceled)) continue;
            try {
                l.method.invoke(l.owner, event);
            } catch (InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof RuntimeException r) throw r;
                if (c instanceof Error err) throw err;
                throw new RuntimeException(c);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return event.isCanceled();
    }

    /** Host-internal: drops every listener (the host restarts servers in one JVM). */
    public synchronized void clear() { listeners.clear(); registered.clear(); }
}
