/*
 * Mod entry point: the constructor registers a client-bound payload and starts optional client
 * compatibility, and syncSources sends one player the server's map of skill modifier ids to icons.
 * When the client receives it, the whole client registry is replaced by the payload's map, so each
 * sync replaces earlier data rather than merging with it.
 */
package com.midalix.apothicfix;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(MidalixApothicFix.MODID)
public final class MidalixApothicFix {
    public static final String MODID = "midalix_apothic_fix";
    static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    public MidalixApothicFix(IEventBus modBus) {
        modBus.addListener(MidalixApothicFix::registerPayloads);
        SkillCompat.init();
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // enqueueWork moves the registry replacement onto the main game thread instead of the
        // thread that decoded the packet.
        event.registrar("1").playToClient(
                SkillSourcePayload.TYPE,
                SkillSourcePayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> SkillSourceRegistry.replace(payload.sources()))
        );
    }

    public static void syncSources(ServerPlayer player) {
        try {
            // scan returns an empty map when the skills mod is absent, so the player still gets a
            // payload, and it clears any sources left on their client.
            PacketDistributor.sendToPlayer(player, new SkillSourcePayload(SkillServerBridge.scan()));
        } catch (Throwable error) {
            LOGGER.debug("Could not sync skill modifier sources", error);
        }
    }
}
