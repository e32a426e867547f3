// Stand-in for FML's DistExecutor, written for this mod's host; not the real class.
package net.minecraftforge.fml;

import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** The host is a dedicated server with one client in the same process, so both sides are present. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) { toRun.get().run(); }
}
