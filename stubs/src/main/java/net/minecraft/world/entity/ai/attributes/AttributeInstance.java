// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute and the
// modifiers on it, by id.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
    }

    public Holder<Attribute> getAttribute() {
        return attribute;
    }

    public Collection<AttributeModifier> getModifiers() {
        return modifiers.values();
    }

    public void addOrReplaceModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
    }

    public void removeModifier(Identifier id) {
        modifiers.remove(id);
    }

    public double getBaseValue() {
        return attribute.value().getDefaultValue();
    }

    public double getValue() {
        return calculateValue();
    }

    // Base plus additions, times one plus the base multipliers, times each one plus total
    // multiplier, then clamped to the attribute's range.
    private double calculateValue() {
        double base = getBaseValue();
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) base += modifier.amount();
        }
        double value = base;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * modifier.amount();
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + modifier.amount();
        }
        return attribute.value().sanitizeValue(value);
    }
}
