// Stand-in for Minecraft's LivingEntity: the attribute instances it has.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public class LivingEntity {
    public final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();

    // Null for an attribute this entity lacks.
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }
}
