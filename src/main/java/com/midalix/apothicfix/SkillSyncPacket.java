/*
 * Sends a map of identifiers to skill icons over the network and hands it to
 * SkillSourceRegistry.replace on receipt. enc writes the map, dec rebuilds a fresh HashMap from
 * the same layout, and handle queues the replacement before marking the packet handled.
 */
package com.midalix.apothicfix;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraftforge.network.NetworkEvent;

public final class SkillSyncPacket {

    private final Map<Identifier, SkillSourceRegistry.Icon> map;

    public SkillSyncPacket(Map<Identifier, SkillSourceRegistry.Icon> map) {
        this.map = map;
    }

    /**
     * Write order (count, then per entry id, type, payload) must match dec exactly; a change on
     * one side alone misreads every later entry.
     */
    public static void enc(SkillSyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeVarInt(pkt.map.size());
        pkt.map.forEach((id, icon) -> {
            buf.writeIdentifier(id);
            buf.writeEnum(icon.type());
            // Only ITEM entries carry an item stack. Every other type carries an identifier, which
            // dec reads back for both EFFECT and texture icons.
            if (icon.type() == SkillSourceRegistry.Type.ITEM) buf.writeItem(icon.item());
            else buf.writeIdentifier(icon.id());
        });
    }

    public static SkillSyncPacket dec(FriendlyByteBuf buf) {
        Map<Identifier, SkillSourceRegistry.Icon> map = new HashMap<>();
        // The loop runs exactly n times, so a count of zero yields an empty map.
        int n = buf.readVarInt();
        while (n-- > 0) {
            Identifier id = buf.readIdentifier();
            SkillSourceRegistry.Type type = buf.readEnum(SkillSourceRegistry.Type.class);
            map.put(id, type == SkillSourceRegistry.Type.ITEM
                    ? SkillSourceRegistry.Icon.item(buf.readItem())
                    : type == SkillSourceRegistry.Type.EFFECT
                    ? SkillSourceRegistry.Icon.effect(buf.readIdentifier())
                    : SkillSourceRegistry.Icon.texture(buf.readIdentifier()));
        }
        return new SkillSyncPacket(map);
    }

    public static void handle(SkillSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The replacement is deferred through enqueueWork, while setPacketHandled below runs at
        // once.
        ctx.get().enqueueWork(() -> SkillSourceRegistry.replace(pkt.map));
        ctx.get().setPacketHandled(true);
    }
}
