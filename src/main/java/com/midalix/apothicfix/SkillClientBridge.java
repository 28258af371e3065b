/*
 * Builds a map from attribute modifier identifiers to skill icons by reflecting over another mod's
 * loaded skill categories at runtime, with no compile-time link to that mod. scan walks
 * categories, their definitions and each definition's reward configs; readIcon turns a
 * definition's icon into a registry icon, and collectModifierIds records every modifier id found
 * on attribute rewards against it. field reads possibly private fields up the class hierarchy. Any
 * reflective failure is logged at debug level and the entries gathered before it are still
 * returned.
 */
package com.midalix.apothicfix;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

final class SkillClientBridge {
    private SkillClientBridge() {
    }

    /**
     * The LinkedHashMap keeps first-seen order; if two rewards share an id, the later icon
     * overwrites the earlier one but the key keeps its original position.
     */
    static Map<Identifier, SkillSourceRegistry.Icon> scan() {
        Map<Identifier, SkillSourceRegistry.Icon> result = new LinkedHashMap<>();
        try {
            Class<?> rootClass = Class.forName("net.midalix.skillsmod.SkillsMod");
            Object root = rootClass.getMethod("getInstance").invoke(null);
            Object categoriesSource = field(root, "categories");
            Object loaded;
            try {
                // Prefers a public get accessor on the holder and falls back to its backing field
                // only when no such method exists.
                loaded = categoriesSource.getClass().getMethod("get").invoke(categoriesSource);
            } catch (NoSuchMethodException ignored) {
                // No accessor available; read the backing field directly.
                loaded = field(categoriesSource, "value");
            }
            // An empty Optional becomes null here, which fails the Map check below and returns an
            // empty result.
            if (loaded instanceof Optional<?> optional) {
                loaded = optional.orElse(null);
            }
            if (!(loaded instanceof Map<?, ?> categories)) {
                return result;
            }

            for (Object category : categories.values()) {
                Object definitions = category.getClass().getMethod("definitions").invoke(category);
                Object all = definitions.getClass().getMethod("getAll").invoke(definitions);
                if (!(all instanceof Iterable<?> iterable)) {
                    continue;
                }
                for (Object definition : iterable) {
                    Object uncastIcon = definition.getClass().getMethod("icon").invoke(definition);
                    // Definitions whose icon kind is not recognized are skipped whole, so their
                    // rewards contribute no ids.
                    SkillSourceRegistry.Icon icon = readIcon(uncastIcon);
                    if (icon == null) {
                        continue;
                    }
                    Object rewards = definition.getClass().getMethod("rewards").invoke(definition);
                    if (!(rewards instanceof Iterable<?> rewardConfigs)) {
                        continue;
                    }
                    for (Object rewardConfig : rewardConfigs) {
                        Object reward = rewardConfig.getClass().getMethod("instance").invoke(rewardConfig);
                        // Matching is by class-name suffix, so any reward class whose name ends
                        // with that text is scanned.
                        if (!reward.getClass().getName().endsWith("AttributeReward")) {
                            continue;
                        }
                        collectModifierIds(reward, icon, result);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Throwable also covers the case where the other mod is absent and the class lookup
            // fails, which simply yields an empty map.
            MidalixApothicFix.LOGGER.debug("Could not refresh skill modifier sources", throwable);
        }
        return result;
    }

    // Picks up modifier ids from any field whose name mentions an id or modifier.
    private static void collectModifierIds(
            Object reward,
            SkillSourceRegistry.Icon icon,
            Map<Identifier, SkillSourceRegistry.Icon> result
    ) throws IllegalAccessException {
        Class<?> rewardClass = reward.getClass();
        // Walks up to Object so fields inherited from reward base classes are checked too.
        while (rewardClass != null) {
            for (Field candidate : rewardClass.getDeclaredFields()) {
                String fieldName = candidate.getName().toLowerCase();
                // Lowercasing lets names like modifierId or ID pass; unrelated names that merely
                // contain the letters pass as well, but only Identifier or AttributeModifier
                // values are kept.
                if (!fieldName.contains("id") && !fieldName.contains("modifier")) {
                    continue;
                }
                // Needed for private fields; a runtime access failure here propagates out to
                // scan's catch and ends the scan.
                candidate.setAccessible(true);
                Object value = candidate.get(reward);
                if (value instanceof Identifier id) {
                    result.put(id, icon);
                } else if (value instanceof AttributeModifier modifier) {
                    result.put(modifier.id(), icon);
                } else if (value instanceof Iterable<?> values) {
                    for (Object entry : values) {
                        if (entry instanceof Identifier id) {
                            result.put(id, icon);
                        } else if (entry instanceof AttributeModifier modifier) {
                            result.put(modifier.id(), icon);
                        }
                    }
                }
            }
            rewardClass = rewardClass.getSuperclass();
        }
    }

    /**
     * Chooses the icon kind by a substring of the simple class name and returns null for anything
     * else, which makes scan skip the definition.
     */
    private static SkillSourceRegistry.Icon readIcon(Object uncastIcon) throws ReflectiveOperationException {
        String name = uncastIcon.getClass().getSimpleName();
        if (name.contains("ItemIcon")) {
            return SkillSourceRegistry.Icon.item((ItemStack) uncastIcon.getClass().getMethod("item").invoke(uncastIcon));
        }
        if (name.contains("EffectIcon")) {
            Object effect = uncastIcon.getClass().getMethod("effect").invoke(uncastIcon);
            // Effects may come wrapped in a registry holder, so the raw MobEffect is unwrapped
            // before the registry key lookup.
            if (effect instanceof Holder<?> holder) {
                effect = holder.value();
            }
            Identifier id = effect instanceof MobEffect mobEffect ? BuiltInRegistries.MOB_EFFECT.getKey(mobEffect) : null;
            // An effect with no registry key yields null, so the definition is skipped rather than
            // given an empty icon.
            return id == null ? null : SkillSourceRegistry.Icon.effect(id);
        }
        if (name.contains("TextureIcon")) {
            return SkillSourceRegistry.Icon.texture((Identifier) uncastIcon.getClass().getMethod("texture").invoke(uncastIcon));
        }
        return null;
    }

    /**
     * Searches from the runtime class upward, so a subclass field hides a same-named superclass
     * field; throws only when no class in the chain declares the name.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Class<?> type = target.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
