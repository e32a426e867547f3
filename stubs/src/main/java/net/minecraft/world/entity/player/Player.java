// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final FoodData foodData = new FoodData();
    public final InventoryMenu f_36095_ = new InventoryMenu(inventory);
    public AbstractContainerMenu f_36096_ = f_36095_;
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level, 20.0F);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() { return profile; }
    public Inventory m_150109_() { return inventory; }
    public PlayerEnderChestContainer m_36327_() { return enderChest; }
    public FoodData m_36324_() { return foodData; }

    /** Throws the stack at the player's feet; the host prints it. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // Ignores the second argument and leaves the item at the player's position, where the
        // game's class throws it from near the eyes.
        if (stack.m_41619_()) return null;
        net.minecraft.server.Main.print("[" + profile.getName() + "] dropped " + stack);
        ItemEntity item = EntityType.ITEM.create(level);
        item.stack = stack;
        item.m_7678_(x, y, z, 0, 0);
        level.m_7967_(item);
        return item;
    }

    /** Adds points, levelling up as the game does (7 + 2L, 37 + 5(L-15), 112 + 9(L-30) points a level). */
    public void m_6756_(int points) {
        // Negative points here only push progress below zero, where the game's class takes levels
        // away.
        f_36079_ += points;
        f_36080_ += (float) points / xpNeededForNextLevel();
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * xpNeededForNextLevel();
            f_36078_++;
            f_36080_ /= xpNeededForNextLevel();
        }
    }

    private int xpNeededForNextLevel() {
        return f_36078_ >= 30 ? 112 + (f_36078_ - 30) * 9 : f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    /** Only the server player opens menus. */
    public OptionalInt m_5893_(MenuProvider provider) { return OptionalInt.empty(); }

    public void m_6915_() { f_36096_ = f_36095_; }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
