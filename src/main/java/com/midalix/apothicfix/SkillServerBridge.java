/*
 * Builds the map of modifier ids to icons on the server by reading the skills mod entirely through
 * reflection, with no compile-time reference to its classes. scan walks from the skills instance
 * to its categories, their definitions and each definition's rewards. readIcon turns each
 * definition's icon into an Icon, and collectModifierIds takes ids from rewards whose class name
 * ends in AttributeReward. The map keeps insertion order, and when two definitions share an id the
 * later one wins. Any reflective failure stops the walk, and the entries collected up to that
 * point are still returned.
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
import net.neoforged.fml.ModList;

final class SkillServerBridge {
    private SkillServerBridge() {}

    static Map<Identifier, SkillSourceRegistry.Icon> scan() {
        Map<Identifier, SkillSourceRegistry.Icon> result = new LinkedHashMap<>();
        // This check comes before Class.forName, so an absent mod gives an empty map instead of a
        // logged exception.
        if (!ModList.get().isLoaded("midalix_skills")) return result;
        try {
            Class<?> skillsModClass = Class.forName("net.midalix.skillsmod.SkillsMod");
            Object skills = skillsModClass.getMethod("getInstance").invoke(null);
            if (skills == null) return result;

            // The categories may sit behind a holder exposing either get() or a "value" field
            Object categoryHolder = field(skills, "categories");
            Object loaded;
            try {
                loaded = categoryHolder.getClass().getMethod("get").invoke(categoryHolder);
            } catch (NoSuchMethodException ignored) {
                loaded = field(categoryHolder, "value");
            }
            // A holder that returns an Optional is unwrapped; an empty Optional becomes null and
            // then fails the Map check.
            if (loaded instanceof Optional<?> optional) loaded = optional.orElse(null);
            // Anything other than a Map, including null from an empty holder, yields an empty
            // result.
            if (!(loaded instanceof Map<?, ?> categories)) return result;

            for (Object category : categories.values()) {
                Object definitions = category.getClass().getMethod("definitions").invoke(category);
                Object all = definitions.getClass().getMethod("getAll").invoke(definitions);
                if (!(all instanceof Iterable<?> iterable)) continue;
                for (Object definition : iterable) {
                    Object icon = definition.getClass().getMethod("icon").invoke(definition);
                    SkillSourceRegistry.Icon source = readIcon(icon);
                    // Definitions whose icon kind is unknown or cannot be resolved add no ids.
                    if (source == null) continue;
                    Object rewards = definition.getClass().getMethod("rewards").invoke(definition);
                    if (!(rewards instanceof Iterable<?> rewardConfigs)) continue;
                    for (Object config : rewardConfigs) {
                        Object reward = config.getClass().getMethod("instance").invoke(config);
                        // Matching on the class-name suffix avoids loading the reward class by
                        // name; all other reward kinds are skipped.
                        if (!reward.getClass().getName().endsWith("AttributeReward")) continue;
                        collectModifierIds(reward, source, result);
                    }
                }
            }
        } catch (Throwable error) {
            MidalixApothicFix.LOGGER.debug("Could not read skill modifier sources", error);
        }
        return result;
    }

    // Picks up modifier ids from any field whose name suggests an id or modifier
    private static void collectModifierIds(
            Object reward,
            SkillSourceRegistry.Icon source,
            Map<Identifier, SkillSourceRegistry.Icon> result
    ) throws IllegalAccessException {
        Class<?> type = reward.getClass();
        // Each class up to, but not including, Object is searched, so fields inherited from reward
        // superclasses count too.
        while (type != null && type != Object.class) {
            for (Field field : type.getDeclaredFields()) {
                String name = field.getName().toLowerCase();
                // The name match is a substring test on the lowercased name, so "modifierId",
                // "ids" and "hidden" all pass; values of other types are ignored below.
                if (!(name.contains("id") || name.contains("modifier"))) continue;
                // setAccessible allows private fields to be read; if it throws, the exception
                // reaches scan's catch and ends the walk.
                field.setAccessible(true);
                Object value = field.get(reward);
                if (value instanceof Identifier id) {
                    result.put(id, source);
                } else if (value instanceof AttributeModifier modifier) {
                    result.put(modifier.id(), source);
                } else if (value instanceof Iterable<?> iterable) {
                    for (Object entry : iterable) {
                        if (entry instanceof Identifier id) {
                            result.put(id, source);
                        } else if (entry instanceof AttributeModifier modifier) {
                            result.put(modifier.id(), source);
                        }
                    }
                }
            }
            type = type.getSuperclass();
        }
    }

    private static SkillSourceRegistry.Icon readIcon(Object icon) throws ReflectiveOperationException {
        // The icon kind is found by a substring of the simple class name, checked in the order
        // item, effect, texture.
        String name = icon.getClass().getSimpleName();
        if (name.contains("ItemIcon")) {
            return SkillSourceRegistry.Icon.item((ItemStack) icon.getClass().getMethod("item").invoke(icon));
        }
        if (name.contains("EffectIcon")) {
            Object effect = icon.getClass().getMethod("effect").invoke(icon);
            // The effect may arrive bare or wrapped in a Holder; unwrapping first lets both reach
            // the MobEffect check.
            if (effect instanceof Holder<?> holder) effect = holder.value();
            Identifier id = effect instanceof MobEffect mobEffect
                    ? BuiltInRegistries.MOB_EFFECT.getKey(mobEffect)
                    : null;
            // A value that is not a MobEffect, or one with no registry key, yields no icon.
            return id == null ? null : SkillSourceRegistry.Icon.effect(id);
        }
        if (name.contains("TextureIcon")) {
            return SkillSourceRegistry.Icon.texture((Identifier) icon.getClass().getMethod("texture").invoke(icon));
        }
        // Unknown icon kinds return null, so the caller skips the definition.
        return null;
    }

    // Reads a declared field, searching up the class hierarchy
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
        // Reached only after every class up the hierarchy lacks the field; scan's catch turns this
        // into an early return.
        throw new NoSuchFieldException(name);
    }
}
