// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>(1);
    public static final MenuType<ChestMenu> f_39959_ = new MenuType<>(3);
    public static final MenuType<ChestMenu> f_39960_ = new MenuType<>(4);
    public static final MenuType<ChestMenu> f_39961_ = new MenuType<>(5);
    public static final MenuType<ChestMenu> f_39962_ = new MenuType<>(6);
    /** Host-internal: the chest rows this type shows. */
    public final int rows;

    private MenuType(int rows) { this.rows = rows; }
}
