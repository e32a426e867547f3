// Stand-in for Forge's PlayerInteractEvent, written for this mod's host; not the real class.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    private final Direction face;
    private final ItemStack stack;

    protected PlayerInteractEvent(Player player, BlockPos pos, Direction face, ItemStack stack) {
        super(player); this.pos = pos; this.face = face; this.stack = stack;
    }
    public Level getLevel() { return getEntity().m_9236_(); }
    public BlockPos getPos() { return pos; }
    public Direction getFace() { return face; } // null for item use
    public ItemStack getItemStack() { return stack; }

    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, BlockPos pos, Direction face, ItemStack stack) { super(player, pos, face, stack); }
    }

    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        // As in Forge, the position is the player's own block position and there is no face.
        public RightClickItem(Player player, ItemStack stack) { super(player, player.m_20183_(), null, stack); }
    }
}
