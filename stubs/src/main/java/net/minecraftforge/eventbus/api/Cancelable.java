// Stand-in for Forge's eventbus @Cancelable, written for this mod's host; not the real class.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

// @Inherited: a subclass of a cancelable event is cancelable too, as in Forge.
@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE) @Inherited
public @interface Cancelable {}
