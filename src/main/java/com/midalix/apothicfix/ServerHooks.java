/*
 * Pushes the skill source map to players at two points: once at each login, and to every relevant
 * player after a datapack sync.
 */
package com.midalix.apothicfix;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = MidalixApothicFix.MODID)
public final class ServerHooks {
    private ServerHooks() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MidalixApothicFix.syncSources(player);
        }
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Rescanning on every sync picks up skill definitions that changed since login.
        event.getRelevantPlayers().forEach(MidalixApothicFix::syncSources);
    }
}
