/*
 * Keeps each player's numbered home locations and purchased slot count in memory and persists them
 * as pretty-printed JSON in the config directory. Each entry point calls load() first, so the file
 * is read once, lazily; changes that must persist go through save(), which writes a temporary file
 * and moves it over the real one. handle() dispatches client action codes for one slot, purchase()
 * trades inventory items for the next slot past the base four, and show() rebuilds the
 * twenty-entry list sent back to the client. Teleport cooldowns are kept only in memory.
 */
package com.galbeno.servertools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.ftb.mods.ftbessentials.util.FTBEPlayerData;

import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

final class HomeService {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("bambi-homes.json");
    /**
     * Outer key is the player's string id, inner key is a slot number from 1 to HOME_LIMIT.
     */
    private static final Map<String, Map<Integer, Home>> HOMES = new HashMap<>();
    /**
     * Highest unlocked slot per player; a missing entry means BASE_SLOTS, and limit() clamps
     * whatever is stored.
     */
    private static final Map<String, Integer> UNLOCKED = new HashMap<>();
    /**
     * The list order defines the cycle used by the icon action, wrapping from the last entry back
     * to the first.
     */
    private static final List<String> ICONS = List.of("BED", "HOUSE", "CHEST", "SWORD", "PICKAXE", "DIAMOND", "FLOWER", "PORTAL");
    /**
     * Server tick at which each player may teleport again; not part of HomeStore, so it is never
     * written to the file.
     */
    private static final Map<UUID, Integer> TELEPORT_COOLDOWNS = new HashMap<>();
    private static final int BASE_SLOTS = 4;
    private static final int HOME_LIMIT = 20;
    /**
     * 20 ticks per second times 30, so 600 ticks.
     */
    private static final int TELEPORT_COOLDOWN_TICKS = 20 * 30;
    /**
     * Read and written only inside the synchronized load() and save().
     */
    private static boolean loaded;

    /**
     * All three commands only send the home list; none of them changes stored data.
     */
    @SubscribeEvent
    public void commands(RegisterCommandsEvent event) {
        load();
        event.getDispatcher().register(Commands.m_82127_("home").executes(ctx -> { show(ctx.getSource().m_81375_()); return 1; }));
        event.getDispatcher().register(Commands.m_82127_("sethome").executes(ctx -> { show(ctx.getSource().m_81375_()); return 1; }));
        event.getDispatcher().register(Commands.m_82127_("bhome").executes(ctx -> { show(ctx.getSource().m_81375_()); return 1; }));
    }

    static void handle(ServerPlayer player, BambiNetwork.HomeAction action) {
        load();
        MinecraftServer server = player.f_8924_;
        // Actions are dropped silently unless this server check passes; show() applies the same
        // check.
        if (!server.m_6982_()) return;

        int slot = action.slot();
        // Action codes: 0 set, 1 teleport, 2 delete, 3 rename, 4 cycle icon, 5 purchase slot
        if (action.action() == 5) { purchase(player, slot); return; }
        // Purchase is handled before this range check because it targets the slot just past the
        // current limit; any other out-of-range slot only re-sends the list.
        if (slot < 1 || slot > limit(player)) { show(player); return; }
        // Creates an empty map for the player even when the action turns out to be read-only.
        Map<Integer, Home> homes = HOMES.computeIfAbsent(player.m_20149_(), ignored -> new HashMap<>());
        Home home = homes.get(slot);

        switch (action.action()) {
            case 0 -> {
                // Setting an occupied slot replaces it, so its custom name and icon reset to the
                // defaults.
                homes.put(slot, Home.from(player, "Home " + slot));
                // The new home stays in memory even when saving fails; only the message differs.
                player.m_213846_(save() ? Component.m_237113_("Home " + slot + " set.").m_130940_(ChatFormatting.GREEN)
                        : Component.m_237113_("Home " + slot + " could not be saved.").m_130940_(ChatFormatting.RED));
                show(player);
            }
            case 1 -> {
                if (home == null) return;
                int now = server.m_129921_();
                // A missing entry reads as tick 0, so a first teleport never waits.
                int readyAt = TELEPORT_COOLDOWNS.getOrDefault(player.m_20148_(), 0);
                if (readyAt > now) {
                    // Rounds up: 25 ticks left gives 1.25 and reports 2 seconds.
                    int seconds = (int) Math.ceil((readyAt - now) / 20.0D);
                    player.m_213846_(Component.m_237113_("You can teleport again in " + seconds + (seconds == 1 ? " second." : " seconds.")).m_130940_(ChatFormatting.RED));
                    return;
                }
                // Parses the dimension string stored by Home.from back into a level key; a null
                // level ends the action below.
                ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(home.dimension)));
                if (level == null) { player.m_213846_(Component.m_237113_("This home's dimension is unavailable.").m_130940_(ChatFormatting.RED)); return; }
                // Called before the move, so it sees the player's position ahead of the teleport.
                FTBEPlayerData.addTeleportHistory(player);
                player.m_8999_(level, home.x, home.y, home.z, home.yaw, home.pitch);
                // The cooldown starts only after a successful teleport, so an unavailable
                // dimension costs nothing.
                TELEPORT_COOLDOWNS.put(player.m_20148_(), now + TELEPORT_COOLDOWN_TICKS);
                player.m_213846_(Component.m_237113_("Teleported to " + home.name + ".").m_130938_(style -> style.m_178520_(0xFF9CEB)));
            }
            // The result of save() is ignored here, unlike for set and purchase.
            case 2 -> { if (home != null) { homes.remove(slot); save(); } show(player); }
            case 3 -> {
                if (home != null && !action.value().isBlank()) {
                    // Blank names are ignored; longer names are cut to 32 characters.
                    home.name = action.value().substring(0, Math.min(32, action.value().length()));
                    save();
                }
                show(player);
            }
            // An icon not in ICONS gives index -1, so (-1 + 1) % 8 selects BED; HOUSE at index 1
            // moves to CHEST.
            case 4 -> { if (home != null) { home.icon = ICONS.get((ICONS.indexOf(home.icon) + 1) % ICONS.size()); save(); } show(player); }
            default -> show(player);
        }
    }

    private static void purchase(ServerPlayer player, int slot) {
        int unlocked = limit(player);
        // Only the next slot can be bought: a player at 4 may buy 5 only, and slots up to
        // BASE_SLOTS or past HOME_LIMIT are rejected with the same message.
        if (slot != unlocked + 1 || slot <= BASE_SLOTS || slot > HOME_LIMIT) {
            player.m_213846_(Component.m_237113_("Unlock the previous home slot first.").m_130940_(ChatFormatting.RED));
            show(player);
            return;
        }
        HomePricing.Price price = HomePricing.forSlot(slot);
        // The item id from HomePricing is looked up in the minecraft namespace.
        Item payment = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", price.itemId()));
        if (payment == null) {
            player.m_213846_(Component.m_237113_("Home upgrade currency is unavailable.").m_130940_(ChatFormatting.RED));
            return;
        }

        var inventory = player.m_150109_();
        // Counts across all slots, so the price may be paid from several partial stacks.
        if (count(inventory, payment) < price.amount()) {
            player.m_213846_(Component.m_237113_("Home " + slot + " costs " + price.label() + ".").m_130940_(ChatFormatting.RED));
            return;
        }

        // Items are removed before the unlock is recorded, so a failed save can restore both the
        // old limit and the payment.
        consume(inventory, payment, price.amount());
        String playerId = player.m_20149_();
        UNLOCKED.put(playerId, slot);
        if (!save()) {
            // Roll back the unlock and refund the payment when persisting fails
            UNLOCKED.put(playerId, unlocked);
            inventory.m_36054_(new ItemStack(payment, price.amount()));
            inventory.m_6596_();
            player.m_213846_(Component.m_237113_("Home upgrade could not be saved. Your items were returned.").m_130940_(ChatFormatting.RED));
            show(player);
            return;
        }
        player.m_213846_(Component.m_237113_("Home " + slot + " unlocked for " + price.label() + ".").m_130940_(ChatFormatting.GREEN));
        show(player);
    }

    /**
     * Sums the sizes of every stack holding exactly this item across all container slots.
     */
    private static int count(Inventory inventory, Item item) {
        int count = 0;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41720_() == item) count += stack.m_41613_();
        }
        return count;
    }

    /**
     * Takes from stacks in slot order until the amount is gone; purchase() checks count() first,
     * so enough items are present.
     */
    private static void consume(Inventory inventory, Item item, int amount) {
        int remaining = amount;
        for (int i = 0; i < inventory.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (stack.m_41720_() != item) continue;
            int removed = Math.min(remaining, stack.m_41613_());
            stack.m_41774_(removed);
            remaining -= removed;
        }
        inventory.m_6596_();
    }

    static void show(ServerPlayer player) {
        MinecraftServer server = player.f_8924_;
        if (!server.m_6982_()) return;
        load();
        // The immutable empty default avoids adding an entry just for viewing the list.
        Map<Integer, Home> homes = HOMES.getOrDefault(player.m_20149_(), Map.of());
        int unlocked = limit(player);
        List<BambiNetwork.HomeEntry> entries = new ArrayList<>();
        for (int i = 1; i <= HOME_LIMIT; i++) {
            Home home = homes.get(i);
            // Slots above the unlocked count are flagged locked; empty slots get the default name
            // and the BED icon.
            entries.add(new BambiNetwork.HomeEntry(i, i > unlocked, home != null, home == null ? "Home " + i : home.name, home == null ? "BED" : home.icon));
        }
        BambiNetwork.sendHome(player, new BambiNetwork.HomeData(entries));
    }
    private static int limit(ServerPlayer player) {
        // Clamps to the range 4 to 20: a stored 25 yields 20, and a stored 2 yields 4.
        return Math.max(BASE_SLOTS, Math.min(HOME_LIMIT, UNLOCKED.getOrDefault(player.m_20149_(), BASE_SLOTS)));
    }

    private static synchronized void load() {
        if (loaded) return;
        // The flag is set only once the file is missing or read, so a file that cannot be read is
        // tried again on the next call and save() leaves it alone meanwhile.
        if (!Files.exists(FILE)) { loaded = true; return; }
        // Merges into the existing maps with putAll; any exception is swallowed and leaves the
        // flag unset.
        try (var reader = Files.newBufferedReader(FILE)) {
            HomeStore store = GSON.fromJson(reader, HomeStore.class);
            if (store != null) {
                if (store.players != null) HOMES.putAll(store.players);
                if (store.unlocked != null) UNLOCKED.putAll(store.unlocked);
            }
            loaded = true;
        } catch (Exception ignored) { }
    }

    private static synchronized boolean save() {
        // Refuses to write until load() has succeeded, so an unreadable file is not overwritten
        // with whatever is in memory.
        if (!loaded) return false;
        // Write to a temporary file first, then move it over the real one
        Path tmp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
        try {
            Files.createDirectories(FILE.getParent());
            // The writer is closed before the move, so the temporary file holds the complete JSON.
            try (var writer = Files.newBufferedWriter(tmp)) { GSON.toJson(new HomeStore(HOMES, UNLOCKED), writer); }
            try {
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException unsupported) {
                // Falls back to a plain replacing move where the file system cannot move
                // atomically.
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shape of the JSON file: the field names become its keys, and Gson fills the maps when
     * reading; both stay non-null unless the file sets them to null.
     */
    static final class HomeStore {
        Map<String, Map<Integer, Home>> players = new HashMap<>();
        Map<String, Integer> unlocked = new HashMap<>();
        HomeStore() {}
        HomeStore(Map<String, Map<Integer, Home>> players, Map<String, Integer> unlocked) { this.players = players; this.unlocked = unlocked; }
    }

    /**
     * Plain snapshot of a position and view direction, with the dimension kept as a resource
     * location string.
     */
    static final class Home {
        String name; String icon; String dimension; double x; double y; double z; float yaw; float pitch;
        static Home from(ServerPlayer player, String name) {
            // New homes always start with the BED icon.
            Home home = new Home(); home.name = name; home.icon = "BED"; home.dimension = player.m_9236_().m_46472_().m_135782_().toString();
            home.x = player.m_20185_(); home.y = player.m_20186_(); home.z = player.m_20189_(); home.yaw = player.m_146908_(); home.pitch = player.m_146909_();
            return home;
        }
    }
}
