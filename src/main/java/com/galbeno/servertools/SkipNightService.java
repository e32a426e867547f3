/*
 * Runs per-level votes to skip the night, held only in the level whose key equals Level.f_46428_.
 * Every 20th END-phase server tick, the tick handler scans levels for the change from day to night
 * and starts a VoteSession there, then ticks each active session. Players join through /skipnight,
 * its yes/no subcommands, the clickable chat buttons or by sleeping in a bed; the bare command can
 * also start a vote. Sessions sit in the active map keyed by dimension, and only VoteSession.end
 * removes them. Started and passed counts persist to a properties file, loaded at construction and
 * rewritten on each change.
 */
package com.galbeno.servertools;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;

final class SkipNightService {
    /**
     * One session per dimension key; a key is present exactly while its vote runs.
     */
    private final Map<ResourceKey<Level>, VoteSession> active = new HashMap<>();
    /**
     * Night flag seen on the previous scan per level. A level with no entry defaults to its
     * current state, so the first scan never counts as nightfall and a server started at night
     * does not auto-vote.
     */
    private final Map<ResourceKey<Level>, Boolean> wasNight = new HashMap<>();
    /**
     * Wall-clock milliseconds of the last vote started by command, per level.
     */
    private final Map<ResourceKey<Level>, Long> lastVote = new HashMap<>();
    private final Path statsFile = FMLPaths.CONFIGDIR.get().resolve("bambi-skipnight-stats.properties");
    /**
     * Counts END-phase ticks only, gating the level scan and session countdown to every 20th.
     */
    private int serverTicks;
    /**
     * Counters for started and passed votes; both are written to statsFile on every change.
     */
    private int totalVotes;
    private int successfulVotes;

    /**
     * Reads saved counters at construction so totals carry over between instances.
     */
    SkipNightService() {
        loadStats();
    }

    /**
     * cancel and reload are gated by source.m_6761_(2); the other subcommands have no requirement.
     * stats, help and reload reply through the source, while the rest look up the calling player
     * with m_81375_.
     */
    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("skipnight").executes(context -> base(context.getSource()))
                .then(Commands.m_82127_("yes").executes(context -> vote(context.getSource(), true)))
                .then(Commands.m_82127_("no").executes(context -> vote(context.getSource(), false)))
                .then(Commands.m_82127_("gui").executes(context -> gui(context.getSource())))
                .then(Commands.m_82127_("cancel").requires(source -> source.m_6761_(2)).executes(context -> cancel(context.getSource())))
                .then(Commands.m_82127_("stats").executes(context -> stats(context.getSource())))
                .then(Commands.m_82127_("reload").requires(source -> source.m_6761_(2)).executes(context -> reload(context.getSource())))
                .then(Commands.m_82127_("help").executes(context -> help(context.getSource()))));
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // m_6982_ is tested before the counter, so ticks where it is false do not advance
        // serverTicks.
        if (!event.getServer().m_6982_()) return;
        if (event.phase != TickEvent.Phase.END || ++serverTicks % 20 != 0) return;
        MinecraftServer server = event.getServer();
        for (ServerLevel level : server.m_129785_()) {
            if (!isEligible(level)) continue;
            // Time within the 24000-tick cycle; e.g. 36600 gives 12600, which falls inside the
            // night range.
            long dayTime = level.m_46468_() % 24000L;
            // Night spans day ticks 12541..23458
            boolean night = dayTime >= 12541L && dayTime <= 23458L;
            boolean before = wasNight.getOrDefault(level.m_46472_(), night);
            // Start a vote automatically when night begins
            if (night && !before && !level.m_6907_().isEmpty() && !active.containsKey(level.m_46472_())) {
                start(level, null);
            }
            // Stored after the comparison so the next scan compares against this one; levels
            // failing isEligible are never recorded.
            wasNight.put(level.m_46472_(), night);
        }
        // Iterates a copy because a session tick can end the vote, and end removes the session
        // from active mid-loop.
        for (VoteSession session : new ArrayList<>(active.values())) session.tick();
    }

    /**
     * A bed use counts as a yes vote only when a session already runs in the player's level; it
     * never starts one, and addVote ignores a player who already voted.
     */
    @SubscribeEvent
    public void slept(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.f_8924_.m_6982_()) return;
        VoteSession session = active.get(player.m_284548_().m_46472_());
        if (session != null) session.addVote(player, true);
    }

    /**
     * A player logging into a level with a running vote gets its boss bar and vote buttons but no
     * vote; the threshold is left for the next session tick.
     */
    @SubscribeEvent
    public void joined(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.f_8924_.m_6982_()) return;
        VoteSession session = active.get(player.m_284548_().m_46472_());
        if (session != null) {
            session.boss.m_6543_(player);
            sendButtons(player);
        }
    }

    @SubscribeEvent
    public void left(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.f_8924_.m_6982_()) return;
        VoteSession session = active.get(player.m_284548_().m_46472_());
        // A player leaving changes the online count, so the threshold is checked again without
        // refreshing the GUIs. The leaving player still counts here; the next session tick checks
        // once more without them.
        if (session != null) session.check(false);
    }

    /**
     * Moves the boss bar with the player. The old session is rechecked because the player no
     * longer counts there; their recorded vote stays in its set and counts again if they return
     * before it ends.
     */
    @SubscribeEvent
    public void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.f_8924_.m_6982_()) return;
        VoteSession oldSession = active.get(event.getFrom());
        if (oldSession != null) {
            oldSession.boss.m_6539_(player);
            oldSession.check(false);
        }
        VoteSession newSession = active.get(event.getTo());
        if (newSession != null) {
            newSession.boss.m_6543_(player);
            sendButtons(player);
        }
    }

    /**
     * Bare /skipnight joins a running vote as yes; otherwise it tests night, then eligibility,
     * then cooldown, in that order, so an ineligible level in daytime gets the night message.
     */
    private int base(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        VoteSession session = active.get(player.m_284548_().m_46472_());
        if (session != null) return session.addVote(player, true);
        long time = player.m_284548_().m_46468_() % 24000L;
        if (time < 12541L || time > 23458L) {
            player.m_213846_(Component.m_237113_("It is not night right now.").m_130940_(ChatFormatting.RED));
            return 0;
        }
        if (!isEligible(player.m_284548_())) {
            player.m_213846_(Component.m_237113_("Votes to skip the night are only held in the Overworld.").m_130940_(ChatFormatting.RED));
            return 0;
        }
        long now = System.currentTimeMillis();
        // A missing entry defaults to 0, so the first manual vote in a level is never blocked; a
        // vote started 120000 ms ago refuses a new one, while one 300000 ms or more ago allows it.
        long previous = lastVote.getOrDefault(player.m_284548_().m_46472_(), 0L);
        // Five-minute cooldown between manually started votes
        if (now - previous < 300000L) {
            player.m_213846_(Component.m_237113_("A new vote cannot be started yet.").m_130940_(ChatFormatting.RED));
            return 0;
        }
        // The timestamp is set only here, so votes started at nightfall neither set nor check the
        // cooldown.
        lastVote.put(player.m_284548_().m_46472_(), now);
        start(player.m_284548_(), player);
        return 1;
    }

    /**
     * Returns addVote's result, which is 0 when the player already voted, so a second vote cannot
     * change the first.
     */
    private int vote(CommandSourceStack source, boolean yes) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        VoteSession session = active.get(player.m_284548_().m_46472_());
        if (session == null) {
            player.m_213846_(Component.m_237113_("There is no vote in progress.").m_130940_(ChatFormatting.RED));
            return 0;
        }
        return session.addVote(player, yes);
    }

    private int gui(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        VoteSession session = active.get(player.m_284548_().m_46472_());
        if (session == null) {
            player.m_213846_(Component.m_237113_("There is no vote in progress.").m_130940_(ChatFormatting.RED));
            return 0;
        }
        session.openGui(player);
        return 1;
    }

    /**
     * Ends the session in the caller's level with no message and no change to successfulVotes;
     * totalVotes already counted it at start.
     */
    private int cancel(CommandSourceStack source) throws CommandSyntaxException {
        VoteSession session = active.get(source.m_81375_().m_284548_().m_46472_());
        if (session == null) return 0;
        session.end();
        return 1;
    }

    private int stats(CommandSourceStack source) {
        // The zero check avoids 0/0; e.g. 3 successes out of 8 starts prints 37.5%.
        double rate = totalVotes == 0 ? 0D : (successfulVotes * 100.0D / totalVotes);
        source.m_288197_(() -> Component.m_237113_("Skip Night Global Statistics:").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        source.m_288197_(() -> Component.m_237113_("Total votes started: ").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(String.valueOf(totalVotes)).m_130940_(ChatFormatting.GREEN)), false);
        source.m_288197_(() -> Component.m_237113_("Successful votes: ").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(String.valueOf(successfulVotes)).m_130940_(ChatFormatting.GREEN)), false);
        source.m_288197_(() -> Component.m_237113_("Success rate: ").m_130940_(ChatFormatting.YELLOW).m_7220_(Component.m_237113_(String.format(Locale.ROOT, "%.1f%%", rate)).m_130940_(ChatFormatting.GREEN)), false);
        return 1;
    }

    /**
     * Only re-reads the counters from statsFile; a missing file or unreadable value leaves the
     * in-memory counts as they were.
     */
    private int reload(CommandSourceStack source) {
        loadStats();
        source.m_288197_(() -> Component.m_237113_("SkipNight configuration reloaded.").m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    private int help(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("/skipnight - Start a vote or vote yes").m_130940_(ChatFormatting.YELLOW), false);
        source.m_288197_(() -> Component.m_237113_("/skipnight yes/no - Cast your vote").m_130940_(ChatFormatting.YELLOW), false);
        source.m_288197_(() -> Component.m_237113_("/skipnight gui - Open the vote status GUI").m_130940_(ChatFormatting.YELLOW), false);
        source.m_288197_(() -> Component.m_237113_("/skipnight stats - Show global statistics").m_130940_(ChatFormatting.YELLOW), false);
        return 1;
    }

    /**
     * start and the tick scan both use this test, so Level.f_46428_ is the only level that can
     * hold a vote.
     */
    private boolean isEligible(ServerLevel level) {
        return level.m_46472_().equals(Level.f_46428_);
    }

    /**
     * Refuses ineligible levels and levels that already have a session. The start is counted and
     * saved before anyone is notified, then each player in the level gets the message, buttons,
     * sound and boss bar.
     */
    private void start(ServerLevel level, ServerPlayer initiator) {
        if (!isEligible(level) || active.containsKey(level.m_46472_())) return;
        VoteSession session = new VoteSession(level, initiator);
        active.put(level.m_46472_(), session);
        totalVotes++;
        saveStats();
        for (ServerPlayer player : level.m_6907_()) {
            player.m_213846_(Component.m_237113_("A vote to skip the night has started in your world!").m_130940_(ChatFormatting.YELLOW));
            sendButtons(player);
            player.m_6330_(SoundEvents.f_12216_.m_203334_(), SoundSource.MASTER, 1.0F, 1.0F);
            session.boss.m_6543_(player);
        }
        // If the initiator is the only player in the level, 1 of 1 passes here before any tick;
        // automatic starts have no yes votes and cannot pass at this point.
        session.check(false);
    }

    /**
     * Each button runs the matching /skipnight subcommand when clicked, so it goes through vote
     * like a typed command.
     */
    private void sendButtons(ServerPlayer player) {
        Component yes = Component.m_237113_("[✔ Vote YES]").m_130938_(style -> style.m_131140_(ChatFormatting.GREEN).m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/skipnight yes"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to vote YES").m_130940_(ChatFormatting.GREEN))));
        Component no = Component.m_237113_("[✖ Vote NO]").m_130938_(style -> style.m_131140_(ChatFormatting.RED).m_131136_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/skipnight no"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to vote NO").m_130940_(ChatFormatting.RED))));
        player.m_213846_(yes.m_6881_().m_7220_(Component.m_237113_("  ")).m_7220_(no));
    }

    /**
     * Each key falls back to the current value when absent. Errors are swallowed, so if the total
     * parses and the successful value does not, only totalVotes changes.
     */
    private void loadStats() {
        if (!Files.exists(statsFile)) return;
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(statsFile)) {
            properties.load(input);
            totalVotes = Integer.parseInt(properties.getProperty("total-votes-started", String.valueOf(totalVotes)));
            successfulVotes = Integer.parseInt(properties.getProperty("successful-votes", String.valueOf(successfulVotes)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Rewrites the whole file from the in-memory counters; a write failure is ignored and the
     * counters stay as they are.
     */
    private void saveStats() {
        Properties properties = new Properties();
        properties.setProperty("total-votes-started", String.valueOf(totalVotes));
        properties.setProperty("successful-votes", String.valueOf(successfulVotes));
        try (OutputStream output = Files.newOutputStream(statsFile)) {
            properties.store(output, "Bambi SkipNight statistics");
        } catch (IOException ignored) {
        }
    }

    /**
     * State of one running vote in one level. Votes are kept by UUID, and yes and no never share
     * one because addVote refuses anyone already in either set. seconds counts down from 30 once
     * per session tick.
     */
    private final class VoteSession {
        final ServerLevel level;
        final Set<UUID> yes = new HashSet<>();
        final Set<UUID> no = new HashSet<>();
        final ServerBossEvent boss = new ServerBossEvent(Component.m_237113_("Vote to Skip Night").m_130940_(ChatFormatting.YELLOW),
                BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);
        /**
         * Per-viewer containers built by openGui, and the UUIDs whose GUIs updateGuis refreshes
         * and end closes.
         */
        final Map<UUID, LockedContainer> guiContainers = new HashMap<>();
        final Set<UUID> guiViewers = new HashSet<>();
        int seconds = 30;

        VoteSession(ServerLevel level, ServerPlayer initiator) {
            this.level = level;
            if (initiator != null) yes.add(initiator.m_20148_());
        }

        /**
         * One vote per UUID, with no way to change it later. A new vote plays a sound to the voter
         * and runs check(true), which either passes the vote or refreshes open GUIs.
         */
        int addVote(ServerPlayer player, boolean yesVote) {
            if (yes.contains(player.m_20148_()) || no.contains(player.m_20148_())) return 0;
            if (yesVote) {
                yes.add(player.m_20148_());
                player.m_6330_(SoundEvents.f_11871_, SoundSource.MASTER, 1.0F, 1.0F);
            } else {
                no.add(player.m_20148_());
                player.m_6330_(SoundEvents.f_12209_.m_203334_(), SoundSource.MASTER, 1.0F, 1.0F);
            }
            check(true);
            return 1;
        }

        void tick() {
            // A player who logged out still counted when left() checked, so the threshold is
            // checked again here, and a vote that passes or empties ends.
            check(false);
            // check may have ended this session and removed it from active; the identity test
            // stops the countdown and display updates for a finished vote.
            if (active.get(level.m_46472_()) != this) return;
            // Starting at 30, ticks show 29 down to 0; the 31st tick takes seconds to -1 and ends
            // the vote as failed.
            if (--seconds < 0) {
                broadcast(Component.m_237113_("The vote has ended. Not enough players voted to skip the night.").m_130940_(ChatFormatting.RED));
                soundAll(SoundEvents.f_12507_);
                end();
                return;
            }
            int yesCount = onlineVotes(yes);
            int noCount = onlineVotes(no);
            // Bar fill is remaining time over 30, e.g. 15 seconds gives 0.5, clamped to 0..1.
            boss.m_142711_(Math.max(0.0F, Math.min(1.0F, seconds / 30.0F)));
            boss.m_6456_(Component.m_237113_("YES: ").m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_(String.valueOf(yesCount)).m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(" | NO: ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(String.valueOf(noCount)).m_130940_(ChatFormatting.RED))
                    .m_7220_(Component.m_237113_(" | Time: ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(seconds + "s").m_130940_(ChatFormatting.GOLD)));
            updateGuis();
        }

        void check(boolean announce) {
            // With nobody in the level the session ends silently and does not count as a success.
            int online = level.m_6907_().size();
            if (online == 0) {
                end();
                return;
            }
            int yesCount = onlineVotes(yes);
            // Passes at half or more of the players now in the level: 2 of 4 is 50% and passes, 1
            // of 3 is 33.3% and does not.
            if (yesCount * 100.0D / online >= 50.0D || yesCount == online) {
                broadcast(Component.m_237113_("The vote passed! Skipping the night in this world...").m_130940_(ChatFormatting.GREEN));
                soundAll(SoundEvents.f_12275_);
                successfulVotes++;
                saveStats();
                // Jump to the start of the next day and clear the weather
                level.m_8615_(level.m_46468_() - level.m_46468_() % 24000L + 24000L);
                level.m_8606_(6000, 0, false, false);
                // end runs after the time change and save, removing the session so tick's identity
                // test stops there.
                end();
            } else if (announce) updateGuis();
        }

        /**
         * Counts only votes of players currently in the level, so votes of players who left stay
         * in the set but are ignored until they come back.
         */
        int onlineVotes(Set<UUID> votes) {
            int count = 0;
            for (ServerPlayer player : level.m_6907_()) if (votes.contains(player.m_20148_())) count++;
            return count;
        }

        void broadcast(Component component) {
            for (ServerPlayer player : level.m_6907_()) player.m_213846_(component);
        }

        void soundAll(SoundEvent sound) {
            for (ServerPlayer player : level.m_6907_()) player.m_6330_(sound, SoundSource.MASTER, 1.0F, 1.0F);
        }

        void openGui(ServerPlayer player) {
            // 54 slots make six rows of nine. The container is stored per viewer and captured by
            // the menu provider, so later populate calls change what the open menu shows; opening
            // again replaces the player's earlier container.
            LockedContainer container = new LockedContainer(54);
            guiContainers.put(player.m_20148_(), container);
            guiViewers.add(player.m_20148_());
            populate(container);
            player.m_5893_(new SimpleMenuProvider((id, inventory, ignored) ->
                    ChestMenu.m_39246_(id, inventory, container), Component.m_237113_("Skip Night Vote Status").m_130940_(ChatFormatting.DARK_GRAY)));
        }

        void updateGuis() {
            // Iterates a copy so viewers no longer found online, or without a container, can be
            // removed during the loop.
            for (UUID uuid : new HashSet<>(guiViewers)) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                LockedContainer container = guiContainers.get(uuid);
                if (player != null && container != null) {
                    populate(container);
                    player.f_36096_.m_38946_();
                } else {
                    guiViewers.remove(uuid);
                }
            }
        }

        void populate(LockedContainer container) {
            // Clears first so heads of players who left do not linger in slots the loop no longer
            // reaches.
            container.clearForced();
            ItemStack clock = new ItemStack(Items.f_42524_);
            clock.m_41714_(Component.m_237113_("Vote Status").m_130940_(ChatFormatting.YELLOW));
            setLore(clock, List.of(
                    Component.m_237113_("Time Remaining: ").m_130940_(ChatFormatting.GRAY).m_7220_(Component.m_237113_(seconds + "s").m_130940_(ChatFormatting.RED)),
                    Component.m_237113_("YES Votes: ").m_130940_(ChatFormatting.GRAY).m_7220_(Component.m_237113_(String.valueOf(onlineVotes(yes))).m_130940_(ChatFormatting.GREEN)),
                    Component.m_237113_("NO Votes: ").m_130940_(ChatFormatting.GRAY).m_7220_(Component.m_237113_(String.valueOf(onlineVotes(no))).m_130940_(ChatFormatting.RED)),
                    Component.m_237113_("Total Players: ").m_130940_(ChatFormatting.GRAY).m_7220_(Component.m_237113_(String.valueOf(level.m_6907_().size())).m_130940_(ChatFormatting.YELLOW)),
                    Component.m_237113_("Required: ").m_130940_(ChatFormatting.GRAY).m_7220_(Component.m_237113_("50%").m_130940_(ChatFormatting.AQUA))
            ));
            // Slot 4 is the middle of the first row of nine.
            container.forceSet(4, clock);
            // Player heads fill the rows below the status clock
            int slot = 9;
            for (ServerPlayer player : level.m_6907_()) {
                // Slots 9 to 53 hold at most 45 heads; players beyond that are not shown.
                if (slot >= 54) break;
                ItemStack head = new ItemStack(Items.f_42680_);
                CompoundTag tag = head.m_41784_();
                tag.m_128359_("SkullOwner", player.m_36316_().getName());
                // Name and lore are green for yes, red for no and gray for not voted.
                boolean votedYes = yes.contains(player.m_20148_());
                boolean votedNo = no.contains(player.m_20148_());
                head.m_41714_(Component.m_237113_(player.m_36316_().getName())
                        .m_130940_(votedYes ? ChatFormatting.GREEN : votedNo ? ChatFormatting.RED : ChatFormatting.GRAY));
                setLore(head, List.of(Component.m_237113_(votedYes ? "✔ Voted YES" : votedNo ? "✖ Voted NO" : "○ Has Not Voted")
                        .m_130940_(votedYes ? ChatFormatting.GREEN : votedNo ? ChatFormatting.RED : ChatFormatting.GRAY)));
                container.forceSet(slot++, head);
            }
        }

        /**
         * Each line is serialized with Component.Serializer and stored as a string tag; the new
         * Lore list replaces any earlier one under display.
         */
        void setLore(ItemStack stack, List<Component> lines) {
            CompoundTag display = stack.m_41698_("display");
            ListTag lore = new ListTag();
            for (Component line : lines) lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
            display.m_128365_("Lore", lore);
        }

        void end() {
            // Removing from active first lets tick's identity test see the vote as over; end sends
            // no message, so callers announce the outcome themselves.
            active.remove(level.m_46472_());
            boss.m_7706_();
            // Viewers no longer online are skipped; the others have m_6915_ called before both GUI
            // maps are cleared.
            for (UUID uuid : guiViewers) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                if (player != null) player.m_6915_();
            }
            guiViewers.clear();
            guiContainers.clear();
        }
    }
}
