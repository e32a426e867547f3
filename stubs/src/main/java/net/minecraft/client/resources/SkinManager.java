// Stand-in for Minecraft 1.20.1's class of this name, written for this mod's host; not the real class.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    private static final ResourceLocation DEFAULT = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    /** The stand-in downloads no skins, so every profile gets one default skin (the game picks one of several by UUID). */
    public ResourceLocation m_240306_(GameProfile profile) { return DEFAULT; }
}
