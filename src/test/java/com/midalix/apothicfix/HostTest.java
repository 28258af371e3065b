/*
 * Boots the test host once with the sample datapack, so every test here shares its registries, the
 * skills mod's categories and the registered source types; each test logs in fresh players whose
 * received payloads are recorded. The tests follow the skill source map from the server scan
 * through the payloads sent on login, skill changes and reloads. They then check which modifiers
 * the registered source type claims and where their icons draw. The scan test swaps in its own
 * categories and restores the datapack's in a finally block, so tests that run after it still see
 * the sample skills.
 */
package com.midalix.apothicfix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.shadowsoffire.apothic_attributes.client.ModifierSource;
import dev.shadowsoffire.apothic_attributes.client.ModifierSourceType;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.midalix.skillsmod.SkillsMod;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Draw;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The mod booted in the stand-in host with the skills mod and the sample datapack.
class HostTest {
    private static final Identifier ADVENTURE = Identifier.parse("midalix:adventure");
    private static final Identifier VITALITY = Identifier.parse("midalix:vitality");

    @BeforeAll
    static void boot() throws Exception {
        StandInLauncher.boot(Path.of("stubs/sample-datapack.json"));
    }

    /**
     * Login sends the player the current map, so each new player starts with one received payload.
     */
    private static ServerPlayer loggedIn() {
        ServerPlayer player = new ServerPlayer();
        StandInLauncher.login(player);
        return player;
    }

    /**
     * The newest payload is taken as the player's current map, and the cast assumes nothing of
     * another type was sent after it.
     */
    private static Map<Identifier, SkillSourceRegistry.Icon> lastMap(ServerPlayer player) {
        return ((SkillSourcePayload) player.received.get(player.received.size() - 1)).sources();
    }

    @Test
    void loginSyncsTheMapAndTheClientClaimsOnlySkillModifiers() {
        ServerPlayer player = loggedIn();
        assertEquals(SkillServerBridge.scan(), lastMap(player));
        SkillsMod.getInstance().tryUnlockSkill(player, ADVENTURE, "vitality", false);
        AttributeModifier gear = new AttributeModifier(Identifier.parse("gear:helmet"), 2, AttributeModifier.Operation.ADD_VALUE);
        // The helmet modifier goes on whichever attribute instance the player's map yields first.
        // Its id belongs to no skill reward, so the source type must not claim it.
        player.attributes.values().iterator().next().addOrReplaceModifier(gear);

        Map<AttributeModifier, ModifierSource<?>> claims = ModifierSourceType.claims(player);

        // Only the vitality reward's modifier is claimed, and the one registered source type
        // reports priority 50.
        assertEquals(List.of(VITALITY), claims.keySet().stream().map(AttributeModifier::id).toList());
        assertEquals(50, ModifierSourceType.TYPES.get(0).getPriority());
    }

    @Test
    void skillChangesAndReloadsSendFreshMaps() throws Exception {
        ServerPlayer player = loggedIn();
        ServerPlayer other = loggedIn();
        SkillsMod skills = SkillsMod.getInstance();
        skills.tryUnlockSkill(player, ADVENTURE, "vitality", false);
        skills.lockSkill(player, ADVENTURE, "vitality");
        skills.resetSkills(player, ADVENTURE);
        // Login, unlock, lock and reset each send one payload, which makes 4.
        assertEquals(4, player.received.size());

        StandInLauncher.reload();
        // A reload sends to every logged-in player, bringing player to 5. The other player has 2,
        // its login and the reload, because player's skill changes were sent to player alone.
        assertEquals(5, player.received.size());
        assertEquals(2, other.received.size());
    }

    @Test
    void loginOfAPlayerThatIsNoServerPlayerSendsNothing() {
        PacketDistributor.tickClient();
        // The registry is emptied by hand. A login by a plain Player rather than a ServerPlayer
        // must not refill it, so the vitality icon stays absent.
        SkillSourceRegistry.replace(Map.of());
        StandInLauncher.login(new Player());
        assertNull(SkillSourceRegistry.get(VITALITY));
    }

    @Test
    void eachIconIsDrawnAtHalfSizeAtTheCallersPosition() {
        ServerPlayer player = loggedIn();
        // As the expected draws show, these skills' icons are an item, an effect sprite and a
        // texture.
        for (String skill : List.of("vitality", "swiftness", "arcane_mind")) SkillsMod.getInstance().tryUnlockSkill(player, ADVENTURE, skill, false);
        GuiGraphicsExtractor gfx = new GuiGraphicsExtractor();
        ModifierSourceType.claims(player).values().forEach(source -> source.render(gfx, new Font(), 40, 20));
        Identifier texture = Identifier.parse("midalix:textures/skill/arcane_mind.png");
        // Sizes are recorded after the pose is applied, so the item's 16 by 16 draw shows as 8 by
        // 8. Every draw stays at 40, 20, the position each render was given.
        assertEquals(List.of(new Draw("item", Identifier.parse("golden_apple"), 40, 20, 8, 8),
                new Draw("sprite", Identifier.parse("mob_effect/speed"), 40, 20, 9, 9),
                new Draw("texture", texture, 40, 20, 8, 8), new Draw("texture", texture, 40, 20, 8, 8)), gfx.draws);
    }

    public static class Reward {
        /**
         * getClass() gives the runtime class, so a subclass gets its own id, here
         * test:ListAttributeReward.
         */
        Identifier modifierId = Identifier.parse("test:" + getClass().getSimpleName());
    }

    public static class ListAttributeReward extends Reward {
        /**
         * The string in the list is not a modifier and must be skipped, while the modifier beside
         * it is read.
         */
        List<Object> modifiers = List.of(new AttributeModifier(Identifier.parse("test:listed"), 1, AttributeModifier.Operation.ADD_VALUE), "ignored");
    }

    // The skills with an unrecognised icon or an unregistered effect come between two that are
    // read, so they must be skipped without ending the scan.
    @Test
    void scanReadsAttributeRewardsOfSkillsWithARecognisedIcon() {
        Identifier texture = Identifier.parse("test:icon.png");
        ItemStack item = new ItemStack(Identifier.parse("test:item"), 1);
        AttributeModifier last = new AttributeModifier(Identifier.parse("test:last"), 1, AttributeModifier.Operation.ADD_VALUE);
        // Both skills that are read share these rewards. The expected map has two entries from
        // ListAttributeReward, its listed modifier and its own modifierId, but none for the plain
        // Reward's test:Reward.
        List<SkillsMod.RewardConfig> rewards = List.of(new SkillsMod.RewardConfig(new ListAttributeReward()), new SkillsMod.RewardConfig(new Reward()));
        // getAndSet hands back the datapack's categories so the finally block can put them back.
        Map<Identifier, SkillsMod.Category> saved = SkillsMod.getInstance().categories.getAndSet(Map.of(ADVENTURE, new SkillsMod.Category(new SkillsMod.Definitions(List.of(
                new SkillsMod.Definition("texture", new SkillsMod.TextureIcon(texture), rewards),
                new SkillsMod.Definition("unknown icon", "icon", rewards),
                new SkillsMod.Definition("unregistered effect", new SkillsMod.EffectIcon(new MobEffect()), rewards),
                new SkillsMod.Definition("item", new SkillsMod.ItemIcon(item), List.of(new SkillsMod.RewardConfig(new SkillsMod.AttributeReward(null, last)))))))));
        try {
            Map<Identifier, SkillSourceRegistry.Icon> scanned = SkillServerBridge.scan();
            // The skill with a bare string icon and the skill whose effect is missing from the
            // registry add nothing. The item skill's reward is read even though its attribute is
            // null.
            assertEquals(Map.of(Identifier.parse("test:listed"), SkillSourceRegistry.Icon.texture(texture),
                    Identifier.parse("test:ListAttributeReward"), SkillSourceRegistry.Icon.texture(texture),
                    last.id(), SkillSourceRegistry.Icon.item(item)), scanned);
            // The client-side scan must give the same map as the server's.
            assertEquals(scanned, SkillClientBridge.scan());
        } finally {
            SkillsMod.getInstance().categories.set(saved);
        }
    }
}
