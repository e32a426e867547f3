// Stand-in for Forge's class of this name, written for this mod's host; not the real class.
package net.minecraftforge.client.gui.overlay;

/** The HUD that overlays draw on; the stand-in's overlays need nothing from it. */
public class ForgeGui {
}
