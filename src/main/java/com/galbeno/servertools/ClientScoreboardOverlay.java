/*
 * Draws a client-side sidebar, registered above every other GUI overlay, from the score data held
 * in ClientScoreboardState. Each frame, render reads that state and builds a title plus a fixed
 * list of eleven lines. It sizes a box to the widest text and draws it against the right screen
 * edge, centred vertically. The local player's skin face is added beside the profile heading
 * through drawPlayerHead.
 */
package com.galbeno.servertools;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bambiservertools", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientScoreboardOverlay {
    /**
     * Colour for the title, the section headings and every label, given as an RGB value for text
     * styles.
     */
    private static final int PINK = 0xFF9BEB;

    private ClientScoreboardOverlay() {}

    @SubscribeEvent
    public static void register(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("bambi_scoreboard", ClientScoreboardOverlay::render);
    }

    /**
     * Draws nothing when no data has arrived, when the data is marked not visible, when the game's
     * GUI is hidden, or when there is no local player.
     */
    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        BambiNetwork.ScoreData data = ClientScoreboardState.get();
        Minecraft minecraft = Minecraft.m_91087_();
        if (data == null || !data.visible() || minecraft.f_91066_.f_92062_ || minecraft.f_91074_ == null) {
            return;
        }
        Font font = minecraft.f_91062_;
        MutableComponent title = Component.m_237113_("♡ Bambi SMP ♡")
                .m_130938_(style -> style.m_178520_(PINK).m_131136_(true));
        List<Component> lines = List.of(
                Component.m_237113_("    /sb to hide").m_130938_(style -> style.m_178520_(0xAAAAAA).m_131155_(true)),
                Component.m_237119_(),
                pinkBold("Profile  "),
                pair("Playtime: ", data.playtime()),
                Component.m_237119_(),
                pinkBold("Claims"),
                pair("Chunks: ", Integer.toString(data.claimBlocks())),
                pair("Owner: ", data.claimOwner()),
                Component.m_237119_(),
                pinkBold("Server"),
                pair("Online: ", data.online() + "/" + data.maximum())
        );
        // The box is as wide as the widest of the title and all lines, so long values such as a
        // long owner name widen it.
        int width = font.m_92852_(title);
        for (Component line : lines) {
            width = Math.max(width, font.m_92852_(line));
        }
        int lineHeight = 10;
        // One row for the title plus one per line, plus 4 pixels of padding: with 11 lines that is
        // 12 * 10 + 4 = 124.
        int height = (lines.size() + 1) * lineHeight + 4;
        int right = screenWidth;
        // Right-aligned with 6 pixels of margin; a screen width of 480 and a text width of 100
        // give x = 374.
        int x = right - width - 6;
        // Centred vertically but never above 8: a screen height of 240 gives 120 - 62 = 58, while
        // a height of 100 gives 50 - 62, which is below 8, so y becomes 8.
        int y = Math.max(8, (screenHeight / 2) - (height / 2));
        // The translucent background runs from 2 pixels left of the text to the screen edge, and
        // the second, darker fill covers only the title row.
        graphics.m_280509_(x - 2, y - 3, right, y + height, 0x60000000);
        graphics.m_280509_(x - 2, y - 3, right, y + lineHeight, 0x80000000);
        // The title is centred within the box width.
        graphics.m_280614_(font, title, x + (width - font.m_92852_(title)) / 2, y, 0xFFFFFF, true);
        // Lines start 2 pixels below the title row.
        int currentY = y + lineHeight + 2;
        for (int i = 0; i < lines.size(); i++) {
            Component line = lines.get(i);
            graphics.m_280614_(font, line, x, currentY, 0xFFFFFF, true);
            // The player's head is drawn next to the "Profile" heading
            if (i == 2) {
                // Index 2 is the "Profile" heading in the list above, so reordering that list
                // means changing this index.
                drawPlayerHead(graphics, x + font.m_92852_(line) + 3, currentY - 1);
            }
            currentY += lineHeight;
        }
    }

    private static MutableComponent pinkBold(String text) {
        return Component.m_237113_(text).m_130938_(style -> style.m_178520_(PINK).m_131136_(true));
    }

    private static MutableComponent pair(String label, String value) {
        return Component.m_237113_(label).m_130938_(style -> style.m_178520_(PINK))
                .m_7220_(Component.m_237113_(value).m_130938_(style -> style.m_178520_(0xFFFFFF)));
    }

    private static void drawPlayerHead(GuiGraphics graphics, int x, int y) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }
        // Resolves the local player's skin texture from their profile, and both draws copy an 8x8
        // region of a 64x64 sheet to the same spot, so the second draw lies over the first.
        ResourceLocation skin = minecraft.m_91109_().m_240306_(minecraft.f_91074_.m_36316_());
        // Face layer, then the hat overlay
        graphics.m_280163_(skin, x, y, 8.0F, 8.0F, 8, 8, 64, 64);
        graphics.m_280163_(skin, x, y, 40.0F, 8.0F, 8, 8, 64, 64);
    }
}
