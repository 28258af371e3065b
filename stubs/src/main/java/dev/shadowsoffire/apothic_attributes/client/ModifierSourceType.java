// Stand-in for Apothic Attributes' ModifierSourceType and its tooltip part: registered types, in
// priority order, claim an entity's modifiers for their sources.
package dev.shadowsoffire.apothic_attributes.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public abstract class ModifierSourceType<T> {
    public static final List<ModifierSourceType<?>> TYPES = new ArrayList<>();

    public static <T> ModifierSourceType<T> register(ModifierSourceType<T> type) {
        TYPES.add(type);
        TYPES.sort(Comparator.comparingInt(ModifierSourceType::getPriority));
        return type;
    }

    // Each modifier keeps the first claim, from the type first in priority order.
    public static Map<AttributeModifier, ModifierSource<?>> claims(LivingEntity entity) {
        Map<AttributeModifier, ModifierSource<?>> claims = new LinkedHashMap<>();
        for (ModifierSourceType<?> type : TYPES) type.extract(entity, claims::putIfAbsent);
        return claims;
    }

    public abstract void extract(LivingEntity entity, BiConsumer<AttributeModifier, ModifierSource<?>> out);

    public abstract int getPriority();
}
