/*
 * A client screen that lists the home entries from a HomeData and turns its buttons into
 * HomeAction packets for the server. open keeps the current page when fresh data arrives, and the
 * constructor clamps that page to the range the entries allow. m_7856_ builds one row of widgets
 * for each shown entry plus the paging buttons. m_88315_ draws each entry's text line ten pixels
 * above its row. Both go through shown() and step by the same 34 px, so the text and the buttons
 * stay aligned.
 */
package com.galbeno.servertools;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The client's home screen. Twenty slots do not fit a 240 px high GUI, so it shows five a page:
 * each slot is a text line with its buttons below it.
 */
public final class HomeScreen extends Screen {
    private static final int PER_PAGE = 5;
    private final BambiNetwork.HomeData data;
    private final int page;

    private HomeScreen(BambiNetwork.HomeData data, int page) {
        super(Component.m_237113_("Homes"));
        this.data = data;
        // data must already be set, because pages() reads it. The page is clamped into
        // 0..pages()-1; for example, 7 entries make 2 pages, so a requested page 5 becomes 1.
        this.page = Math.max(0, Math.min(page, pages() - 1));
    }

    /** Opens the screen; one already open is replaced on the same page, so it shows the new data. */
    public static void open(BambiNetwork.HomeData data) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Takes the page from a HomeScreen that is already open, so the refresh after an action
        // stays where the player was. Any other screen starts at page 0.
        int page = minecraft.f_91080_ instanceof HomeScreen open ? open.page : 0;
        minecraft.m_91152_(new HomeScreen(data, page));
    }

    @Override
    protected void m_7856_() {
        // Widgets start at y 30, under the text line that m_88315_ draws at y 20 for the same
        // entry.
        int y = 30;
        for (BambiNetwork.HomeEntry entry : shown()) {
            int slot = entry.slot();
            if (entry.locked()) {
                // A locked slot gets only the buy button, which sends action 5 with an empty
                // value.
                button("Buy", 8, y, 40, b -> send(5, slot, ""));
            } else {
                EditBox name = new EditBox(f_96547_, 236, y, 140, 20, Component.m_237113_("Name"));
                // Limits the name field to 32 characters.
                name.m_94199_(32);
                name.m_94144_(entry.name());
                button("Set", 8, y, 30, b -> send(0, slot, ""));
                button("Teleport", 40, y, 54, b -> send(1, slot, ""));
                button("Delete", 96, y, 44, b -> send(2, slot, ""));
                // The box is read when the button is pressed, so the packet carries what the
                // player typed, not the name the box started with.
                button("Rename", 142, y, 50, b -> send(3, slot, name.m_94155_()));
                button("Icon", 194, y, 38, b -> send(4, slot, ""));
                m_142416_(name);
            }
            // This is the same step as the text rows. Five rows reach y 186, which ends before the
            // paging buttons at 208.
            y += 34;
        }
        // Paging builds a new screen over the same data and sends nothing to the server.
        if (page > 0) button("< Prev", 8, 208, 50, b -> f_96541_.m_91152_(new HomeScreen(data, page - 1)));
        if (page < pages() - 1) button("Next >", f_96543_ - 58, 208, 50, b -> f_96541_.m_91152_(new HomeScreen(data, page + 1)));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, Component.m_237113_("Homes - page " + (page + 1) + "/" + pages()), f_96543_ / 2, 6, 0xFFFFFF);
        int y = 20;
        for (BambiNetwork.HomeEntry e : shown()) {
            // locked is checked before exists. An unlocked slot with no saved home reads "empty".
            String state = e.locked() ? "locked" : e.exists() ? "set" : "empty";
            graphics.m_280488_(f_96547_, e.slot() + ". " + e.name() + " [" + e.icon() + "] " + state, 8, y, 0xFFFFFF);
            y += 34;
        }
        // Drawn after the title and entry text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private int pages() {
        // Ceiling division with a floor of one page: 20 entries give 4 pages, and 0 entries still
        // give 1.
        return Math.max(1, (data.entries().size() + PER_PAGE - 1) / PER_PAGE);
    }

    private List<BambiNetwork.HomeEntry> shown() {
        // Both bounds are capped at the list size, so subList stays in range on any page. It
        // returns a view backed by the entries list.
        int from = Math.min(page * PER_PAGE, data.entries().size());
        return data.entries().subList(from, Math.min(from + PER_PAGE, data.entries().size()));
    }

    private void button(String label, int x, int y, int width, Button.OnPress onPress) {
        m_142416_(Button.m_253074_(Component.m_237113_(label), onPress).m_252987_(x, y, width, 20).m_253136_());
    }

    private static void send(int action, int slot, String value) {
        BambiNetwork.sendToServer(new BambiNetwork.HomeAction(action, slot, value));
    }
}
