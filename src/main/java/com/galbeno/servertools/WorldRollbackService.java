/*
 * Records player-caused world changes as one JSON line per action in a per-player log, and undoes
 * them on command through a chest-style menu. Forge event handlers turn block breaks, placements,
 * tool edits, pistons, container edits, buckets, fluid flow, explosions, entity spawns and kills
 * into Action records. Indirect changes are credited to a player through short-lived Cause
 * entries, looked up by type, dimension, distance and age. Bucket results and fluid spread are
 * checked later from the server tick through the PendingBucket and FluidTracker lists. A rollback
 * reads the log, undoes unapplied actions newest first within a window, records each finished id
 * in a separate applied file, and archives the log once every action in it is applied.
 */
package com.galbeno.servertools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

final class WorldRollbackService {
    /**
     * HTML escaping is off so the quotes, angle brackets and equals signs inside stored NBT
     * strings stay literal in each log line.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Lifetime of causes, fluid causes and open-container snapshots: 600,000 ms is ten minutes.
     * trimCauses drops older entries, so a lookup's ttl argument can only narrow this.
     */
    private static final long CAUSE_TTL = 600_000L;
    /**
     * Window for tying a newly joined entity to a nearby spawn-type click: 3,000 ms, used by
     * entityJoin.
     */
    private static final long SPAWN_TTL = 3_000L;
    /**
     * Guards every read and write of the actions and applied files, so appends, reads and applied
     * marks do not interleave.
     */
    private static final Object FILE_LOCK = new Object();
    /**
     * Servers currently running a rollback. reversing() checks this set in the handlers and in
     * append, so blocks and entities changed by the undo are not logged as new actions.
     */
    private static final Set<MinecraftServer> REVERSING = new HashSet<>();
    /**
     * Snapshot of the block entity a player last right-clicked, keyed by player UUID. A new click
     * replaces it, and containerClose removes it.
     */
    private static final Map<UUID, ContainerBefore> OPEN_CONTAINERS = new HashMap<>();
    /**
     * Exact fluid attribution by dimension and coordinates. Bucket clicks, fluid events and
     * tracked spread fill it, and the fluid handler checks it before any distance search.
     */
    private static final Map<WorldPos, Cause> FLUID_CAUSES = new HashMap<>();
    /**
     * Recent player clicks and placements, searched by recent() to credit indirect changes such as
     * growth, pistons, explosions, spawns and deaths.
     */
    private static final List<Cause> RECENT_CAUSES = new ArrayList<>();
    /**
     * Player credited for each attributed non-player entity, keyed by entity UUID. entityJoin
     * fills it; owner() and the explosion handler read it.
     */
    private static final Map<UUID, PlayerRef> ENTITY_OWNERS = new HashMap<>();
    /**
     * Piston snapshots taken in pistonPre, keyed by the piston's world position and removed by
     * pistonPost.
     */
    private static final Map<WorldPos, PistonBefore> PISTONS = new HashMap<>();
    /**
     * Bucket clicks waiting for a state comparison at the end of the server tick.
     */
    private static final List<PendingBucket> PENDING_BUCKETS = new ArrayList<>();
    /**
     * Followers of fluid poured by a player, advanced by trackFluidSpread when m_129921_() is a
     * multiple of 5.
     */
    private static final List<FluidTracker> FLUID_TRACKERS = new ArrayList<>();
    /**
     * Fluid scans stay within 16 blocks of the origin on x and on z, so a tracked area spans 33 by
     * 33 columns with no vertical bound.
     */
    private static final int FLUID_HORIZONTAL_RANGE = 16;
    /**
     * Cap on how many fluid blocks one scan may collect.
     */
    private static final int FLUID_SCAN_LIMIT = 32_768;

    /**
     * Matches one number followed by a unit letter, in any case. durationMillis requires these
     * parts to follow each other with no gaps.
     */
    private static final Pattern DURATION_PART = Pattern.compile("(\\d+)([smhdw])", Pattern.CASE_INSENSITIVE);

    /**
     * Registers rollback and brollback as top-level commands, and the same tree again under co.
     * Each takes a player name and an optional time.
     */
    @SubscribeEvent
    public void commands(RegisterCommandsEvent event) {
        event.getDispatcher().register(root("rollback"));
        event.getDispatcher().register(root("brollback"));
        // Alias under the /co prefix.
        event.getDispatcher().register(Commands.m_82127_("co")
                .requires(src -> src.m_6761_(2))
                .then(root("rollback")));
    }

    /**
     * Builds one command tree. With only a player word it opens the menu of preset windows; with a
     * trailing time it parses a window first and opens a single confirm button. The time is a
     * greedy string, so text such as 31h - 7h, spaces included, reaches parseWindow, which strips
     * them.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
        return Commands.m_82127_(name)
                .requires(src -> src.m_6761_(2))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(c -> openMenu(c.getSource().m_81377_(), c.getSource().m_81375_(),
                                StringArgumentType.getString(c, "player"), null))
                        .then(Commands.m_82129_("time", StringArgumentType.greedyString())
                                .executes(c -> openTimedMenu(c.getSource().m_81377_(), c.getSource().m_81375_(),
                                        StringArgumentType.getString(c, "player"), StringArgumentType.getString(c, "time")))));
    }

    /**
     * Logs a player break with air as the after-state and with the block entity NBT read while the
     * block is still present. It then leaves a block cause so nearby later effects can be tied to
     * the player. Running at lowest priority and skipping cancelled events means a break cancelled
     * by any other listener is not logged.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void breakBlock(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || event.isCanceled() || reversing(player.f_8924_)) return;
        ServerLevel level = player.m_284548_();
        Action action = blockAction(playerRef(player), level, event.getPos(), "block-break",
                level.m_8055_(event.getPos()), Blocks.f_50016_.m_49966_());
        action.beforeNbt = blockEntityTag(level, event.getPos());
        append(player.f_8924_, action);
        cause(playerRef(player), level, event.getPos(), "block");
    }

    /**
     * Logs a single placement as replaced state to placed state. Multi-place events are also place
     * events, so they return here and are handled only by multiPlace, which keeps them from being
     * logged twice. The cause type is fluid when the placed state carries a non-empty fluid state,
     * so flow from it can be credited to the player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void placeBlock(BlockEvent.EntityPlaceEvent event) {
        if (event instanceof BlockEvent.EntityMultiPlaceEvent) return;
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isCanceled() || reversing(player.f_8924_)) return;
        Action action = blockAction(playerRef(player), player.m_284548_(), event.getPos(), "block-place",
                event.getBlockSnapshot().getReplacedBlock(), event.getPlacedBlock());
        append(player.f_8924_, action);
        cause(playerRef(player), player.m_284548_(), event.getPos(), event.getPlacedBlock().m_60819_().m_76178_() ? "block" : "fluid");
    }

    /**
     * Logs each replaced position of a multi-block placement as its own action, with its own block
     * cause. The after-state is read from the level rather than taken from the event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void multiPlace(BlockEvent.EntityMultiPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.isCanceled() || reversing(player.f_8924_)) return;
        for (BlockSnapshot snapshot : event.getReplacedBlockSnapshots()) {
            Action action = blockAction(playerRef(player), player.m_284548_(), snapshot.getPos(), "block-place",
                    snapshot.getReplacedBlock(), player.m_284548_().m_8055_(snapshot.getPos()));
            append(player.f_8924_, action);
            cause(playerRef(player), player.m_284548_(), snapshot.getPos(), "block");
        }
    }

    /**
     * Logs a tool edit only when it is real and changes the state: simulated events, a null final
     * state, or one equal to the current state are ignored. The NBT is read before the change so a
     * restore can put the block entity data back.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void toolChange(BlockEvent.BlockToolModificationEvent event) {
        if (event.isCanceled() || event.isSimulated() || !(event.getPlayer() instanceof ServerPlayer player) || reversing(player.f_8924_)) return;
        BlockState after = event.getFinalState();
        if (after == null || after.equals(event.getState())) return;
        Action action = blockAction(playerRef(player), player.m_284548_(), event.getPos(), "tool-change", event.getState(), after);
        action.beforeNbt = blockEntityTag(player.m_284548_(), event.getPos());
        append(player.f_8924_, action);
    }

    /**
     * Logs a trample with the fixed after-state Blocks.f_50493_. No cause is left for it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void trample(BlockEvent.FarmlandTrampleEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player) || reversing(player.f_8924_)) return;
        append(player.f_8924_, blockAction(playerRef(player), player.m_284548_(), event.getPos(),
                "farmland-trample", event.getState(), Blocks.f_50493_.m_49966_()));
    }

    /**
     * Credits a growth step to a player only when an interact cause lies within radius 2 and 2,000
     * ms. Growth 1.5 seconds after a click at the same spot is logged; growth 3 seconds after is
     * not. A growth that leaves the state unchanged is dropped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void cropGrowth(BlockEvent.CropGrowEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || reversing(level.m_7654_())) return;
        Cause cause = recent(level, event.getPos(), "interact", 2, 2_000L);
        if (cause == null || event.getOriginalState().equals(event.getState())) return;
        append(level.m_7654_(), blockAction(cause.player, level, event.getPos(), "player-growth",
                event.getOriginalState(), event.getState()));
    }

    /**
     * Snapshots every position a piston move can touch before it happens: the piston, the face
     * offset, each block to push and its destination one step along the push direction, and each
     * block to destroy. It runs only when a player's interact cause is within 16 blocks and 2,000
     * ms and the resolver's m_60422_() passes. Without a snapshot, pistonPost logs nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void pistonPre(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level) || event.isCanceled() || reversing(level.m_7654_())) return;
        Cause cause = recent(level, event.getPos(), "interact", 16, 2_000L);
        PistonStructureResolver resolver = event.getStructureHelper();
        if (cause == null || resolver == null || !resolver.m_60422_()) return;
        // A set, so a pushed block that is also another block's destination is captured only once.
        Set<BlockPos> positions = new HashSet<>();
        positions.add(event.getPos().m_7949_());
        positions.add(event.getFaceOffsetPos().m_7949_());
        for (BlockPos p : resolver.m_60436_()) { positions.add(p.m_7949_()); positions.add(p.m_121945_(event.getDirection()).m_7949_()); }
        positions.addAll(resolver.m_60437_().stream().map(BlockPos::m_7949_).toList());
        Map<BlockPos, BlockBefore> states = new HashMap<>();
        for (BlockPos p : positions) states.put(p, new BlockBefore(Block.m_49956_(level.m_8055_(p)), blockEntityTag(level, p)));
        PISTONS.put(worldPos(level, event.getPos()), new PistonBefore(cause.player, states));
    }

    /**
     * Removes the snapshot for this piston and logs a piston action for each position whose state
     * id now differs. The block entity NBT from both before and after is kept, so either side can
     * be restored.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void pistonPost(PistonEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || reversing(level.m_7654_())) return;
        PistonBefore before = PISTONS.remove(worldPos(level, event.getPos()));
        if (before == null) return;
        for (Map.Entry<BlockPos, BlockBefore> entry : before.blocks.entrySet()) {
            BlockState after = level.m_8055_(entry.getKey());
            if (entry.getValue().state == Block.m_49956_(after)) continue;
            Action action = blockAction(before.player, level, entry.getKey(), "piston",
                    Block.m_49803_(entry.getValue().state), after);
            action.beforeNbt = entry.getValue().nbt;
            action.afterNbt = blockEntityTag(level, entry.getKey());
            append(level.m_7654_(), action);
        }
    }

    /**
     * On a right-click, remembers the block entity at the clicked spot for containerClose and
     * leaves a cause at the clicked position and at the neighbour on the clicked face. The type
     * comes from the held item text and the clicked block, tested in order. An item text
     * containing bucket therefore wins over every later test, even if it also contains boat.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void rightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getLevel().m_5776_() || reversing(player.f_8924_)) return;
        ServerLevel level = player.m_284548_();
        BlockPos pos = event.getPos();
        BlockEntity be = level.m_7702_(pos);
        // Any block entity is snapshotted, not only containers; containerClose logs an action only
        // when the NBT text has changed.
        if (be != null) OPEN_CONTAINERS.put(player.m_20148_(), new ContainerBefore(System.currentTimeMillis(),
                level.m_46472_().m_135782_().toString(), pos.m_7949_(), Block.m_49956_(level.m_8055_(pos)), blockEntityTag(level, pos)));
        String type = "interact";
        String item = event.getItemStack().m_41720_().toString().toLowerCase(Locale.ROOT);
        if (item.contains("bucket")) type = "fluid";
        else if (item.contains("spawn_egg") || item.contains("boat") || item.contains("minecart") || item.contains("armor_stand")) type = "spawn";
        else if (level.m_8055_(pos).m_60713_(Blocks.f_50077_)) type = "explosive";
        else if (item.contains("flint") || item.contains("fire_charge")) type = "fire";
        PlayerRef ref = playerRef(player);
        cause(ref, level, pos, type);
        if (event.getFace() != null) cause(ref, level, pos.m_121945_(event.getFace()), type);
        if ("fluid".equals(type)) {
            // Exact fluid causes at both spots let the fluid handler credit flow from them without
            // a distance search.
            FLUID_CAUSES.put(worldPos(level, pos), new Cause(System.currentTimeMillis(), level.m_46472_().m_135782_().toString(), pos.m_7949_(), type, ref));
            if (event.getFace() != null)
                FLUID_CAUSES.put(worldPos(level, pos.m_121945_(event.getFace())), new Cause(System.currentTimeMillis(), level.m_46472_().m_135782_().toString(), pos.m_121945_(event.getFace()).m_7949_(), type, ref));
            queueBucketCheck(player, event);
        }
    }

    /**
     * Records the state ids of the clicked position and its face neighbour before the bucket acts.
     * It also records the connected fluid of the bucket's kind already present, so later spread
     * into those blocks is not credited to the player. When the item is not a BucketItem, the
     * fluid stays Fluids.f_76191_ and the pre-existing set is empty.
     */
    private static void queueBucketCheck(ServerPlayer player, PlayerInteractEvent.RightClickBlock event) {
        ServerLevel level = player.m_284548_();
        Set<BlockPos> positions = new HashSet<>();
        positions.add(event.getPos().m_7949_());
        if (event.getFace() != null) positions.add(event.getPos().m_121945_(event.getFace()).m_7949_());
        Map<BlockPos, Integer> before = new HashMap<>();
        for (BlockPos pos : positions) before.put(pos, Block.m_49956_(level.m_8055_(pos)));
        Fluid fluid = Fluids.f_76191_;
        if (event.getItemStack().m_41720_() instanceof BucketItem bucket) fluid = bucket.getFluid();
        Set<BlockPos> pre = fluid == Fluids.f_76191_ ? Set.of()
                : connectedFluid(level, positions, fluid, event.getPos(), FLUID_SCAN_LIMIT);
        PENDING_BUCKETS.add(new PendingBucket(player.f_8924_, playerRef(player),
                level.m_46472_().m_135782_().toString(), event.getPos().m_7949_(), before, fluid, pre));
    }

    /**
     * After each server tick, compares queued bucket clicks with the level, and advances fluid
     * trackers when m_129921_() is a multiple of 5. Both are skipped while this server is rolling
     * back.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || reversing(event.getServer())) return;
        processBucketChecks(event.getServer());
        if (event.getServer().m_129921_() % 5 == 0) trackFluidSpread(event.getServer());
    }

    /**
     * Compares each pending bucket's saved state ids with the level now, after the click has had
     * its effect. Entries for other servers stay queued. Entries for this server are removed even
     * when their dimension no longer resolves.
     */
    private static void processBucketChecks(MinecraftServer server) {
        Iterator<PendingBucket> i = PENDING_BUCKETS.iterator();
        while (i.hasNext()) {
            PendingBucket p = i.next(); if (p.server != server) continue; i.remove();
            ServerLevel level = level(server, p.dimension); if (level == null) continue;
            for (var e : p.before.entrySet()) {
                BlockPos pos = e.getKey(); BlockState before = Block.m_49803_(e.getValue());
                BlockState after = level.m_8055_(pos);
                if (Block.m_49956_(after) == e.getValue()) continue;
                // Ignore changes where neither state holds any fluid.
                if (before.m_60819_().m_76178_() && after.m_60819_().m_76178_()) continue;
                append(server, blockAction(p.player, level, pos, "fluid-bucket", before, after));
                // When the position now holds fluid, a tracker starts from it, with the clicked
                // position as origin and the pre-existing fluid excluded. Its dry neighbours are
                // stored as before-states for later flow.
                if (!after.m_60819_().m_76178_()) {
                    FluidTracker tracker = new FluidTracker(p.player, p.dimension, p.origin,
                            after.m_60819_().m_76152_(), p.preexisting);
                    tracker.known.add(pos.m_7949_());
                    rememberBeside(level, tracker, tracker.known);
                    FLUID_TRACKERS.add(tracker);
                }
            }
        }
    }

    /**
     * Follows poured fluid as it spreads and logs each newly wet block as fluid-flow. Each call
     * adds 5 to a tracker's age and, when nothing was added, to its idle count.
     */
    private static void trackFluidSpread(MinecraftServer server) {
        Iterator<FluidTracker> iterator = FLUID_TRACKERS.iterator();
        while (iterator.hasNext()) {
            FluidTracker tracker = iterator.next();
            ServerLevel level = level(server, tracker.dimension);
            // A tracker ends when its level is gone, after 12,000 ticks of age (ten minutes at 20
            // ticks a second), or after 1,200 ticks without growth. Example: after 241 calls that
            // add nothing, the idle count is 1,205, so the tracker is removed on the next call.
            if (level == null || tracker.ageTicks > 20 * 60 * 10 || tracker.idleTicks > 20 * 60) {
                iterator.remove();
                continue;
            }
            tracker.ageTicks += 5;
            // Rescans from every known block, so fluid reached through any earlier block is found.
            Set<BlockPos> currentBlocks = connectedFluid(level, tracker.known, tracker.fluid, tracker.origin,
                    FLUID_SCAN_LIMIT);
            int added = 0;
            for (BlockPos pos : currentBlocks) {
                // Blocks already logged, or already wet before the bucket, are skipped, so each
                // block is logged at most once per tracker.
                if (tracker.known.contains(pos) || tracker.preexisting.contains(pos)) continue;
                BlockState after = level.m_8055_(pos);
                // The before-state is the block seen beside the fluid on an earlier pass, or air
                // when none was seen there.
                append(server, blockAction(tracker.player, level, pos, "fluid-flow",
                        tracker.beside.getOrDefault(pos, Blocks.f_50016_.m_49966_()), after));
                tracker.known.add(pos.m_7949_());
                // A fluid cause at the new block lets the fluid event handler credit changes that
                // spread from it.
                Cause flowing = new Cause(System.currentTimeMillis(), tracker.dimension, pos.m_7949_(), "fluid", tracker.player);
                FLUID_CAUSES.put(worldPos(level, pos), flowing);
                added++;
            }
            rememberBeside(level, tracker, currentBlocks);
            // The idle count resets whenever a pass added at least one block.
            tracker.idleTicks = added == 0 ? tracker.idleTicks + 5 : 0;
        }
        trimCauses();
    }

    /**
     * Keeps the loaded blocks without fluid next to the given fluid blocks, so a block that the
     * fluid later washes away is logged as what it was.
     */
    private static void rememberBeside(ServerLevel level, FluidTracker tracker, Set<BlockPos> fluid) {
        for (BlockPos pos : fluid) for (Direction direction : Direction.values()) {
            BlockPos next = pos.m_121945_(direction).m_7949_();
            // Only loaded positions with an empty fluid state are kept. A later sighting
            // overwrites an earlier one, so the stored state is the last one seen before the fluid
            // arrived.
            if (level.m_46805_(next) && level.m_6425_(next).m_76178_()) tracker.beside.put(next, level.m_8055_(next));
        }
    }

    /**
     * Breadth-first search from the starts and their six neighbours over loaded blocks whose fluid
     * passes m_6212_ for the given fluid, limited to the horizontal range around origin. It stops
     * once scanLimit blocks are found. Example: with origin x 0, a block at x 17 is skipped and
     * its neighbours are never queued.
     */
    private static Set<BlockPos> connectedFluid(ServerLevel level, Iterable<BlockPos> starts, Fluid fluid,
                                            BlockPos origin, int scanLimit) {
        Set<BlockPos> found = new HashSet<>();
        Deque<BlockPos> pending = new ArrayDeque<>();
        for (BlockPos start : starts) {
            pending.add(start.m_7949_());
            for (Direction direction : Direction.values()) pending.add(start.m_121945_(direction).m_7949_());
        }
        while (!pending.isEmpty() && found.size() < scanLimit) {
            BlockPos pos = pending.removeFirst();
            if (found.contains(pos) || Math.abs(pos.m_123341_() - origin.m_123341_()) > FLUID_HORIZONTAL_RANGE
                    || Math.abs(pos.m_123343_() - origin.m_123343_()) > FLUID_HORIZONTAL_RANGE
                    || !level.m_46805_(pos)) continue;
            FluidState fluidState = level.m_6425_(pos);
            if (fluidState.m_76178_() || !fluidState.m_76152_().m_6212_(fluid)) continue;
            found.add(pos.m_7949_());
            for (Direction direction : Direction.values()) pending.addLast(pos.m_121945_(direction).m_7949_());
        }
        return found;
    }

    /**
     * Leaves a spawn cause at the player's own position when the held item text names a spawn-type
     * item. entityJoin then matches it within 10 blocks and 3 seconds.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void rightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getLevel().m_5776_() || reversing(player.f_8924_)) return;
        String item = event.getItemStack().m_41720_().toString().toLowerCase(Locale.ROOT);
        if (item.contains("spawn_egg") || item.contains("boat") || item.contains("minecart") || item.contains("armor_stand") || item.contains("end_crystal"))
            cause(playerRef(player), player.m_284548_(), player.m_20183_(), "spawn");
    }

    /**
     * Compares the block entity snapshot from the player's last right-click with the block entity
     * now, and logs a container action when the NBT text differs. A snapshot older than ten
     * minutes, missing NBT, or an unresolved dimension ends the check with nothing logged.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void containerClose(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || reversing(player.f_8924_)) return;
        ContainerBefore before = OPEN_CONTAINERS.remove(player.m_20148_());
        if (before == null || System.currentTimeMillis() - before.time > CAUSE_TTL) return;
        ServerLevel level = level(player.f_8924_, before.dimension); if (level == null) return;
        String after = blockEntityTag(level, before.pos);
        if (before.nbt == null || before.nbt.equals(after)) return;
        Action action = blockAction(playerRef(player), level, before.pos, "container",
                Block.m_49803_(before.state), level.m_8055_(before.pos));
        action.beforeNbt = before.nbt;
        action.afterNbt = after;
        append(player.f_8924_, action);
    }

    /**
     * Credits a fluid-made block change to a player: first through an exact fluid cause at the
     * liquid's position still within ten minutes, otherwise through the closest fluid cause within
     * 128 blocks. Changes with no player are not logged. The changed position then gets its own
     * cause, so chains of flow keep the same player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void fluid(BlockEvent.FluidPlaceBlockEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || reversing(level.m_7654_())) return;
        PlayerRef ref = null;
        Cause exact = FLUID_CAUSES.get(worldPos(level, event.getLiquidPos()));
        if (valid(exact)) ref = exact.player;
        if (ref == null) {
            Cause cause = recent(level, event.getLiquidPos(), "fluid", 128, CAUSE_TTL);
            if (cause != null) ref = cause.player;
        }
        if (ref == null) return;
        Action action = blockAction(ref, level, event.getPos(), "fluid", event.getOriginalState(), event.getNewState());
        action.beforeNbt = blockEntityTag(level, event.getPos());
        append(level.m_7654_(), action);
        // Attribute further spread from this block to the same player.
        Cause propagated = new Cause(System.currentTimeMillis(), level.m_46472_().m_135782_().toString(),
                event.getPos().m_7949_(), "fluid", ref);
        FLUID_CAUSES.put(worldPos(level, event.getPos()), propagated);
        RECENT_CAUSES.add(propagated);
        trimCauses();
    }

    /**
     * Finds the responsible player by trying, in order, the explosion's m_252906_() entity, the
     * exploder, the exploder's recorded owner, and an explosive cause within 32 blocks. Each
     * affected block is logged as becoming air, with its state and NBT read before the detonation
     * removes it. Positions whose state passes m_60795_() are skipped.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void explosion(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level) || reversing(level.m_7654_())) return;
        PlayerRef ref = owner(event.getExplosion().m_252906_());
        if (ref == null) ref = owner(event.getExplosion().getExploder());
        if (ref == null && event.getExplosion().getExploder() != null) ref = ENTITY_OWNERS.get(event.getExplosion().getExploder().m_20148_());
        if (ref == null) {
            Cause cause = recent(level, BlockPos.m_274446_(event.getExplosion().getPosition()), "explosive", 32, CAUSE_TTL);
            if (cause != null) ref = cause.player;
        }
        if (ref == null) return;
        for (BlockPos pos : event.getAffectedBlocks()) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            Action action = blockAction(ref, level, pos, "explosion", state, Blocks.f_50016_.m_49966_());
            action.beforeNbt = blockEntityTag(level, pos);
            append(level.m_7654_(), action);
        }
    }

    /**
     * Ties a non-player entity to a player when it joins a level, through owner(), the owner of
     * primed TNT, or a spawn cause within 10 blocks and 3 seconds. Every attributed entity is
     * recorded in ENTITY_OWNERS, so its later explosions and kills are credited to that player.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void entityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || event.getEntity() instanceof ServerPlayer || reversing(level.m_7654_())) return;
        PlayerRef ref = owner(event.getEntity());
        if (ref == null && event.getEntity() instanceof PrimedTnt tnt) ref = owner(tnt.m_19749_());
        if (ref == null) { Cause cause = recent(level, event.getEntity().m_20183_(), "spawn", 10, SPAWN_TTL); if (cause != null) ref = cause.player; }
        if (ref == null) return;
        // put returns the earlier owner, which is non-null when the entity had already been
        // recorded.
        PlayerRef known = ENTITY_OWNERS.put(event.getEntity().m_20148_(), ref);
        // Primed TNT and traceable entities only keep an owner entry; no spawn action is logged for them.
        if (event.getEntity() instanceof PrimedTnt || event.getEntity() instanceof TraceableEntity) return;
        // An entity loaded from disk, or one already seen that arrives from another dimension, was
        // not spawned now.
        if (event.loadedFromDisk() || known != null) return;
        // Spawn actions store the entity UUID so a rollback can find and remove that exact entity.
        Action action = base(ref, level, event.getEntity().m_20183_(), "entity-spawn");
        action.entityUuid = event.getEntity().m_20148_().toString();
        action.entityType = EntityType.m_20613_(event.getEntity().m_6095_()).toString();
        append(level.m_7654_(), action);
    }

    /**
     * Logs a non-player death credited to a player through either entity of the damage source, or
     * through a fluid or fire cause within 8 blocks. The entity is saved as NBT without its UUID,
     * DeathTime and HurtTime, and with Health set to at least 1 via Math.max, so restoreEntity
     * spawns a fresh living copy. When saving returns false, only the type is kept.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void entityDeath(LivingDeathEvent event) {
        if (event.isCanceled() || event.getEntity() instanceof ServerPlayer || !(event.getEntity().m_9236_() instanceof ServerLevel level) || reversing(level.m_7654_())) return;
        PlayerRef ref = owner(event.getSource().m_7639_());
        if (ref == null) ref = owner(event.getSource().m_7640_());
        if (ref == null) { Cause cause = recent(level, event.getEntity().m_20183_(), "fluid", 8, CAUSE_TTL); if (cause != null) ref = cause.player; }
        if (ref == null) { Cause cause = recent(level, event.getEntity().m_20183_(), "fire", 8, CAUSE_TTL); if (cause != null) ref = cause.player; }
        if (ref == null) return;
        LivingEntity entity = event.getEntity();
        Action action = base(ref, level, entity.m_20183_(), "entity-kill");
        action.entityType = EntityType.m_20613_(entity.m_6095_()).toString();
        CompoundTag tag = new CompoundTag();
        if (entity.m_20223_(tag)) { tag.m_128473_("UUID"); tag.m_128473_("DeathTime"); tag.m_128473_("HurtTime"); tag.m_128350_("Health", Math.max(1f, entity.m_21233_())); action.entityNbt = tag.toString(); }
        append(level.m_7654_(), action);
    }

    /**
     * Parses the time text and opens a one-button confirm menu. A bad value sends the usage
     * message in red and returns 0, so the command reports failure.
     */
    private static int openTimedMenu(MinecraftServer server, ServerPlayer admin, String playerName, String rawTime) {
        try {
            return openMenu(server, admin, playerName, parseWindow(rawTime));
        } catch (IllegalArgumentException exception) {
            admin.m_213846_(Component.m_237113_("Invalid time. Use 31 (minutes), 31m, 12h, 3d, 1w, or a range such as 31h-7h.")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    /**
     * Looks up the target among stored profiles by name, so only players with logged history can
     * be chosen, then opens the 27-slot menu. A null window shows every preset window; a given
     * window shows one confirm choice under a Confirm title.
     */
    private static int openMenu(MinecraftServer server, ServerPlayer admin, String playerName, TimeWindow initialWindow) {
        PlayerRef target = findPlayer(server, playerName);
        if (target == null) {
            admin.m_213846_(Component.m_237113_("No Bambi World Rewind history for " + playerName + ".").m_130940_(ChatFormatting.RED));
            return 0;
        }
        RollbackContainer container = new RollbackContainer(server, admin, target, initialWindow);
        String title = initialWindow == null ? "Bambi World Rewind: " + target.name : "Confirm: " + initialWindow.label;
        admin.m_5893_(new SimpleMenuProvider((id, inventory, player) -> new RollbackMenu(id, inventory, container), Component.m_237113_(title)));
        return 1;
    }

    /**
     * Undoes the target's unapplied actions inside the window and reports the counts to the admin.
     * Returns 1 only when no action failed.
     */
    private static int rollback(MinecraftServer server, ServerPlayer admin, PlayerRef target, TimeWindow window) {
        // Dropping queued bucket checks and fluid trackers first stops fluid from earlier clicks
        // being logged for the target after the rewind.
        PENDING_BUCKETS.removeIf(pending -> pending.server == server && pending.player.uuid.equals(target.uuid));
        FLUID_TRACKERS.removeIf(tracker -> tracker.player.uuid.equals(target.uuid));
        List<Action> actions = readActions(server, target.uuid);
        if (actions.isEmpty()) {
            admin.m_213846_(Component.m_237113_("No actions to roll back for " + target.name + ".").m_130940_(ChatFormatting.RED));
            return 0;
        }
        // Newest first, with ties broken by descending id, so for a block changed several times
        // the oldest change's before-state is written last. Example: stone to dirt at time 1, then
        // dirt to glass at time 2, reverts glass to dirt and then dirt to stone.
        actions.sort(Comparator.comparingLong((Action action) -> action.time).thenComparing(action -> action.id).reversed());
        // Ids already undone come from the applied file, so a retry skips them.
        Set<String> applied = readApplied(server, target.uuid);
        List<Action> actionsToRestore = actions.stream()
                .filter(action -> !applied.contains(action.id) && window.includes(action.time))
                .toList();
        if (actionsToRestore.isEmpty()) {
            admin.m_213846_(Component.m_237113_("No unapplied actions found for " + target.name + " in " + window.label + ".")
                    .m_130940_(ChatFormatting.RED));
            return 0;
        }
        int restored = 0;
        int failed = 0;
        // Set before any change, so events fired by the restore steps are not logged. The finally
        // block clears it even when a step throws.
        REVERSING.add(server);
        try {
            for (Action action : actionsToRestore) {
                ServerLevel level = level(server, action.dimension);
                if (level == null) { failed++; continue; }
                try {
                    boolean succeeded = true;
                    // A kill is undone by respawning the saved entity, and a spawn by removing the
                    // entity with the stored UUID, which counts as restored even when that entity
                    // is gone. Any other action is undone by writing the before-state with flag 3
                    // and then loading the before NBT into the block entity.
                    if (action.action.equals("entity-kill")) succeeded = restoreEntity(level, action);
                    else if (action.action.equals("entity-spawn")) {
                        Entity spawned = action.entityUuid == null ? null : level.m_8791_(UUID.fromString(action.entityUuid));
                        if (spawned != null) spawned.m_146870_();
                    } else {
                        BlockPos pos = new BlockPos(action.x, action.y, action.z);
                        level.m_7731_(pos, Block.m_49803_(action.beforeState), 3);
                        restoreBlockEntity(level, pos, action.beforeNbt);
                    }
                    if (succeeded) {
                        restored++;
                        // Each success is written to the applied file at once, so an interrupted
                        // rollback resumes without repeating steps.
                        markApplied(server, target.uuid, action.id);
                        applied.add(action.id);
                    } else {
                        failed++;
                    }
                } catch (Exception exception) {
                    failed++;
                }
            }
        } finally {
            REVERSING.remove(server);
        }
        // Archiving needs no failures and every action in the whole log applied, not just those in
        // the window. Undoing the last hour of a log that also holds older actions therefore
        // leaves the log in place.
        boolean completedFullHistory = failed == 0
                && actions.stream().allMatch(action -> applied.contains(action.id));
        if (completedFullHistory) archive(server, target.uuid);
        String status = failed > 0
                ? ", " + failed + " failed; history kept for retry."
                : completedFullHistory
                ? ". Full history completed and archived."
                : ". Other time ranges remain available.";
        admin.m_213846_(Component.m_237113_("Bambi World Rewind: " + restored + " action" + (restored == 1 ? "" : "s")
                + " restored from " + window.label + status)
                .m_130940_(failed == 0 ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        return failed == 0 ? 1 : 0;
    }

    /**
     * Turns time text into a window relative to now. It accepts all, a single duration meaning
     * from that long ago onward, or two durations in either order meaning the span between them.
     * Example: 31h-7h gives oldest now minus 111,600,000 ms and newest now minus 25,200,000 ms,
     * and 7h-31h gives the same span. Blank sides or more than one dash throw.
     */
    private static TimeWindow parseWindow(String raw) {
        String value = raw.trim().toLowerCase(Locale.ROOT).replace(" ", "");
        if (value.equals("all")) return TimeWindow.all();
        long now = System.currentTimeMillis();
        // A limit of -1 keeps empty trailing parts, so 5m- splits into two parts and is rejected
        // rather than read as 5m.
        String[] parts = value.split("-", -1);
        if (parts.length == 1) {
            long offset = durationMillis(parts[0]);
            return new TimeWindow(now - offset, Long.MAX_VALUE, "last " + displayDuration(parts[0]));
        }
        if (parts.length == 2 && !parts[0].isBlank() && !parts[1].isBlank()) {
            long first = durationMillis(parts[0]);
            long second = durationMillis(parts[1]);
            long oldestOffset = Math.max(first, second);
            long newestOffset = Math.min(first, second);
            return new TimeWindow(now - oldestOffset, now - newestOffset,
                    displayDuration(parts[0]) + " to " + displayDuration(parts[1]) + " ago");
        }
        throw new IllegalArgumentException("invalid range");
    }

    /**
     * Sums the unit parts, treating bare digits as minutes. Example: 31 becomes 31m = 1,860,000
     * ms, and 1h30m = 3,600,000 + 1,800,000 = 5,400,000 ms. Parts must start where the previous
     * one ended and together cover the whole text, so 10mx and x10m throw. Digits too long for a
     * long make parseLong throw NumberFormatException, which is an IllegalArgumentException and so
     * reaches the same usage message.
     */
    private static long durationMillis(String raw) {
        String text = raw.matches("\\d+") ? raw + "m" : raw;
        Matcher matcher = DURATION_PART.matcher(text);
        long total = 0;
        int consumed = 0;
        while (matcher.find()) {
            if (matcher.start() != consumed) throw new IllegalArgumentException("invalid duration");
            long value = Long.parseLong(matcher.group(1));
            long unit = switch (matcher.group(2).toLowerCase(Locale.ROOT)) {
                case "s" -> 1_000L;
                case "m" -> 60_000L;
                case "h" -> 3_600_000L;
                case "d" -> 86_400_000L;
                case "w" -> 604_800_000L;
                default -> throw new IllegalArgumentException("invalid unit");
            };
            try {
                total = Math.addExact(total, Math.multiplyExact(value, unit));
            } catch (ArithmeticException exception) {
                throw new IllegalArgumentException("duration too large");
            }
            consumed = matcher.end();
        }
        // A zero total, leftover text, or a total beyond the current epoch time is rejected. The
        // upper bound keeps now minus total at or above zero in parseWindow.
        if (consumed != text.length() || total <= 0 || total > System.currentTimeMillis()) {
            throw new IllegalArgumentException("invalid duration");
        }
        return total;
    }

    /**
     * Bare digits are shown as minutes to match how durationMillis reads them.
     */
    private static String displayDuration(String raw) {
        return raw.matches("\\d+") ? raw + " minutes" : raw;
    }

    /**
     * Respawns a killed entity from its saved NBT under a UUID derived from the action id, so the
     * same action always maps to the same UUID. If any level already holds an entity with that
     * UUID or with the older-prefix UUID, the action counts as restored and nothing is spawned, so
     * a retry does not duplicate the entity. Any parse or spawn error returns false, leaving the
     * action unapplied.
     */
    private static boolean restoreEntity(ServerLevel level, Action action) {
        try {
            UUID restoredUuid = UUID.nameUUIDFromBytes(("bambi-world-rewind:" + action.id).getBytes(StandardCharsets.UTF_8));
            UUID legacyUuid = UUID.nameUUIDFromBytes(("bambi-coreprotect-rollback:" + action.id).getBytes(StandardCharsets.UTF_8));
            for (ServerLevel candidate : level.m_7654_().m_129785_()) {
                if (candidate.m_8791_(restoredUuid) != null || candidate.m_8791_(legacyUuid) != null) return true;
            }
            CompoundTag tag = action.entityNbt == null ? new CompoundTag() : TagParser.m_129359_(action.entityNbt);
            if (!tag.m_128441_("id") && action.entityType != null) tag.m_128359_("id", action.entityType);
            tag.m_128473_("UUID");
            Entity entity = EntityType.m_20642_(tag, level).orElse(null);
            if (entity == null) return false;
            entity.m_20084_(restoredUuid);
            // Placed at x + 0.5 and z + 0.5, the centre of the logged block column.
            entity.m_7678_(action.x + 0.5, action.y, action.z + 0.5, entity.m_146908_(), entity.m_146909_());
            if (entity instanceof LivingEntity living) living.m_21153_(Math.max(1f, living.m_21233_()));
            return level.m_7967_(entity);
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Moves a fully applied log and its applied list into archive, under names stamped with the
     * same time, so a later rollback starts from an empty history. A later append creates a fresh
     * actions file.
     */
    private static void archive(MinecraftServer server, UUID uuid) {
        Path file = actionsFile(server, uuid);
        if (!Files.exists(file)) return;
        try {
            Path archiveDir = file.getParent().resolve("archive");
            Files.createDirectories(archiveDir);
            long now = System.currentTimeMillis();
            Files.move(file, archiveDir.resolve("rollback-" + now + ".ndjson"), StandardCopyOption.ATOMIC_MOVE);
            Path appliedFile = appliedFile(server, uuid);
            if (Files.exists(appliedFile)) {
                Files.move(appliedFile, archiveDir.resolve("rollback-" + now + "-applied.ndjson"),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception first) {
            // If archiving fails, move the history aside so restored actions are not applied again.
            try {
                Files.move(file, file.getParent().resolve("rollback-" + System.currentTimeMillis() + ".ndjson"));
                Files.deleteIfExists(appliedFile(server, uuid));
            } catch (Exception ignored) { }
        }
    }

    /**
     * Stores the before and after states as ints from Block.m_49956_; rollback turns beforeState
     * back into a state with Block.m_49803_.
     */
    private static Action blockAction(PlayerRef ref, ServerLevel level, BlockPos pos, String action, BlockState before, BlockState after) {
        Action out = base(ref, level, pos, action); out.beforeState = Block.m_49956_(before); out.afterState = Block.m_49956_(after); return out;
    }
    /**
     * Fills the common fields: a random id that rollback uses to track progress, the current time
     * in ms, the player, the dimension key text and the block coordinates.
     */
    private static Action base(PlayerRef ref, ServerLevel level, BlockPos pos, String action) {
        Action out = new Action(); out.id = UUID.randomUUID().toString(); out.time = System.currentTimeMillis();
        out.playerUuid = ref.uuid.toString(); out.playerName = ref.name; out.action = action;
        out.dimension = level.m_46472_().m_135782_().toString(); out.x = pos.m_123341_(); out.y = pos.m_123342_(); out.z = pos.m_123343_(); return out;
    }

    /**
     * Appends one JSON line to the player's log under FILE_LOCK, creating the folders and the file
     * as needed. It also passes a PlayerRef to BambiStore.write for the profile.json beside the
     * log, which findPlayer reads back to find players by name. Writes are skipped during a
     * rollback; a failed write is reported on stderr and the action is lost.
     */
    private static void append(MinecraftServer server, Action action) {
        if (reversing(server)) return;
        Path file = actionsFile(server, UUID.fromString(action.playerUuid));
        synchronized (FILE_LOCK) {
            try {
                Files.createDirectories(file.getParent());
                BambiStore.write(file.getParent().resolve("profile.json"), new PlayerRef(UUID.fromString(action.playerUuid), action.playerName));
                try (BufferedWriter w = Files.newBufferedWriter(file, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                    w.write(GSON.toJson(action)); w.newLine();
                }
            } catch (Exception e) { System.err.println("[BambiSMPCompanion] World Rewind log write failed: " + e.getMessage()); }
        }
    }
    /**
     * Reads the log line by line, skipping any line that fails to parse. A read error returns what
     * was read so far, and a missing file gives an empty list.
     */
    private static List<Action> readActions(MinecraftServer server, UUID uuid) {
        List<Action> out = new ArrayList<>(); Path file = actionsFile(server, uuid); if (!Files.exists(file)) return out;
        synchronized (FILE_LOCK) { try (BufferedReader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            String line; while ((line = r.readLine()) != null) try { Action a = GSON.fromJson(line, Action.class); if (a != null) out.add(a); } catch (Exception ignored) { }
        } catch (Exception ignored) { } }
        return out;
    }

    /**
     * Reads applied ids, one per line, trimmed, ignoring blank lines.
     */
    private static Set<String> readApplied(MinecraftServer server, UUID uuid) {
        Set<String> out = new HashSet<>(); Path file = appliedFile(server, uuid); if (!Files.exists(file)) return out;
        synchronized (FILE_LOCK) { try (BufferedReader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            String line; while ((line = r.readLine()) != null) if (!line.isBlank()) out.add(line.trim());
        } catch (Exception ignored) { } }
        return out;
    }

    /**
     * Appends one applied id. Errors are ignored, so a failed write leaves the action to be undone
     * again on the next rollback.
     */
    private static void markApplied(MinecraftServer server, UUID uuid, String id) {
        Path file = appliedFile(server, uuid); synchronized (FILE_LOCK) { try { Files.createDirectories(file.getParent());
            try (BufferedWriter w = Files.newBufferedWriter(file, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) { w.write(id); w.newLine(); }
        } catch (Exception ignored) { } }
    }

    /**
     * Scans each player folder's profile.json and returns the first whose name matches ignoring
     * case. Returns null when none matches or the listing fails.
     */
    private static PlayerRef findPlayer(MinecraftServer server, String name) {
        Path root = rootDir(server).resolve("players"); if (!Files.isDirectory(root)) return null;
        try (Stream<Path> st = Files.list(root)) { for (Path dir : st.filter(Files::isDirectory).toList()) { PlayerRef r = BambiStore.read(dir.resolve("profile.json"), PlayerRef.class, null); if (r != null && r.name.equalsIgnoreCase(name)) return r; } } catch (Exception ignored) { }
        return null;
    }
    /**
     * Uses world-rewind under the BambiStore directory, first moving the older folder there when
     * only that one exists. If the move fails, the older folder is used as it is.
     */
    private static Path rootDir(MinecraftServer server) {
        Path base = BambiStore.dir(server);
        Path current = base.resolve("world-rewind");
        Path legacy = base.resolve("coreprotect");
        if (!Files.exists(current) && Files.exists(legacy)) {
            try { Files.move(legacy, current); } catch (Exception ignored) { return legacy; }
        }
        return current;
    }
    private static Path actionsFile(MinecraftServer server, UUID uuid) { return rootDir(server).resolve("players").resolve(uuid.toString()).resolve("actions.ndjson"); }
    private static Path appliedFile(MinecraftServer server, UUID uuid) { return rootDir(server).resolve("players").resolve(uuid.toString()).resolve("applied.ndjson"); }

    /**
     * Block entity data as NBT text, stored in beforeNbt and afterNbt. Null when the position has
     * no block entity or saving throws.
     */
    private static String blockEntityTag(ServerLevel level, BlockPos pos) {
        BlockEntity entity = level.m_7702_(pos); if (entity == null) return null;
        try { return entity.m_187480_().toString(); } catch (Exception ignored) { return null; }
    }
    /**
     * Loads NBT into the block entity now at the position, after its block state has been set.
     * Nothing happens when either is missing, and parse or load errors are ignored.
     */
    private static void restoreBlockEntity(ServerLevel level, BlockPos pos, String nbt) {
        if (nbt == null) return; BlockEntity entity = level.m_7702_(pos); if (entity == null) return;
        try { entity.m_142466_(TagParser.m_129359_(nbt)); entity.m_6596_(); } catch (Exception ignored) { }
    }

    private static PlayerRef playerRef(ServerPlayer player) { return new PlayerRef(player.m_20148_(), player.m_36316_().getName()); }
    /**
     * Resolves the player behind an entity: the player itself, the owner of a traceable entity
     * followed recursively, a tame animal's player owner, or the owner recorded in ENTITY_OWNERS.
     * Gives null for a null entity or when there is no record.
     */
    private static PlayerRef owner(Entity entity) {
        if (entity instanceof ServerPlayer player) return playerRef(player);
        if (entity instanceof TraceableEntity traceable) return owner(traceable.m_19749_());
        if (entity instanceof TamableAnimal tame && tame.m_269323_() instanceof ServerPlayer owner) return playerRef(owner);
        return entity == null ? null : ENTITY_OWNERS.get(entity.m_20148_());
    }
    /**
     * Adds a cause stamped now and trims expired ones on each call, so the list holds only the
     * last ten minutes.
     */
    private static void cause(PlayerRef player, ServerLevel level, BlockPos pos, String type) {
        RECENT_CAUSES.add(new Cause(System.currentTimeMillis(), level.m_46472_().m_135782_().toString(), pos.m_7949_(), type, player)); trimCauses();
    }
    private static void trimCauses() { long cutoff = System.currentTimeMillis() - CAUSE_TTL; RECENT_CAUSES.removeIf(c -> c.time < cutoff); FLUID_CAUSES.entrySet().removeIf(e -> e.getValue().time < cutoff); }
    /**
     * Returns the closest cause of the given type in the same dimension within ttl, comparing the
     * m_123331_ result with radius squared; for radius 16 the bound is 256. Returns null when none
     * qualifies. On equal values, the earlier-added cause stays.
     */
    private static Cause recent(ServerLevel level, BlockPos pos, String type, int radius, long ttl) {
        long now = System.currentTimeMillis(); Cause best = null; double distance = Double.MAX_VALUE;
        for (Cause cause : RECENT_CAUSES) {
            if (now - cause.time > ttl || !cause.dimension.equals(level.m_46472_().m_135782_().toString()) || !cause.type.equals(type)) continue;
            double d = cause.pos.m_123331_(pos); if (d <= radius * radius && d < distance) { best = cause; distance = d; }
        }
        return best;
    }
    /**
     * A fluid cause still within the ten-minute lifetime.
     */
    private static boolean valid(Cause cause) { return cause != null && System.currentTimeMillis() - cause.time <= CAUSE_TTL; }
    /**
     * Key for fluid causes and pistons that includes the dimension, so equal coordinates in
     * different dimensions do not collide.
     */
    private static WorldPos worldPos(ServerLevel level, BlockPos pos) { return new WorldPos(level.m_46472_().m_135782_().toString(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }
    /**
     * Resolves a stored dimension key text to its level. Any exception gives null, which callers
     * treat as an unavailable level.
     */
    private static ServerLevel level(MinecraftServer server, String dimension) { try { return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimension))); } catch (Exception ignored) { return null; } }
    private static boolean reversing(MinecraftServer server) { return REVERSING.contains(server); }

    /**
     * Chest contents for the rollback menu: 27 slots of named display items, with choices mapping
     * each choice slot to its window. Windows are computed when the menu opens, so last 1 hour is
     * measured from that moment. With an initial window only slot 13 is a choice; otherwise slots
     * 10 to 16 are choices, and slot 22 holds a hint that maps to no window.
     */
    private static final class RollbackContainer extends SimpleContainer {
        final MinecraftServer server; final ServerPlayer admin; final PlayerRef target; final Map<Integer, TimeWindow> choices = new HashMap<>();
        RollbackContainer(MinecraftServer server, ServerPlayer admin, PlayerRef target, TimeWindow initialWindow) {
            super(27); this.server = server; this.admin = admin; this.target = target;
            if (initialWindow != null) {
                add(13, Items.f_41996_, "Rewind " + target.name + ": " + initialWindow.label, initialWindow, ChatFormatting.RED);
                return;
            }
            add(10, Items.f_41996_, "Rewind full player history", TimeWindow.all(), ChatFormatting.RED);
            add(11, Items.f_42524_, "Rewind last 1 hour", TimeWindow.lastHours(1), ChatFormatting.GOLD);
            add(12, Items.f_42524_, "Rewind last 2 hours", TimeWindow.lastHours(2), ChatFormatting.GOLD);
            add(13, Items.f_42524_, "Rewind last 6 hours", TimeWindow.lastHours(6), ChatFormatting.GOLD);
            add(14, Items.f_42524_, "Rewind last 12 hours", TimeWindow.lastHours(12), ChatFormatting.GOLD);
            add(15, Items.f_42524_, "Rewind last 1 day", TimeWindow.lastDays(1), ChatFormatting.GOLD);
            add(16, Items.f_42524_, "Rewind last 7 days", TimeWindow.lastDays(7), ChatFormatting.GOLD);
            ItemStack custom = new ItemStack(Items.f_42516_);
            custom.m_41714_(Component.m_237113_("Custom: /co rollback " + target.name + " 31m").m_130940_(ChatFormatting.AQUA));
            m_6836_(22, custom);
        }
        /**
         * Places a named display item and registers its window for that slot.
         */
        private void add(int slot, ItemLike item, String name, TimeWindow window, ChatFormatting colour) {
            ItemStack stack = new ItemStack(item);
            stack.m_41714_(Component.m_237113_(name).m_130940_(colour));
            m_6836_(slot, stack);
            choices.put(slot, window);
        }
    }
    /**
     * Three-row chest menu over the RollbackContainer, so menu slot ids 0 to 26 match the keys in
     * choices.
     */
    private static final class RollbackMenu extends ChestMenu {
        final RollbackContainer container;
        RollbackMenu(int id, Inventory inventory, RollbackContainer container) { super(MenuType.f_39959_, id, inventory, container, 3); this.container = container; }
        /**
         * Clicking a choice slot runs the rollback for that window and closes the screen, so one
         * click runs one rollback.
         */
        @Override public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
            if (!(player instanceof ServerPlayer serverPlayer)) return;
            TimeWindow window = container.choices.get(slotId);
            if (window != null) {
                rollback(container.server, serverPlayer, container.target, window); serverPlayer.m_6915_(); return;
            }
            // Clicks on the 27 menu slots that are not choices are swallowed, so the display items
            // cannot be taken. Clicks in the player's own inventory pass through, except shift-clicks,
            // which would move the item into a menu slot.
            if (slotId < 27 || clickType == ClickType.QUICK_MOVE) return;
            super.m_150399_(slotId, button, clickType, player);
        }
    }

    private record PlayerRef(UUID uuid, String name) { }
    private record ContainerBefore(long time, String dimension, BlockPos pos, int state, String nbt) { }
    private record Cause(long time, String dimension, BlockPos pos, String type, PlayerRef player) { }
    private record WorldPos(String dimension, int x, int y, int z) { }
    private record BlockBefore(int state, String nbt) { }
    private record PistonBefore(PlayerRef player, Map<BlockPos, BlockBefore> blocks) { }
    /**
     * Inclusive window in epoch ms; all() spans every long value.
     */
    private record TimeWindow(long oldest, long newest, String label) {
        boolean includes(long time) { return time >= oldest && time <= newest; }
        static TimeWindow all() { return new TimeWindow(Long.MIN_VALUE, Long.MAX_VALUE, "full history"); }
        /**
         * Example: lastHours(2) starts 7,200,000 ms before now and has no newer bound.
         */
        static TimeWindow lastHours(int hours) { return new TimeWindow(System.currentTimeMillis() - hours * 3_600_000L, Long.MAX_VALUE, "last " + hours + " hour" + (hours == 1 ? "" : "s")); }
        static TimeWindow lastDays(int days) { return new TimeWindow(System.currentTimeMillis() - days * 86_400_000L, Long.MAX_VALUE, "last " + days + " day" + (days == 1 ? "" : "s")); }
    }
    /**
     * A bucket click waiting for the end-of-tick check. before holds state ids by position, and
     * preexisting holds the fluid already connected at click time.
     */
    private record PendingBucket(MinecraftServer server, PlayerRef player, String dimension, BlockPos origin,
                                 Map<BlockPos, Integer> before, Fluid fluid, Set<BlockPos> preexisting) { }
    /**
     * Per-bucket fluid follower. known holds wet blocks already seeded or logged, beside holds the
     * last dry state seen next to the fluid, and the two counters hold its age and the time since
     * it last grew.
     */
    private static final class FluidTracker {
        final PlayerRef player;
        final String dimension;
        final BlockPos origin;
        final Fluid fluid;
        final Set<BlockPos> preexisting;
        final Set<BlockPos> known = new HashSet<>();
        final Map<BlockPos, BlockState> beside = new HashMap<>();
        int ageTicks;
        int idleTicks;

        FluidTracker(PlayerRef player, String dimension, BlockPos origin, Fluid fluid, Set<BlockPos> preexisting) {
            this.player = player;
            this.dimension = dimension;
            this.origin = origin;
            this.fluid = fluid;
            // Stored as a new set, separate from the one passed in.
            this.preexisting = new HashSet<>(preexisting);
        }
    }
    /**
     * One logged change as serialized by Gson. Block actions use the coordinates, the state ints
     * and the NBT texts; spawns use entityUuid, and kills use entityType and entityNbt. id and
     * time drive the ordering and the applied tracking.
     */
    private static final class Action {
        String id, playerUuid, playerName, action, dimension, beforeNbt, afterNbt, entityUuid, entityType, entityNbt; long time; int x, y, z, beforeState, afterState;
    }
}
