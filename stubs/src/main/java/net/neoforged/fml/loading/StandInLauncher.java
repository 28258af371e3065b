// Stand-in for the NeoForge loader and the game around the mod: boots the mod as NeoForge would,
// loads the datapack, logs players in, ticks the client and runs the README's example.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;
import dev.shadowsoffire.apothic_attributes.client.AttributesGui;
import dev.shadowsoffire.apothic_attributes.client.ModifierSource;
import dev.shadowsoffire.apothic_attributes.client.ModifierSourceType;

import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.midalix.skillsmod.SkillsMod;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class StandInLauncher {
    private static final List<ServerPlayer> PLAYERS = new ArrayList<>();
    private static Path datapack;

    private StandInLauncher() {}

    // Arguments: the datapack file, then actions: unlock CATEGORY SKILL, lock CATEGORY SKILL,
    // reset CATEGORY, reload.
    public static void main(String[] args) throws Exception {
        boot(args.length > 0 ? Path.of(args[0]) : null);
        ServerPlayer player = new ServerPlayer();
        login(player);
        for (int i = 1; i < args.length; i++) {
            SkillsMod skills = SkillsMod.getInstance();
            switch (args[i]) {
                case "unlock" -> skills.tryUnlockSkill(player, Identifier.parse(args[++i]), args[++i], false);
                case "lock" -> skills.lockSkill(player, Identifier.parse(args[++i]), args[++i]);
                case "reset" -> skills.resetSkills(player, Identifier.parse(args[++i]));
                case "reload" -> reload();
                default -> throw new IllegalArgumentException("Unknown action " + args[i]);
            }
            PacketDistributor.tickClient();
        }
        print(player);
    }

    // The loaded mods, then the mod's @Mod class constructed with a mod bus and its
    // @EventBusSubscriber classes registered on the game bus, found in the jar or folder that holds
    // its neoforge.mods.toml. The skills mod is loaded only with a datapack.
    public static void boot(Path datapack) throws Exception {
        StandInLauncher.datapack = datapack;
        ModList.get().loaded.addAll(List.of(MixinAgent.modsToml("modId"), "apothic_attributes"));
        if (datapack != null) ModList.get().loaded.add("midalix_skills");
        URI toml = ClassLoader.getSystemResource("META-INF/neoforge.mods.toml").toURI();
        Path root = toml.getScheme().equals("jar") ? FileSystems.newFileSystem(toml, Map.of()).getPath("/") : Path.of(toml).resolve("../..").normalize();
        IEventBus modBus = BusBuilder.builder().build();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = "/" + root.relativize(file).toString().replace('\\', '/');
                if (!name.endsWith(".class") || name.contains("/mixin/")) continue;
                Class<?> type = Class.forName(name.substring(1, name.length() - 6).replace('/', '.'), false, ClassLoader.getSystemClassLoader());
                if (type.isAnnotationPresent(Mod.class)) type.getConstructor(IEventBus.class).newInstance(modBus);
                if (type.isAnnotationPresent(EventBusSubscriber.class)) NeoForge.EVENT_BUS.register(type);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        if (datapack != null) loadDatapack();
    }

    // The player gets every registered attribute, logs in, and its client ticks once.
    public static void login(Player player) {
        BuiltInRegistries.ATTRIBUTE.listElements().forEach(holder -> player.attributes.putIfAbsent(holder, new AttributeInstance(holder)));
        if (player instanceof ServerPlayer serverPlayer) PLAYERS.add(serverPlayer);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        PacketDistributor.tickClient();
    }

    // The datapack is read again and synced to the logged-in players.
    public static void reload() throws Exception {
        loadDatapack();
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(List.copyOf(PLAYERS)));
    }

    // "attributes": id to {"default", "min", "max", "dynamic_base"}; "effects": ids; and the
    // skills mod's categories.
    private static void loadDatapack() throws Exception {
        JsonObject json = new JsonParser().parse(Files.readString(datapack)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("attributes").entrySet()) {
            JsonObject attribute = entry.getValue().getAsJsonObject();
            BuiltInRegistries.ATTRIBUTE.register(Identifier.parse(entry.getKey()),
                    new Attribute(attribute.get("default").getAsDouble(), attribute.get("min").getAsDouble(), attribute.get("max").getAsDouble()),
                    attribute.has("dynamic_base") ? Set.of(ALObjects.Tags.DYNAMIC_BASE_ATTRIBUTES) : Set.of());
        }
        for (JsonElement effect : json.getAsJsonArray("effects")) {
            BuiltInRegistries.MOB_EFFECT.register(Identifier.parse(effect.getAsString()), new MobEffect(), Set.of());
        }
        SkillsMod.load(json);
    }

    // Each modifier with its attribute's value and base, the source claimed for it and what that
    // source drew at 40, 20; then the attributes screen with hide unchanged on.
    private static void print(ServerPlayer player) {
        Map<AttributeModifier, ModifierSource<?>> claims = ModifierSourceType.claims(player);
        for (AttributeInstance instance : player.attributes.values()) {
            System.out.printf("%s: value %s, base %s%n", BuiltInRegistries.ATTRIBUTE.getKey(instance.getAttribute().value()), instance.getValue(), instance.getBaseValue());
            for (AttributeModifier modifier : instance.getModifiers()) {
                GuiGraphicsExtractor gfx = new GuiGraphicsExtractor();
                ModifierSource<?> source = claims.get(modifier);
                if (source != null) source.render(gfx, new Font(), 40, 20);
                System.out.printf("  %s %s %s: %s %s%n", modifier.id(), modifier.operation(), modifier.amount(), source == null ? "unclaimed" : "claimed, drew", gfx.draws);
            }
        }
        AttributesGui.hideUnchanged = true;
        AttributesGui gui = new AttributesGui(player);
        gui.refreshData();
        GuiGraphicsExtractor gfx = new GuiGraphicsExtractor();
        for (AttributeInstance instance : gui.data) gui.renderEntry(gfx, instance, 0, 0, 0, 0);
        System.out.println("Attributes screen, hide unchanged:");
        for (int i = 0; i + 1 < gfx.draws.size(); i += 2) System.out.printf("  %s  %s%n", gfx.draws.get(i).what(), gfx.draws.get(i + 1).what());
    }
}
