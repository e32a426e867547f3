package com.galbeno.servertools;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/**
 * A display container: players can neither take nor place items, only forceSet and clearForced
 * change it.
 */
final class LockedContainer extends SimpleContainer {
    LockedContainer(int size) {
        super(size);
    }

    void forceSet(int slot, ItemStack stack) {
        super.m_6836_(slot, stack);
    }

    void clearForced() {
        super.m_6211_();
    }

    /**
     * removeItem: nothing can be taken out.
     */
    @Override
    public ItemStack m_7407_(int slot, int count) {
        return ItemStack.f_41583_;
    }

    /**
     * canPlaceItem: nothing can be put in or swapped.
     */
    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return false;
    }
}
