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
    private static final Map<String, Map<Integer, Home>> HOMES = new HashMap<>();
    private static final Map<String, Integer> UNLOCKED = new HashMap<>();
    private static final List<String> ICONS = List.of("BED", "HOUSE", "CHEST", "SWORD", "PICKAXE", "DIAMOND", "FLOWER", "PORTAL");
    private static final Map<UUID, Integer> TELEPORT_COOLDOWNS = new HashMap<>();
    private static final int BASE_SLOTS = 4;
    private static final int HOME_LIMIT = 20;
    /**
     * 600 ticks, which is 30 seconds at 20 ticks per second.
     */
    private static final int TELEPORT_COOLDOWN_TICKS = 20 * 30;
    private static boolean loaded;

    @SubscribeEvent
    public void commands(RegisterCommandsEvent event) {
        load();
        event.getDispatcher().register(Commands.literal("home").executes(ctx -> { show(ctx.getSource().getPlayerOrException()); return 1; }));
        event.getDispatcher().register(Commands.literal("sethome").executes(ctx -> { show(ctx.getSource().getPlayerOrException()); return 1; }));
        event.getDispatcher().register(Commands.literal("bhome").executes(ctx -> { show(ctx.getSource().getPlayerOrException()); return 1; }));
    }

    static void handle(ServerPlayer player, BambiNetwork.HomeAction action) {
        load();
        MinecraftServer server = player.server;
        // Home actions are only handled on a dedicated server.
        if (!server.isDedicatedServer()) return;

        int slot = action.slot();
        // Action codes: 0 set, 1 teleport, 2 delete, 3 rename, 4 cycle icon, 5 purchase slot
        if (action.action() == 5) { purchase(player, slot); return; }
        // Slots outside 1..limit only refresh the screen; purchase is handled above because it
        // targets a slot beyond the limit.
        if (slot < 1 || slot > limit(player)) { show(player); return; }
        Map<Integer, Home> homes = HOMES.computeIfAbsent(player.getStringUUID(), ignored -> new HashMap<>());
        Home home = homes.get(slot);

        switch (action.action()) {
            case 0 -> {
                homes.put(slot, Home.from(player, "Home " + slot));
                save();
                player.sendSystemMessage(Component.literal("Home " + slot + " set.").withStyle(ChatFormatting.GREEN));
                show(player);
            }
            case 1 -> {
                if (home == null) return;
                int now = server.getTickCount();
                int readyAt = TELEPORT_COOLDOWNS.getOrDefault(player.getUUID(), 0);
                if (readyAt > now) {
                    // Ticks run at 20 per second and round up, so 21 ticks left reads as 2
                    // seconds, never 0.
                    int seconds = (int) Math.ceil((readyAt - now) / 20.0D);
                    player.sendSystemMessage(Component.literal("You can teleport again in " + seconds + (seconds == 1 ? " second." : " seconds.")).withStyle(ChatFormatting.RED));
                    return;
                }
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(home.dimension)));
                if (level == null) { player.sendSystemMessage(Component.literal("This home's dimension is unavailable.").withStyle(ChatFormatting.RED)); return; }
                FTBEPlayerData.addTeleportHistory(player);
                player.teleportTo(level, home.x, home.y, home.z, home.yaw, home.pitch);
                // The cooldown only starts after a teleport; an empty slot or a missing dimension
                // does not start it. It is held only in memory, keyed on the server tick count.
                TELEPORT_COOLDOWNS.put(player.getUUID(), now + TELEPORT_COOLDOWN_TICKS);
                player.sendSystemMessage(Component.literal("Teleported to " + home.name + ".").withStyle(style -> style.withColor(0xFF9CEB)));
            }
            case 2 -> { if (home != null) { homes.remove(slot); save(); } show(player); }
            case 3 -> {
                if (home != null && !action.value().isBlank()) {
                    // Blank names are ignored and longer names are cut to 32 characters.
                    home.name = action.value().substring(0, Math.min(32, action.value().length()));
                    save();
                }
                show(player);
            }
            // An icon not in ICONS gives index -1, so it becomes BED; PORTAL wraps round to BED as
            // well.
            case 4 -> { if (home != null) { home.icon = ICONS.get((ICONS.indexOf(home.icon) + 1) % ICONS.size()); save(); } show(player); }
            default -> show(player);
        }
    }

    private static void purchase(ServerPlayer player, int slot) {
        int unlocked = limit(player);
        // Only the next slot can be bought: with 4 unlocked, only slot 5 passes, and nothing above
        // 20 is ever sold.
        if (slot != unlocked + 1 || slot <= BASE_SLOTS || slot > HOME_LIMIT) {
            player.sendSystemMessage(Component.literal("Unlock the previous home slot first.").withStyle(ChatFormatting.RED));
            show(player);
            return;
        }
        HomePricing.Price price = HomePricing.forSlot(slot);
        Item payment = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", price.itemId()));
        if (payment == null) {
            player.sendSystemMessage(Component.literal("Home upgrade currency is unavailable.").withStyle(ChatFormatting.RED));
            return;
        }

        var inventory = player.getInventory();
        // Checking the total first means consume always removes the full amount and never leaves a
        // partial payment.
        if (count(inventory, payment) < price.amount()) {
            player.sendSystemMessage(Component.literal("Home " + slot + " costs " + price.label() + ".").withStyle(ChatFormatting.RED));
            return;
        }

        consume(inventory, payment, price.amount());
        String playerId = player.getStringUUID();
        // The unlock goes into the map before saving so the written file includes it; the old
        // count stays in unlocked for the rollback.
        UNLOCKED.put(playerId, slot);
        if (!save()) {
            // Roll back the unlock and refund the payment when persisting fails
            UNLOCKED.put(playerId, unlocked);
            inventory.add(new ItemStack(payment, price.amount()));
            inventory.setChanged();
            player.sendSystemMessage(Component.literal("Home upgrade could not be saved. Your items were returned.").withStyle(ChatFormatting.RED));
            show(player);
            return;
        }
        player.sendSystemMessage(Component.literal("Home " + slot + " unlocked for " + price.label() + ".").withStyle(ChatFormatting.GREEN));
        show(player);
    }

    private static int count(Inventory inventory, Item item) {
        int count = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() == item) count += stack.getCount();
        }
        return count;
    }

    private static void consume(Inventory inventory, Item item, int amount) {
        int remaining = amount;
        for (int i = 0; i < inventory.getContainerSize() && remaining > 0; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.getItem() != item) continue;
            int removed = Math.min(remaining, stack.getCount());
            stack.shrink(removed);
            remaining -= removed;
        }
        inventory.setChanged();
    }

    static void show(ServerPlayer player) {
        MinecraftServer server = player.server;
        if (!server.isDedicatedServer()) return;
        load();
        Map<Integer, Home> homes = HOMES.getOrDefault(player.getStringUUID(), Map.of());
        int unlocked = limit(player);
        List<BambiNetwork.HomeEntry> entries = new ArrayList<>();
        for (int i = 1; i <= HOME_LIMIT; i++) {
            Home home = homes.get(i);
            // All 20 slots are always sent; those above the unlocked count are flagged as locked,
            // and empty slots get a default name and BED.
            entries.add(new BambiNetwork.HomeEntry(i, i > unlocked, home != null, home == null ? "Home " + i : home.name, home == null ? "BED" : home.icon));
        }
        BambiNetwork.sendHome(player, new BambiNetwork.HomeData(entries));
    }
    private static int limit(ServerPlayer player) {
        // Clamps the stored unlock count into 4..20, so a missing entry gives 4, a stored 2 reads
        // as 4 and a stored 25 as 20.
        return Math.max(BASE_SLOTS, Math.min(HOME_LIMIT, UNLOCKED.getOrDefault(player.getStringUUID(), BASE_SLOTS)));
    }

    private static synchronized void load() {
        if (loaded) return;
        // The flag is set before reading, so load runs at most once per process, even when the
        // file is missing or cannot be read.
        loaded = true;
        if (!Files.exists(FILE)) return;
        try (var reader = Files.newBufferedReader(FILE)) {
            HomeStore store = GSON.fromJson(reader, HomeStore.class);
            if (store != null) {
                if (store.players != null) HOMES.putAll(store.players);
                if (store.unlocked != null) UNLOCKED.putAll(store.unlocked);
            }
        } catch (Exception e) { BambiServerTools.class.getName(); }
    }

    private static synchronized boolean save() {
        // Write to a temporary file first, then move it over the real one
        Path tmp = FILE.resolveSibling(FILE.getFileName() + ".tmp");
        try {
            Files.createDirectories(FILE.getParent());
            try (var writer = Files.newBufferedWriter(tmp)) { GSON.toJson(new HomeStore(HOMES, UNLOCKED), writer); }
            try {
                // Writing to the temporary file first means the real file is only replaced once
                // the whole JSON has been written; the fallback move is not atomic.
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException unsupported) {
                Files.move(tmp, FILE, StandardCopyOption.REPLACE_EXISTING);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * JSON shape of the save file, keyed by player UUID string; the empty constructor is the one
     * Gson uses when reading.
     */
    static final class HomeStore {
        Map<String, Map<Integer, Home>> players = new HashMap<>();
        Map<String, Integer> unlocked = new HashMap<>();
        HomeStore() {}
        HomeStore(Map<String, Map<Integer, Home>> players, Map<String, Integer> unlocked) { this.players = players; this.unlocked = unlocked; }
    }

    static final class Home {
        /**
         * The dimension is stored as a resource location string and looked up again when
         * teleporting.
         */
        String name; String icon; String dimension; double x; double y; double z; float yaw; float pitch;
        static Home from(ServerPlayer player, String name) {
            Home home = new Home(); home.name = name; home.icon = "BED"; home.dimension = player.level().dimension().location().toString();
            home.x = player.getX(); home.y = player.getY(); home.z = player.getZ(); home.yaw = player.getYRot(); home.pitch = player.getXRot();
            return home;
        }
    }
}
