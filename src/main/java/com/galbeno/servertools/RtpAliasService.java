/*
 * Registers /rtp as a shortcut that runs the randomtp command for the caller and returns that
 * command's result.
 */
package com.galbeno.servertools;

import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

final class RtpAliasService {
    @SubscribeEvent
    public void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("rtp")
                .executes(ctx -> {
                    // Only players may use the alias
                    ctx.getSource().m_81375_();
                    // The caller's own source is passed on, so randomtp sees the same player,
                    // position and permissions.
                    return ctx.getSource().m_81377_()
                            .m_129892_().m_230957_(ctx.getSource(), "randomtp");
                }));
    }
}
