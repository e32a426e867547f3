// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

/** The one game client of the host: a 1280x720 window at GUI scale 3. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    static final int WIDTH = 427, HEIGHT = 240;

    public final Options f_91066_ = new Options();
    public LocalPlayer f_91074_;
    public final Font f_91062_ = new Font();
    public Screen f_91080_;
    private final SkinManager skins = new SkinManager();
    private final ForgeGui gui = new ForgeGui();
    /** Host-internal: the server-side player this client belongs to. */
    public ServerPlayer serverPlayer;
    /** Host-internal: overlays in the order RegisterGuiOverlaysEvent registered them. */
    public final Map<String, IGuiOverlay> overlays = new LinkedHashMap<>();

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }

    public SkinManager m_91109_() { return skins; }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
            printScreen();
        }
    }

    /** Host-internal: the client logs in as this player. */
    public void join(ServerPlayer player) {
        f_91074_ = new LocalPlayer(player.m_9236_(), player.m_36316_());
        serverPlayer = player;
    }

    /** Host-internal: the client logs out. */
    public void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91074_ = null;
        serverPlayer = null;
        f_91080_ = null;
    }

    /** Host-internal: back to a fresh client (no player, screen or overlays) before the mod is loaded again. */
    public void reset() {
        f_91074_ = null;
        serverPlayer = null;
        f_91080_ = null;
        f_91066_.f_92062_ = false;
        overlays.clear();
    }

    /** Host-internal: one HUD frame; the HUD is drawn under an open screen too. */
    public void render() {
        GuiGraphics graphics = new GuiGraphics();
        for (IGuiOverlay overlay : overlays.values()) overlay.render(gui, graphics, 0.0F, WIDTH, HEIGHT);
    }

    /** Host-internal: prints the open screen's title, drawn text and numbered widgets. */
    public void printScreen() {
        if (f_91080_ == null) Main.print("[client] no screen open");
        else f_91080_.print();
    }

    /** Host-internal: presses the open screen's Nth widget. */
    public void press(int n) {
        if (widget(n) instanceof Button button) button.press();
        else Main.print("[client] no button #" + n);
    }

    /** Host-internal: types into the open screen's Nth widget. */
    public void type(int n, String text) {
        if (widget(n) instanceof EditBox box) {
            box.m_94144_(text);
            Main.print("[client]   #" + n + " " + box.describe());
        } else Main.print("[client] no text box #" + n);
    }

    private AbstractWidget widget(int n) { return f_91080_ == null ? null : f_91080_.widget(n); }
}
