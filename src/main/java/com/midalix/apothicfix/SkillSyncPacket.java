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
        buf.m_130130_(pkt.map.size());
        pkt.map.forEach((id, icon) -> {
            buf.m_130085_(id);
            buf.m_130068_(icon.type());
            // Only ITEM writes an item payload; every other type writes the id, which dec reads
            // back with the same call.
            if (icon.type() == SkillSourceRegistry.Type.ITEM) buf.m_130055_(icon.item());
            else buf.m_130085_(icon.id());
        });
    }

    public static SkillSyncPacket dec(FriendlyByteBuf buf) {
        Map<Identifier, SkillSourceRegistry.Icon> tmp = new HashMap<>();
        int n = buf.m_130242_();
        // A count of zero gives an empty map, which still replaces the registry.
        while (n-- > 0) {
            Identifier id = buf.m_130281_();
            SkillSourceRegistry.Type t = buf.m_130066_(SkillSourceRegistry.Type.class);
            tmp.put(id, t == SkillSourceRegistry.Type.ITEM
                    ? SkillSourceRegistry.Icon.item(buf.m_130267_())
                    : t == SkillSourceRegistry.Type.EFFECT
                    ? SkillSourceRegistry.Icon.effect(buf.m_130281_())
                    : SkillSourceRegistry.Icon.texture(buf.m_130281_()));
        }
        return new SkillSyncPacket(tmp);
    }

    public static void handle(SkillSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The replace runs as queued work on the main thread, not on the network thread.
        ctx.get().enqueueWork(() -> SkillSourceRegistry.replace(pkt.map));
        ctx.get().setPacketHandled(true);
    }
}
