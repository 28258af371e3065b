/*
 * Client-bound packet that carries the map of modifier ids to icons. Each entry is written as the
 * id and then the icon type. An ITEM entry is followed by a full item stack, while EFFECT and
 * TEXTURE entries are followed by one identifier. read consumes the fields in exactly the order
 * write produces them, so the two must change together. Decoded entries keep wire order in a
 * LinkedHashMap.
 */
package com.midalix.apothicfix;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public record SkillSourcePayload(Map<Identifier, SkillSourceRegistry.Icon> sources) implements CustomPacketPayload {
    /**
     * Upper bound on the number of entries read will decode.
     */
    private static final int MAX_ENTRIES = 8192;
    public static final Type<SkillSourcePayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath(MidalixApothicFix.MODID, "skill_sources"));
    public static final StreamCodec<RegistryFriendlyByteBuf, SkillSourcePayload> STREAM_CODEC = CustomPacketPayload.codec(
            SkillSourcePayload::write,
            SkillSourcePayload::read
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    private static void write(SkillSourcePayload payload, RegistryFriendlyByteBuf buf) {
        buf.writeVarInt(payload.sources.size());
        for (Map.Entry<Identifier, SkillSourceRegistry.Icon> entry : payload.sources.entrySet()) {
            buf.writeIdentifier(entry.getKey());
            SkillSourceRegistry.Icon icon = entry.getValue();
            // writeEnum sends the constant's ordinal, so reordering the Type constants changes the
            // wire format.
            buf.writeEnum(icon.type());
            if (icon.type() == SkillSourceRegistry.Type.ITEM) {
                ItemStack.STREAM_CODEC.encode(buf, icon.item());
            } else {
                buf.writeIdentifier(icon.id());
            }
        }
    }

    private static SkillSourcePayload read(RegistryFriendlyByteBuf buf) {
        // The declared count is clamped: a count of 10000 makes the loop below run 8192 times.
        int size = Math.min(buf.readVarInt(), MAX_ENTRIES);
        // Capacity is at least 4, so a zero-entry payload still builds a small empty map.
        Map<Identifier, SkillSourceRegistry.Icon> map = new LinkedHashMap<>(Math.max(4, size));
        for (int i = 0; i < size; i++) {
            Identifier id = buf.readIdentifier();
            SkillSourceRegistry.Type type = buf.readEnum(SkillSourceRegistry.Type.class);
            // The switch covers all three Type constants, so it needs no default.
            map.put(id, switch (type) {
                case ITEM -> SkillSourceRegistry.Icon.item(ItemStack.STREAM_CODEC.decode(buf));
                case EFFECT -> SkillSourceRegistry.Icon.effect(buf.readIdentifier());
                case TEXTURE -> SkillSourceRegistry.Icon.texture(buf.readIdentifier());
            });
        }
        return new SkillSourcePayload(map);
    }
}
