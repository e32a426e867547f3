package com.galbeno.servertools;

/**
 * What each bought home slot costs. Slots 1-4 are free; 5-8 take diamonds, 9-14 diamond blocks
 * and 15-20 netherite ingots, more for each later slot.
 */
final class HomePricing {
    record Price(String itemId, int amount, String label) {}

    private HomePricing() {}

    static Price forSlot(int slot) {
        if (slot <= 8) return price("diamond", (slot - 4) * 8, "diamond", "diamonds");
        if (slot <= 14) return price("diamond_block", (slot - 8) * 2, "diamond block", "diamond blocks");
        return price("netherite_ingot", slot - 14, "netherite ingot", "netherite ingots");
    }

    private static Price price(String itemId, int amount, String one, String many) {
        return new Price(itemId, amount, amount + " " + (amount == 1 ? one : many));
    }
}
