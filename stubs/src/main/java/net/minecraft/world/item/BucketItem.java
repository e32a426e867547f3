// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Fluid fluid;

    BucketItem(String path, Fluid fluid) {
        super(path, fluid == net.minecraft.world.level.material.Fluids.f_76191_ ? 16 : 1);
        this.fluid = fluid;
    }

    public Fluid getFluid() { return fluid; }
}
