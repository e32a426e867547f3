/*
 * Keeps per-player backups of inventory, ender chest, health, food, experience and position on
 * disk, and lets operators browse and restore them through chest menus. Join, quit, death and
 * dimension-change events, the force commands and snapshot() all funnel into save(), which writes
 * one JSON file per backup under players/<uuid>/<type id> and trims that folder to the type's
 * limit. The command tree opens the main menu, and each menu's click handler opens the next one:
 * players, backup types, backup list, inventory view, ender chest view. Each container carries the
 * server, admin, profile, type and file forward to the next menu. A per-server Config, cached in
 * CONFIGS and saved as config.json, gates the event backups, forceAll and the opening of the first
 * two menus.
 */
package com.galbeno.servertools;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

final class InventoryRollbackService {
    /**
     * Used to label backup list entries from the stored epoch millis, always rendered in GMT with
     * a 12-hour clock and AM/PM marker.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm:ss a z").withZone(ZoneId.of("GMT"));
    /**
     * Maximum files kept per backup type folder, applied by prune() after each save; deaths keep
     * 50, every other type keeps 10.
     */
    private static final Map<BackupType, Integer> LIMITS = new EnumMap<>(BackupType.class);
    /**
     * Keyed by server instance so each server gets its own Config, filled lazily by config() and
     * replaced by reload().
     */
    private static final Map<MinecraftServer, Config> CONFIGS = new HashMap<>();
    static {
        // Every BackupType gets an entry here; prune() unboxes LIMITS.get(type), so a type without
        // one would make save() throw and only log.
        LIMITS.put(BackupType.JOIN, 10); LIMITS.put(BackupType.QUIT, 10); LIMITS.put(BackupType.DEATH, 50); LIMITS.put(BackupType.WORLD_CHANGE, 10); LIMITS.put(BackupType.FORCE, 10);
    }

    /**
     * The same command tree is registered under four aliases, so each alias behaves identically.
     */
    @SubscribeEvent public void commands(RegisterCommandsEvent e) { e.getDispatcher().register(root("ir")); e.getDispatcher().register(root("irp")); e.getDispatcher().register(root("inventoryrollback")); e.getDispatcher().register(root("inventoryrollbackplus")); }
    /**
     * Builds one alias: operators at permission level 2 or above only; the bare command and
     * "restore" open page 0 of the main menu, "restore <player>" jumps straight to that player.
     * forcebackup and forcesave are identical subtrees.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
        return Commands.m_82127_(name).requires(s -> s.m_6761_(2)).executes(c -> openMain(c.getSource().m_81377_(), c.getSource().m_81375_(), 0))
            .then(Commands.m_82127_("restore").executes(c -> openMain(c.getSource().m_81377_(), c.getSource().m_81375_(), 0)).then(Commands.m_82129_("player", StringArgumentType.word()).executes(c -> openPlayer(c.getSource().m_81377_(), c.getSource().m_81375_(), StringArgumentType.getString(c,"player")))))
            .then(Commands.m_82127_("forcebackup").then(Commands.m_82127_("all").executes(c -> forceAll(c.getSource()))).then(Commands.m_82127_("player").then(Commands.m_82129_("player", StringArgumentType.word()).executes(c -> forceOne(c.getSource(), StringArgumentType.getString(c, "player"))))))
            .then(Commands.m_82127_("forcesave").then(Commands.m_82127_("all").executes(c -> forceAll(c.getSource()))).then(Commands.m_82127_("player").then(Commands.m_82129_("player", StringArgumentType.word()).executes(c -> forceOne(c.getSource(), StringArgumentType.getString(c, "player"))))))
            .then(Commands.m_82127_("enable").executes(c -> setEnabled(c.getSource(), true))).then(Commands.m_82127_("disable").executes(c -> setEnabled(c.getSource(), false))).then(Commands.m_82127_("reload").executes(c -> reload(c.getSource()))).then(Commands.m_82127_("version").executes(c -> message(c.getSource(), "Bambi Inventory Archive 2.1.0", ChatFormatting.AQUA))).then(Commands.m_82127_("help").executes(c -> message(c.getSource(), "/ir restore [player], /ir forcebackup <all|player name>, /ir <enable|disable|reload|version>", ChatFormatting.GRAY)));
    }

    /**
     * Each listener acts only for server-side players and only while the archive is enabled for
     * that player's server.
     */
    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent e) { if(e.getEntity() instanceof ServerPlayer p && config(p.f_8924_).enabled) save(p, BackupType.JOIN, null); }
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent e) { if(e.getEntity() instanceof ServerPlayer p && config(p.f_8924_).enabled) save(p, BackupType.QUIT, null); }
    /**
     * Runs at LOWEST priority and skips cancelled deaths, so a snapshot is taken only for deaths
     * that other handlers let through; the damage source supplies the reason text.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void death(LivingDeathEvent e) { if(e.getEntity() instanceof ServerPlayer p && !e.isCanceled() && config(p.f_8924_).enabled) save(p, BackupType.DEATH, e.getSource().m_19385_()); }
    @SubscribeEvent public void dimension(PlayerEvent.PlayerChangedDimensionEvent e) { if(e.getEntity() instanceof ServerPlayer p && config(p.f_8924_).enabled) save(p, BackupType.WORLD_CHANGE, null); }

    /**
     * Builds a Backup from the live player, writes it, refreshes profile.json and prunes; any
     * exception is logged and swallowed so an event or command never fails because of a backup.
     */
    private static void save(ServerPlayer p, BackupType type, String reason) {
        try {
            // The file name is the capture time in millis, so names sort by age and two saves in
            // the same millisecond for the same type overwrite each other.
            Backup b = new Backup(); b.uuid = p.m_20148_().toString(); b.name = p.m_36316_().getName(); b.type = type.name(); b.time = System.currentTimeMillis(); b.reason = reason;
            // Inventory and ender chest are kept as SNBT strings of a tag with an "Items" list,
            // which restore(), items() and inventoryDisplay() parse back with TagParser.
            var inv = new CompoundTag(); inv.m_128365_("Items", p.m_150109_().m_36026_(new ListTag())); inv.m_128405_("Selected", p.m_150109_().f_35977_); b.inventory = inv.toString();
            var ender = new CompoundTag(); ender.m_128365_("Items", p.m_36327_().m_7927_()); b.enderChest = ender.toString();
            // Coordinates are truncated to one decimal place: 12.37 becomes 123 then 12.3, and
            // -12.37 becomes -12.3 because the int cast rounds toward zero.
            b.health = p.m_21223_(); b.food = p.m_36324_().m_38702_(); b.saturation = p.m_36324_().m_38722_(); b.totalExperience = p.f_36079_; b.dimension = p.m_284548_().m_46472_().m_135782_().toString(); b.x = ((int)(p.m_20185_()*10))/10.0; b.y = ((int)(p.m_20186_()*10))/10.0; b.z = ((int)(p.m_20189_()*10))/10.0;
            // profile.json is rewritten on each save, so the main menu and name lookups show the
            // player's latest known name.
            Path dir = playerDir(p.f_8924_, p.m_20148_()).resolve(type.id); Files.createDirectories(dir); BambiStore.write(dir.resolve(b.time+".json"), b); BambiStore.write(playerDir(p.f_8924_, p.m_20148_()).resolve("profile.json"), new Profile(b.uuid, b.name));
            // Pruning runs after the write, so the new file counts toward the limit.
            prune(dir, LIMITS.get(type));
        } catch (Exception ex) { System.err.println("[BambiSMPCompanion] Inventory rollback backup failed for "+p.m_36316_().getName()); ex.printStackTrace(); }
    }

    /**
     * Entry point for other code to record a FORCE backup with a custom reason; it does not check
     * whether the archive is enabled.
     */
    static void snapshot(ServerPlayer p, String reason) { save(p, BackupType.FORCE, reason); }

    /**
     * Sorts names descending so the newest come first, then deletes from index max onward: with 12
     * join files and max 10, the two oldest (indices 10 and 11) are removed. This relies on
     * lexicographic name order matching numeric time order.
     */
    private static void prune(Path dir, int max) throws Exception { List<Path> files; try (Stream<Path> s = Files.list(dir)) { files = s.filter(x -> x.getFileName().toString().endsWith(".json")).sorted(Comparator.comparing(Path::getFileName).reversed()).toList(); } for (int i = max; i < files.size(); i++) Files.deleteIfExists(files.get(i)); }
    /**
     * Refuses while disabled; otherwise saves every player currently in the player list.
     */
    private static int forceAll(CommandSourceStack s) { if(!config(s.m_81377_()).enabled) return message(s,"Bambi Inventory Archive is disabled.",ChatFormatting.RED); for(ServerPlayer p : s.m_81377_().m_6846_().m_11314_()) save(p,BackupType.FORCE,null); return message(s,"All online player inventories have been force saved.",ChatFormatting.GREEN); }
    /**
     * Looks the player up by exact online name; offline names get an error and no backup.
     */
    private static int forceOne(CommandSourceStack s, String name) { ServerPlayer p = s.m_81377_().m_6846_().m_11255_(name); if(p==null) return message(s,name+" is not currently online.",ChatFormatting.RED); save(p,BackupType.FORCE,null); return message(s,p.m_36316_().getName()+"'s inventory has been force saved.",ChatFormatting.GREEN); }
    /**
     * Changes the cached Config in place and persists it, so the setting survives restarts and
     * applies immediately.
     */
    private static int setEnabled(CommandSourceStack s, boolean enabled) { Config c = config(s.m_81377_()); c.enabled = enabled; BambiStore.write(rootDir(s.m_81377_()).resolve("config.json"), c); return message(s,"Bambi Inventory Archive has been "+(enabled?"enabled.":"disabled."),ChatFormatting.GREEN); }
    /**
     * Rereads config.json (default Config if unreadable) and replaces the cached entry for this
     * server.
     */
    private static int reload(CommandSourceStack s) { Config c = BambiStore.read(rootDir(s.m_81377_()).resolve("config.json"), Config.class, new Config()); CONFIGS.put(s.m_81377_(), c); return message(s,"Bambi Inventory Archive configuration reloaded.",ChatFormatting.GREEN); }
    /**
     * Sends prefixed feedback to the command source and returns 1, so every command counts as
     * successful even when reporting an error.
     */
    private static int message(CommandSourceStack s, String text, ChatFormatting color) { s.m_288197_(() -> Component.m_237113_("[Bambi Archive] "+text).m_130940_(color), false); return 1; }

    private static int openMain(MinecraftServer srv, ServerPlayer p, int page) {
        if(!config(srv).enabled) { p.m_213846_(Component.m_237113_("[Bambi Archive] The inventory archive is disabled.").m_130940_(ChatFormatting.RED)); return 0; }
        // Page count is a ceiling division by 27: 28 profiles give 54/27 = 2 pages, zero profiles
        // still give 1; the requested page is clamped into range.
        List<Profile> profiles = profiles(srv); int pages = Math.max(1, (profiles.size()+26)/27); int pg = Math.max(0, Math.min(page,pages-1));
        MainContainer c = new MainContainer(srv, p, profiles, pg, pages); p.m_5893_(new SimpleMenuProvider((a,b,h)-> new MainMenu(a,b,c), Component.m_237113_("Bambi Inventory Archive"))); return 1;
    }
    private static int openPlayer(MinecraftServer srv, ServerPlayer p, String name) {
        if(!config(srv).enabled) { p.m_213846_(Component.m_237113_("[Bambi Archive] The inventory archive is disabled.").m_130940_(ChatFormatting.RED)); return 0; }
        // Stored profiles are matched case-insensitively first; failing that, the server's profile
        // cache is asked, so a known player with no backup files still opens a menu showing zero
        // counts.
        Profile prof = findProfile(srv,name); if(prof==null){ Optional<GameProfile> gp=srv.m_129927_().m_10996_(name); if(gp.isPresent()) prof=new Profile(gp.get().getId().toString(),gp.get().getName()); }
        if(prof==null){ p.m_213846_(Component.m_237113_("No backups for "+name+".").m_130940_(ChatFormatting.RED)); return 0; }
        PlayerContainer c = new PlayerContainer(srv,p,prof); p.m_5893_(new SimpleMenuProvider((a,b,h)-> new PlayerMenu(a,b,c), Component.m_237113_("Player Data: "+prof.name))); return 1;
    }
    private static int openList(MinecraftServer srv, ServerPlayer p, Profile prof, BackupType type, int page) {
        // 45 entries per page: 46 files give (46+44)/45 = 2 pages, and the page is clamped like
        // the main menu.
        List<Path> files = backupFiles(srv, UUID.fromString(prof.uuid), type); int pages=Math.max(1,(files.size()+44)/45); int pg=Math.max(0,Math.min(page,pages-1)); ListContainer c=new ListContainer(srv,p,prof,type,files,pg,pages); p.m_5893_(new SimpleMenuProvider((a,b,h)-> new ListMenu(a,b,c), Component.m_237113_("Bambi Backups: "+type.label))); return 1;
    }
    /**
     * The file is reread on each open; if it cannot be read (for example pruned since the list was
     * built) nothing opens and 0 is returned.
     */
    private static int openBackup(MinecraftServer srv, ServerPlayer p, Profile prof, BackupType type, Path file) { Backup b=BambiStore.read(file,Backup.class,null); if(b==null) return 0; BackupContainer c=new BackupContainer(srv,p,prof,type,file,b); p.m_5893_(new SimpleMenuProvider((a,b2,h)-> new BackupMenu(a,b2,c), Component.m_237113_("Main Inventory Backup"))); return 1; }
    private static int openEnder(MinecraftServer srv, ServerPlayer p, Profile prof, BackupType type, Path file) { Backup b=BambiStore.read(file,Backup.class,null); if(b==null) return 0; EnderContainer c=new EnderContainer(srv,p,prof,type,file,b); p.m_5893_(new SimpleMenuProvider((a,b2,h)-> new EnderMenu(a,b2,c), Component.m_237113_("Ender Chest Backup"))); return 1; }

    /**
     * Applies exactly one part of the backup to the given player; any parse or apply error returns
     * false instead of throwing.
     */
    private static boolean restore(ServerPlayer p, Backup b, RestorePart part) { try {
        // The inventory is cleared before loading so slots absent from the backup end up empty,
        // and the selected hotbar slot is restored too.
        if(part==RestorePart.INVENTORY) { var tag=TagParser.m_129359_(b.inventory); p.m_150109_().m_6211_(); p.m_150109_().m_36035_(tag.m_128437_("Items",10)); p.m_150109_().f_35977_=tag.m_128451_("Selected"); }
        if(part==RestorePart.ENDER) { var tag=TagParser.m_129359_(b.enderChest); p.m_36327_().m_6211_(); p.m_36327_().m_7797_(tag.m_128437_("Items",10)); }
        // Health is clamped between 0.1 and the player's current maximum, so a backup can neither
        // kill nor overfill. For XP the three experience fields are zeroed before the stored total
        // is given back, so levels are rebuilt from the total.
        if(part==RestorePart.HEALTH) p.m_21153_(Math.max(0.1f,Math.min(p.m_21233_(),b.health))); if(part==RestorePart.FOOD) { p.m_36324_().m_38705_(b.food); p.m_36324_().m_38717_(b.saturation);} if(part==RestorePart.XP) { p.f_36080_=0; p.f_36078_=0; p.f_36079_=0; p.m_6756_(Math.max(0,b.totalExperience)); } p.f_36095_.m_38946_(); return true; } catch(Exception e){return false;} }
    /**
     * Moves the given player (from the menu, the admin) to the stored dimension and coordinates,
     * keeping their current rotation; an unknown dimension gives false.
     */
    private static boolean teleport(ServerPlayer p, MinecraftServer srv, Backup b) { try { ServerLevel level=srv.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(b.dimension))); if(level==null) return false; p.m_8999_(level,b.x,b.y,b.z,p.m_146908_(),p.m_146909_()); return true; } catch(Exception e){return false;} }
    /**
     * Resolves the backup's owner by UUID among online players and tells the admin when they are
     * offline; callers skip restoring on null.
     */
    private static ServerPlayer online(MinecraftServer srv, ServerPlayer admin, Profile p){ ServerPlayer t=srv.m_6846_().m_11259_(UUID.fromString(p.uuid)); if(t==null) admin.m_213846_(Component.m_237113_(p.name+" is not currently online.").m_130940_(ChatFormatting.RED)); return t; }
    /**
     * Returns exactly size stacks, empty by default. Slot bytes are masked to 0..255, armor slots
     * 100..103 map to 36..39 and offhand 150 to 40, and anything outside 0..size-1 is dropped. A
     * parse error leaves the list all empty.
     */
    private static List<ItemStack> items(String nbt, int size){ List<ItemStack> out=new ArrayList<>(); for(int i=0;i<size;i++) out.add(ItemStack.f_41583_); try { for(var t:TagParser.m_129359_(nbt).m_128437_("Items",10)){ var e=(CompoundTag)t; int s=e.m_128445_("Slot")&255; if(s>=100&&s<=103) s-=64; else if(s==150) s=40; if(s>=0&&s<size) out.set(s,ItemStack.m_41712_(e)); } } catch(Exception ignored){} return out; }
    // Player slot ids to chest slots: main inventory on top, hotbar below it, offhand and armor in the last row
    private static List<ItemStack> inventoryDisplay(String nbt){ List<ItemStack> out=new ArrayList<>(); for(int i=0;i<45;i++) out.add(ItemStack.f_41583_); try { for(var t:TagParser.m_129359_(nbt).m_128437_("Items",10)){ var e=(CompoundTag)t; int s=e.m_128445_("Slot")&255; int menu=s<=8?27+s:s<=35?s-9:s>=100&&s<=103?44-(s-100):s==150?40:-1; if(menu>=0) out.set(menu,ItemStack.m_41712_(e)); } } catch(Exception ignored){} return out; }
    /**
     * Creates a display stack with a colored custom name, used for every menu button and entry.
     */
    private static ItemStack button(Item item, String text, ChatFormatting c){ ItemStack s=new ItemStack(item); s.m_41714_(Component.m_237113_(text).m_130940_(c)); return s; }

    /**
     * The four-row main menu: slots 0..26 hold one profile head each, and slots maps each filled
     * slot to its profile for MainMenu.
     */
    private static final class MainContainer extends SimpleContainer { final MinecraftServer server; final ServerPlayer admin; final int page,pages; final Map<Integer,Profile> slots=new HashMap<>();
        /**
         * Previous and Next are placed only when such a page exists, matching the checks in
         * MainMenu's click handler.
         */
        MainContainer(MinecraftServer s,ServerPlayer a,List<Profile> p,int pg,int pages){ super(36); server=s; admin=a; page=pg; this.pages=pages; for(int i=0;i<27&&pg*27+i<p.size();i++){ Profile x=p.get(pg*27+i); m_6836_(i,button(Items.f_42680_,x.name,ChatFormatting.AQUA)); slots.put(i,x);} if(pg>0) m_6836_(27,button(Items.f_42412_,"Previous Page",ChatFormatting.WHITE)); if(pg+1<pages) m_6836_(35,button(Items.f_42412_,"Next Page",ChatFormatting.WHITE)); } }
    /**
     * Clicks on container slots 0..35 never reach default handling, so the buttons cannot be
     * taken. Slots 36 and above belong to the admin's own inventory, where shift-clicks are
     * ignored.
     */
    private static final class MainMenu extends ChestMenu { final MainContainer c; MainMenu(int id, Inventory inv, MainContainer c){ super(MenuType.f_39960_,id,inv,c,4); this.c=c; } @Override public void m_150399_(int slot,int b,ClickType t,Player p){ if(p instanceof ServerPlayer sp){ if(c.slots.containsKey(slot)) openPlayer(c.server,sp,c.slots.get(slot).name); else if(slot==27&&c.page>0) openMain(c.server,sp,c.page-1); else if(slot==35&&c.page+1<c.pages) openMain(c.server,sp,c.page+1); else if(slot>=36&&t!=ClickType.QUICK_MOVE) super.m_150399_(slot,b,t,p); } } }
    /**
     * One-row menu listing the five backup types in slots 2..6.
     */
    private static final class PlayerContainer extends SimpleContainer { final MinecraftServer server; final ServerPlayer admin; final Profile p; final Map<Integer,BackupType> slots=new HashMap<>(); PlayerContainer(MinecraftServer s,ServerPlayer a,Profile x){ super(9); server=s; admin=a; p=x; add(2,Items.f_42678_,BackupType.DEATH); add(3,Items.f_42508_,BackupType.JOIN); add(4,Items.f_42570_,BackupType.QUIT); add(5,Items.f_42522_,BackupType.WORLD_CHANGE); add(6,Items.f_42009_,BackupType.FORCE); }
        /**
         * Counts are taken when the menu is built, so they do not change while it stays open.
         */
        void add(int slot, Item item, BackupType t){ int count=backupFiles(server,UUID.fromString(p.uuid),t).size(); m_6836_(slot,button(item,t.label+" ("+count+")",ChatFormatting.GOLD)); slots.put(slot,t);} }
    /**
     * Type buttons open the first page of that type's list; other container slots do nothing, and
     * the admin's inventory starts at slot 9.
     */
    private static final class PlayerMenu extends ChestMenu { final PlayerContainer c; PlayerMenu(int id, Inventory inv, PlayerContainer c){ super(MenuType.f_39957_,id,inv,c,1); this.c=c; } @Override public void m_150399_(int slot,int b,ClickType t,Player p){ if(p instanceof ServerPlayer sp&&c.slots.containsKey(slot)) openList(c.server,sp,c.p,c.slots.get(slot),0); else if(slot>=9&&t!=ClickType.QUICK_MOVE) super.m_150399_(slot,b,t,p);} }
    /**
     * Labels each entry with its formatted time and reason, or the bare file name if the file
     * cannot be read. Slot 46 reads Previous Page, or Main Menu on the first page, and slot 52
     * appears only when a next page exists.
     */
    private static final class ListContainer extends SimpleContainer { final MinecraftServer server; final ServerPlayer admin; final Profile p; final BackupType type; final int page,pages; final Map<Integer,Path> slots=new HashMap<>(); ListContainer(MinecraftServer s,ServerPlayer a,Profile x,BackupType t,List<Path> files,int pg,int pages){ super(54); server=s;admin=a;p=x;type=t;page=pg;this.pages=pages; for(int i=0;i<45&&pg*45+i<files.size();i++){ Path f=files.get(pg*45+i); Backup b=BambiStore.read(f,Backup.class,null); String name=b==null?f.getFileName().toString():TIME.format(Instant.ofEpochMilli(b.time))+(b.reason==null?"":" - "+b.reason); m_6836_(i,button(Items.f_42009_,name,ChatFormatting.GOLD)); slots.put(i,f);} m_6836_(46,button(Items.f_42412_,pg>0?"Previous Page":"Main Menu",ChatFormatting.WHITE)); if(pg+1<pages) m_6836_(52,button(Items.f_42412_,"Next Page",ChatFormatting.WHITE)); } }
    /**
     * Slot 46 on page 0 goes back to the type menu, named Main Menu on its button; container slots
     * 0..53 are never passed to default handling.
     */
    private static final class ListMenu extends ChestMenu { final ListContainer c; ListMenu(int id, Inventory inv, ListContainer c){ super(MenuType.f_39962_,id,inv,c,6); this.c=c; } @Override public void m_150399_(int slot,int b,ClickType t,Player p){ if(p instanceof ServerPlayer sp){ if(c.slots.containsKey(slot)) openBackup(c.server,sp,c.p,c.type,c.slots.get(slot)); else if(slot==46){ if(c.page>0) openList(c.server,sp,c.p,c.type,c.page-1); else openPlayer(c.server,sp,c.p.name); } else if(slot==52&&c.page+1<c.pages) openList(c.server,sp,c.p,c.type,c.page+1); else if(slot>=54&&t!=ClickType.QUICK_MOVE) super.m_150399_(slot,b,t,p); } } }
    /**
     * Fills slots 0..44 with copies of the parsed stacks laid out by inventoryDisplay(), then puts
     * the action buttons in 45 and 47..53.
     */
    private static final class BackupContainer extends SimpleContainer { final MinecraftServer server; final ServerPlayer admin; final Profile p; final BackupType type; final Path file; final Backup backup; BackupContainer(MinecraftServer s,ServerPlayer a,Profile pr,BackupType t,Path f,Backup b){ super(54); server=s;admin=a;p=pr;type=t;file=f;backup=b; List<ItemStack> its=inventoryDisplay(b.inventory); for(int i=0;i<45;i++) m_6836_(i,its.get(i).m_41777_()); m_6836_(45,button(Items.f_42412_,"Back",ChatFormatting.WHITE)); m_6836_(47,button(Items.f_42265_,"Export to Shulker Boxes",ChatFormatting.LIGHT_PURPLE)); m_6836_(48,button(Items.f_42686_,"OVERWRITE Inventory from Backup",ChatFormatting.RED)); m_6836_(49,button(Items.f_42584_,"Teleport to where this entry was logged",ChatFormatting.AQUA)); m_6836_(50,button(Items.f_42108_,"Open Ender Chest Backup",ChatFormatting.LIGHT_PURPLE)); m_6836_(51,button(Items.f_42436_,"Restore Health",ChatFormatting.GREEN)); m_6836_(52,button(Items.f_42580_,"Restore Food",ChatFormatting.RED)); m_6836_(53,button(Items.f_42612_,"Restore Player XP",ChatFormatting.DARK_GREEN)); } }
    /**
     * Preview slots 0..44 use default click handling. Slot 46 has no button and is ignored, and so
     * are shift-clicks in the admin's inventory, here and in every menu of this service, since they
     * would move the item into the menu.
     * Restore acts only on an online target, and success is reported only when restore() returns
     * true.
     */
    private static final class BackupMenu extends ChestMenu { final BackupContainer c; BackupMenu(int id, Inventory inv, BackupContainer c){ super(MenuType.f_39962_,id,inv,c,6); this.c=c; } @Override public void m_150399_(int slot,int b,ClickType t,Player p){ if(!(p instanceof ServerPlayer sp)) return; if(slot<45) super.m_150399_(slot,b,t,p); else if(slot==45) openList(c.server,sp,c.p,c.type,0); else if(slot==49) teleport(sp,c.server,c.backup); else if(slot==50) openEnder(c.server,sp,c.p,c.type,c.file); else if(slot==47) export(sp,c.backup); else { RestorePart part=slot==48?RestorePart.INVENTORY:slot==51?RestorePart.HEALTH:slot==52?RestorePart.FOOD:slot==53?RestorePart.XP:null; if(part!=null){ ServerPlayer target=online(c.server,sp,c.p); if(target!=null&&restore(target,c.backup,part)) sp.m_213846_(Component.m_237113_(c.p.name+" restored.").m_130940_(ChatFormatting.GREEN)); } else if(slot>=54&&t!=ClickType.QUICK_MOVE) super.m_150399_(slot,b,t,p); } } }
    /**
     * Three-row layout: 27 ender chest slots, then Back in 28, Export in 30 and Restore in 31.
     */
    private static final class EnderContainer extends SimpleContainer { final MinecraftServer server; final ServerPlayer admin; final Profile p; final BackupType type; final Path file; final Backup backup; EnderContainer(MinecraftServer s,ServerPlayer a,Profile pr,BackupType t,Path f,Backup b){ super(36); server=s;admin=a;p=pr;type=t;file=f;backup=b; List<ItemStack> its=items(b.enderChest,27); for(int i=0;i<Math.min(27,its.size());i++) m_6836_(i,its.get(i).m_41777_()); m_6836_(28,button(Items.f_42412_,"Back",ChatFormatting.WHITE)); m_6836_(30,button(Items.f_42265_,"Export to Shulker Boxes",ChatFormatting.LIGHT_PURPLE)); m_6836_(31,button(Items.f_42686_,"Restore Ender Chest",ChatFormatting.GOLD)); } }
    /**
     * Preview slots 0..26 use default handling, buttons 28, 30 and 31 act, and other container
     * slots are ignored. Unlike the inventory view, a restore here sends no confirmation message.
     */
    private static final class EnderMenu extends ChestMenu { final EnderContainer c; EnderMenu(int id, Inventory inv, EnderContainer c){ super(MenuType.f_39960_,id,inv,c,4); this.c=c; } @Override public void m_150399_(int slot,int b,ClickType t,Player p){ if(!(p instanceof ServerPlayer sp)) return; if(slot<27) super.m_150399_(slot,b,t,p); else if(slot==28) openBackup(c.server,sp,c.p,c.type,c.file); else if(slot==30) exportEnder(sp,c.backup); else if(slot==31){ ServerPlayer target=online(c.server,sp,c.p); if(target!=null) restore(target,c.backup,RestorePart.ENDER);} else if(slot>=36&&t!=ClickType.QUICK_MOVE) super.m_150399_(slot,b,t,p); } }
    /**
     * Uses the 41-slot layout from items(), so main, armor and offhand stacks are exported: two
     * boxes, the second holding slots 27..40.
     */
    private static void export(ServerPlayer p, Backup b){ giveShulkers(p,items(b.inventory,41),"Inventory Backup"); }
    private static void exportEnder(ServerPlayer p, Backup b){ giveShulkers(p,items(b.enderChest,27),"Ender Chest Backup"); }
    /**
     * Splits the stacks into chunks of 27, one box per chunk, keeping each stack's position within
     * its chunk; empty stacks are skipped but a box is still made for an all-empty chunk. A box
     * the admin's inventory cannot take is dropped instead.
     */
    private static void giveShulkers(ServerPlayer p, List<ItemStack> stacks, String name){ for(int start=0;start<stacks.size();start+=27){ ItemStack box=new ItemStack(Items.f_42265_); CompoundTag root=new CompoundTag(); ListTag list=new ListTag(); for(int i=0;i<27&&start+i<stacks.size();i++){ ItemStack s=stacks.get(start+i); if(!s.m_41619_()){ CompoundTag tag=new CompoundTag(); tag.m_128344_("Slot",(byte)i); s.m_41739_(tag); list.add(tag);} } root.m_128365_("Items",list); box.m_41784_().m_128365_("BlockEntityTag",root); box.m_41714_(Component.m_237113_(name).m_130940_(ChatFormatting.LIGHT_PURPLE)); if(!p.m_150109_().m_36054_(box)) p.m_36176_(box,false); } }
    /**
     * id is the folder name under each player directory and label is shown in menus, so changing
     * an id hides existing backups of that type.
     */
    private enum BackupType { DEATH("death","Death Backups"),JOIN("join","Join Backups"),QUIT("quit","Quit Backups"),WORLD_CHANGE("world-change","World Change Backups"),FORCE("force","Force Backups"); final String id; final String label; BackupType(String i,String l){id=i;label=l;} }
    private enum RestorePart { INVENTORY, ENDER, HEALTH, FOOD, XP }
    private static final class Config { boolean enabled = true; }
    /**
     * The first access for a server reads config.json, falling back to defaults, and writes it
     * straight back so the file always exists afterwards.
     */
    private static Config config(MinecraftServer s){ return CONFIGS.computeIfAbsent(s,k->{ Config c=BambiStore.read(rootDir(s).resolve("config.json"),Config.class,new Config()); BambiStore.write(rootDir(s).resolve("config.json"),c); return c; }); }
    // Moves the legacy data folder to the current name; keeps using the legacy one if the move fails
    private static Path rootDir(MinecraftServer s){ Path base=BambiStore.dir(s); Path current=base.resolve("inventory-archive"); Path old=base.resolve("inventory-rollback-plus"); if(!Files.exists(current)&&Files.exists(old)){ try{Files.move(old,current);}catch(Exception ignored){return old;}}return current; }
    /**
     * Each player's folder is named by UUID string and holds profile.json plus one folder per
     * backup type.
     */
    private static Path playerDir(MinecraftServer s, UUID id){ return rootDir(s).resolve("players").resolve(id.toString()); }
    /**
     * Newest-first list of a type's backup files; a missing folder or listing error gives an empty
     * list.
     */
    private static List<Path> backupFiles(MinecraftServer s, UUID id, BackupType type){ Path d=playerDir(s,id).resolve(type.id); if(!Files.isDirectory(d)) return List.of(); try(Stream<Path> p=Files.list(d)){ return p.filter(x->x.getFileName().toString().endsWith(".json")).sorted(Comparator.comparing(Path::getFileName).reversed()).toList(); }catch(Exception e){return List.of();} }
    /**
     * Reads profile.json from every player folder, skipping unreadable ones, and sorts by
     * lowercase name for the main menu.
     */
    private static List<Profile> profiles(MinecraftServer s){ List<Profile> out=new ArrayList<>(); Path d=rootDir(s).resolve("players"); if(!Files.isDirectory(d)) return out; try(Stream<Path> p=Files.list(d)){ p.filter(Files::isDirectory).forEach(x->{Profile pp=BambiStore.read(x.resolve("profile.json"),Profile.class,null); if(pp!=null) out.add(pp);}); }catch(Exception ignored){} out.sort(Comparator.comparing(p->p.name.toLowerCase(Locale.ROOT))); return out; }
    /**
     * Returns the first case-insensitive name match, so if two stored profiles share a name only
     * one is reachable by name.
     */
    private static Profile findProfile(MinecraftServer s,String name){ for(Profile p:profiles(s)) if(p.name.equalsIgnoreCase(name)) return p; return null; }
    /**
     * Stored as profile.json; uuid stays a string and is parsed with UUID.fromString where needed.
     */
    private record Profile(String uuid, String name) {}
    /**
     * Serialized as each backup's JSON file; inventory and enderChest hold SNBT text, time is
     * epoch millis and also the file name, and reason is null except for deaths and snapshot().
     */
    private static final class Backup { String uuid,name,type,reason,inventory,enderChest,dimension; long time; float health,saturation; int food,totalExperience; double x,y,z; }
}
