// Stand-in for the game's server entry point: the host that loads this mod as Forge would and runs a console; not the real class.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import xaero.pac.common.server.api.OpenPACServerAPI;

/**
 * Unlike the game's Main, which parses launch options and boots a dedicated server, this class
 * builds an in-memory server in the given folder and drives it from console lines or from run.
 */
public final class Main {
    private static PrintStream out = System.out;
    private static MinecraftServer server;

    private Main() {}

    /** Everything the host shows goes through here. */
    public static void print(String line) { out.println(line); }

    /** Starts the server in the folder given (default run/), then reads console lines until input ends. */
    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            print("> " + line);
            execute(line);
        }
    }

    /** Runs console lines and returns what they printed (for tests). */
    public static String run(String... lines) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream previous = out;
        out = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        try {
            for (String line : lines) {
                print("> " + line);
                execute(line);
            }
        } finally {
            out = previous;
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public static MinecraftServer server() { return server; }

    /** Loads the mod as Forge would and starts a new server whose files live in gameDir. */
    public static MinecraftServer start(Path gameDir) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        MinecraftForge.EVENT_BUS.clear();
        FMLJavaModLoadingContext.reset();
        Minecraft.m_91087_().reset();
        server = new MinecraftServer(gameDir.resolve("world"));
        loadMods();
        CommandDispatcher<CommandSourceStack> dispatcher = server.m_129892_().getDispatcher();
        // Another mod gives /randomtp on a real server.
        Random random = new Random();
        dispatcher.register(Commands.m_82127_("randomtp").executes(context -> {
            ServerPlayer player = context.getSource().m_81375_();
            int x = random.nextInt(2001) - 1000, z = random.nextInt(2001) - 1000;
            player.m_8999_(player.m_284548_(), x + 0.5, 64, z + 0.5, player.m_146908_(), player.m_146909_());
            context.getSource().m_288197_(() -> Component.m_237113_("Teleported to " + x + ", 64, " + z + "."), false);
            return 1;
        }));
        // The game's RegisterCommandsEvent also carries a command selection and a build context,
        // which this host does not supply.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // A dedicated server never fires this client-side overlay event; here it is posted on
        // every start.
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterGuiOverlaysEvent());
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** Finds the mod by its mods.toml, constructs its @Mod class and registers its event subscribers. */
    private static void loadMods() throws Exception {
        URL toml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8));
        if (!id.find()) throw new IllegalStateException("mods.toml names no modId");
        String modId = id.group(1);
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class"))
                    .map(n -> n.substring(0, n.length() - 6).replace('/', '.').replace('\\', '.')).sorted().toList();
        }
        for (String name : names) {
            Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                var constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                constructor.newInstance();
            }
        }
        for (String name : names) {
            Class<?> type = Class.forName(name, false, Main.class.getClassLoader());
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) subscriber.bus().bus().register(type);
        }
    }

    /** One console line; see HOST.md for the verbs. */
    public static void execute(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w.length >= 2 && w[1].startsWith("/")) {
                ServerPlayer player = player(w[0]);
                server.m_129892_().m_230957_(player.createCommandSourceStack(), line.trim().substring(w[0].length()).trim());
                return;
            }
            PrimaryLevelData data = (PrimaryLevelData) server.m_129910_();
            ServerLevel overworld = server.m_129880_(Level.f_46428_);
            switch (w[0]) {
                case "join" -> join(w[1], w.length > 2 && w[2].equals("op"));
                case "leave" -> leave(player(w[1]));
                case "tick" -> { for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) server.tick(); }
                case "time" -> overworld.m_8615_(Long.parseLong(w[1]));
                case "weather" -> {
                    data.raining = w[1].equals("rain");
                    data.rainTime = data.raining ? 12000 + new Random().nextInt(12001) : 0;
                    data.clearWeatherTime = 0;
                }
                case "world" -> print("day time " + data.dayTime + ", raining " + data.raining + ", rain time " + data.rainTime);
                case "give" -> give(player(w[1]), w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
                case "show" -> show(player(w[1]));
                case "tp" -> {
                    ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(w[2])));
                    if (level == null) throw new IllegalArgumentException("no level " + w[2]);
                    ServerPlayer player = player(w[1]);
                    player.m_8999_(level, Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]), player.m_146908_(), player.m_146909_());
                }
                case "die" -> die(player(w[1]), w.length > 2 ? w[2] : "generic");
                // Only the Forge event is posted; the player is never put to sleep, and the game's
                // checks on time, monsters and distance do not run.
                case "sleep" -> MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(player(w[1]), player(w[1]).m_20183_()));
                case "click" -> { ServerPlayer p = player(w[1]); p.f_36096_.m_150399_(Integer.parseInt(w[2]), 0, ClickType.PICKUP, p); }
                case "close" -> player(w[1]).m_6915_();
                case "place" -> place(player(w[1]), pos(w, 2), w[5]);
                case "break" -> breakBlock(player(w[1]), pos(w, 2));
                case "block" -> print(pos(w, 1) + ": " + overworld.m_8055_(pos(w, 1)));
                case "claim" -> { ServerPlayer p = player(w[1]); p.m_213846_(Component.m_237113_(OpenPACServerAPI.get(server).getServerClaimsManager().claim(p))); }
                case "render" -> Minecraft.m_91087_().render();
                case "press" -> Minecraft.m_91087_().press(Integer.parseInt(w[1]));
                case "type" -> {
                    String[] parts = line.trim().split("\\s+", 3);
                    Minecraft.m_91087_().type(Integer.parseInt(w[1]), parts.length > 2 ? parts[2] : "");
                }
                default -> print("unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            print("error: " + e);
        }
    }

    private static ServerPlayer player(String name) {
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static void join(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        player.permissionLevel = op ? 4 : 0;
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        server.m_6846_().m_11314_().add(player);
        overworld.addPlayer(player);
        server.m_129927_().add(profile);
        if (Minecraft.m_91087_().serverPlayer == null) Minecraft.m_91087_().join(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private static void leave(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        server.m_6846_().m_11314_().remove(player);
        player.m_284548_().removePlayer(player);
        if (Minecraft.m_91087_().serverPlayer == player) Minecraft.m_91087_().leave();
    }

    private static void give(ServerPlayer player, String id, int count) {
        Item item = Items.byId(id);
        if (item == Items.AIR) throw new IllegalArgumentException("unknown item " + id);
        ItemStack stack = new ItemStack(item, count);
        print("gave " + stack + " to " + player.m_36316_().getName());
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static void show(ServerPlayer p) {
        print(p.m_36316_().getName() + " in " + p.m_9236_().m_46472_().m_135782_() + " at " + p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_());
        print("  health " + p.m_21223_() + ", food " + p.m_36324_().m_38702_() + ", xp level " + p.f_36078_ + " (" + p.f_36079_ + " points)");
        Inventory inventory = p.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) if (!inventory.m_8020_(i).m_41619_()) print("  inventory " + i + ": " + inventory.m_8020_(i));
        for (int i = 0; i < p.m_36327_().m_6643_(); i++) if (!p.m_36327_().m_8020_(i).m_41619_()) print("  ender chest " + i + ": " + p.m_36327_().m_8020_(i));
        for (ServerBossEvent bar : p.bossBars) print("  boss bar: " + bar);
    }

    /** The death event; unless canceled the inventory drops, XP is lost and the player respawns at spawn. */
    private static void die(ServerPlayer player, String cause) {
        // Unlike the game, the same player object stays in use after death: no new ServerPlayer is
        // made, no clone or respawn event is posted and the keepInventory rule is not consulted.
        player.m_21153_(0);
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, new DamageSource(cause, null, null)))) return;
        print(player.m_36316_().getName() + " died (" + cause + ")");
        Inventory inventory = player.m_150109_();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            player.m_36176_(inventory.m_8020_(i), true);
            inventory.m_6836_(i, ItemStack.f_41583_);
        }
        player.f_36078_ = 0;
        player.f_36079_ = 0;
        player.f_36080_ = 0;
        player.m_21153_(player.m_21233_());
        player.m_36324_().m_38705_(20);
        player.m_36324_().m_38717_(5.0F);
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        player.m_284548_().removePlayer(player);
        overworld.addPlayer(player);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
    }

    /** Sets the block, then Forge's place event; a canceled event puts the old block back. */
    private static void place(ServerPlayer player, BlockPos pos, String id) {
        Block block = Blocks.byId(id);
        if (block == null) throw new IllegalArgumentException("unknown block " + id);
        ServerLevel level = player.m_284548_();
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, pos);
        level.m_7731_(pos, block.m_49966_(), 3);
        // Always treats the block below as the one placed against, whatever face the player would
        // have clicked in the game.
        BlockState against = level.m_8055_(pos.m_121945_(net.minecraft.core.Direction.DOWN));
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, against, player))) level.m_7731_(pos, snapshot.getReplacedBlock(), 3);
    }

    /** Forge's break event first; unless canceled the block becomes air. */
    private static void breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (!MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
