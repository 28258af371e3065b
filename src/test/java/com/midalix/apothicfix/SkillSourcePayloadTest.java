/*
 * Round-trips skill source maps through the payload's stream codec. All three icon kinds must
 * survive in their insertion order, and a decoded map holds at most 8192 entries.
 */
package com.midalix.apothicfix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class SkillSourcePayloadTest {
    /**
     * Encodes into a fresh heap buffer and decodes from that same buffer, whose reader index still
     * starts at 0.
     */
    private static SkillSourcePayload roundTrip(Map<Identifier, SkillSourceRegistry.Icon> sources) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        SkillSourcePayload.STREAM_CODEC.encode(buf, new SkillSourcePayload(sources));
        return SkillSourcePayload.STREAM_CODEC.decode(buf);
    }

    @Test
    void roundTripKeepsEveryKindOfIconInOrder() {
        Map<Identifier, SkillSourceRegistry.Icon> sources = new LinkedHashMap<>();
        sources.put(Identifier.parse("z:texture"), SkillSourceRegistry.Icon.texture(Identifier.parse("z:textures/a.png")));
        sources.put(Identifier.parse("a:item"), SkillSourceRegistry.Icon.item(new ItemStack(Identifier.parse("golden_apple"), 3)));
        sources.put(Identifier.parse("m:effect"), SkillSourceRegistry.Icon.effect(Identifier.parse("speed")));

        Map<Identifier, SkillSourceRegistry.Icon> read = roundTrip(sources).sources();

        assertEquals(sources, read);
        // Map equality ignores order, so the keys are also compared as lists.
        assertEquals(List.copyOf(sources.keySet()), List.copyOf(read.keySet()));
    }

    @Test
    void readsAtMost8192Entries() {
        Map<Identifier, SkillSourceRegistry.Icon> sources = new LinkedHashMap<>();
        for (int i = 0; i < 8200; i++) sources.put(Identifier.parse("m:" + i), SkillSourceRegistry.Icon.effect(Identifier.parse("speed")));

        // All 8200 entries are encoded, but the decoded map has only 8192.
        assertEquals(8192, roundTrip(sources).sources().size());
    }
}
