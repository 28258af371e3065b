// Stand-in for the skills mod: its categories of skills, each with an icon and attribute rewards,
// read from the host's datapack, and the unlock, lock and reset that change a player's modifiers.
// The mod reads these types by reflection, so they are public.
package net.midalix.skillsmod;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class SkillsMod {
    private static SkillsMod instance;
    public final AtomicReference<Map<Identifier, Category>> categories = new AtomicReference<>(Map.of());

    public record Category(Definitions definitions) {}

    public record Definitions(List<Definition> all) {
        public List<Definition> getAll() {
            return all;
        }
    }

    public record Definition(String name, Object icon, List<RewardConfig> rewards) {}

    public record ItemIcon(ItemStack item) {}

    public record EffectIcon(MobEffect effect) {}

    public record TextureIcon(Identifier texture) {}

    public record RewardConfig(Object instance) {}

    public record AttributeReward(Holder<Attribute> attribute, AttributeModifier modifier) {}

    public static SkillsMod getInstance() {
        return instance;
    }

    // "categories": category id, then skill name, then {"icon": {"item"|"effect"|"texture": id},
    // "rewards": [{"attribute", "id", "amount", "operation"}]}. An effect that is not registered
    // stays unregistered.
    public static void load(JsonObject datapack) {
        Map<Identifier, Category> loaded = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> category : datapack.getAsJsonObject("categories").entrySet()) {
            List<Definition> skills = new ArrayList<>();
            for (Map.Entry<String, JsonElement> skill : category.getValue().getAsJsonObject().entrySet()) {
                JsonObject json = skill.getValue().getAsJsonObject();
                JsonObject icon = json.getAsJsonObject("icon");
                List<RewardConfig> rewards = new ArrayList<>();
                for (JsonElement element : json.getAsJsonArray("rewards")) {
                    JsonObject reward = element.getAsJsonObject();
                    rewards.add(new RewardConfig(new AttributeReward(
                            BuiltInRegistries.ATTRIBUTE.get(id(reward, "attribute")).orElseThrow(),
                            new AttributeModifier(id(reward, "id"), reward.get("amount").getAsDouble(),
                                    AttributeModifier.Operation.valueOf(reward.get("operation").getAsString())))));
                }
                skills.add(new Definition(skill.getKey(), icon.has("item") ? new ItemIcon(new ItemStack(id(icon, "item"), 1))
                        : icon.has("effect") ? new EffectIcon(BuiltInRegistries.MOB_EFFECT.get(id(icon, "effect")).map(Holder::value).orElseGet(MobEffect::new))
                        : new TextureIcon(id(icon, "texture")), rewards));
            }
            loaded.put(Identifier.parse(category.getKey()), new Category(new Definitions(skills)));
        }
        if (instance == null) instance = new SkillsMod();
        instance.categories.set(loaded);
    }

    private static Identifier id(JsonObject json, String key) {
        return Identifier.parse(json.get(key).getAsString());
    }

    public void tryUnlockSkill(ServerPlayer player, Identifier categoryId, String skillName, boolean force) {
        forEachReward(categoryId, skillName, reward -> player.attributes
                .computeIfAbsent(reward.attribute(), AttributeInstance::new).addOrReplaceModifier(reward.modifier()));
    }

    public void lockSkill(ServerPlayer player, Identifier categoryId, String skillName) {
        forEachReward(categoryId, skillName, reward -> remove(player, reward));
    }

    public void resetSkills(ServerPlayer player, Identifier categoryId) {
        forEachReward(categoryId, null, reward -> remove(player, reward));
    }

    private static void remove(ServerPlayer player, AttributeReward reward) {
        AttributeInstance instance = player.getAttribute(reward.attribute());
        if (instance != null) instance.removeModifier(reward.modifier().id());
    }

    // The attribute rewards of one skill of a category, or of all its skills for a null name.
    private void forEachReward(Identifier categoryId, String skillName, Consumer<AttributeReward> action) {
        for (Definition skill : categories.get().get(categoryId).definitions().getAll()) {
            if (skillName != null && !skill.name().equals(skillName)) continue;
            for (RewardConfig config : skill.rewards()) {
                if (config.instance() instanceof AttributeReward reward) action.accept(reward);
            }
        }
    }
}
