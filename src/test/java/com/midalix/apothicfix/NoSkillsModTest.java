/*
 * Boots the host with no datapack, so the skills mod never loads. A login still sends one payload,
 * with an empty map, and no source type is registered.
 */
package com.midalix.apothicfix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.shadowsoffire.apothic_attributes.client.ModifierSourceType;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.StandInLauncher;

import org.junit.jupiter.api.Test;

class NoSkillsModTest {
    @Test
    void withoutTheSkillsModTheMapIsEmptyAndNoSourceTypeIsRegistered() throws Exception {
        StandInLauncher.boot(null);
        ServerPlayer player = new ServerPlayer();
        StandInLauncher.login(player);
        assertEquals(List.of(new SkillSourcePayload(Map.of())), player.received);
        assertEquals(List.of(), ModifierSourceType.TYPES);
    }
}
