/*
 * Recognises dynamic attributes and derives their value and display text purely from modifiers.
 * modifierTotals folds an instance's modifiers into an additive sum, a base multiplier and a
 * compounded total multiplier. computeDynamicValue multiplies the three and sanitizes the result,
 * while the two build methods render the same totals as plain text or as colored components.
 */
package com.midalix.apothicfix.util;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;

import java.text.DecimalFormat;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.common.extensions.IAttributeExtension;

public class DynamicAttributeHelper {
    public static final String DYNAMIC_ATTR_CLASS = "net.midalix.attributesmod.api.DynamicAttribute";
    public static final String LEGACY_DYNAMIC_ATTR_CLASS = "net.midalix.attributesmod.api.DynamicEntityAttribute";

    public static boolean isDynamicAttribute(Holder<Attribute> attrHolder) {
        // An attribute counts as dynamic if its holder has the tag, or if its class or any
        // superclass has one of the two names.
        if (attrHolder.is(ALObjects.Tags.DYNAMIC_BASE_ATTRIBUTES)) {
            return true;
        }
        // Matching by name means neither class has to be present at runtime.
        Class<?> c = attrHolder.value().getClass();
        while (c != null && c != Object.class) {
            String name = c.getName();
            if (DYNAMIC_ATTR_CLASS.equals(name) || LEGACY_DYNAMIC_ATTR_CLASS.equals(name)) {
                return true;
            }
            c = c.getSuperclass();
        }
        return false;
    }

    public static boolean hasEffectiveModifiers(AttributeInstance inst) {
        for (AttributeModifier m : inst.getModifiers()) {
            // Amounts within 1e-9 of zero count as no modifier.
            if (Math.abs(m.amount()) > 1e-9) return true;
        }
        return false;
    }

    public static double computeDynamicValue(AttributeInstance inst) {
        Attribute attr = inst.getAttribute().value();
        ModifierTotals totals = modifierTotals(inst);

        // No base value is used: ADD 4, ADD_MULTIPLIED_BASE 0.5 and ADD_MULTIPLIED_TOTAL 0.2 give
        // 4 × 1.5 × 1.2 = 7.2 before sanitizeValue.
        double value = totals.add() * totals.mulBase() * totals.mulTotal();
        return attr.sanitizeValue(value);
    }

    public static String buildEntryDisplay(AttributeInstance inst) {
        DecimalFormat format = IAttributeExtension.FORMAT;
        ModifierTotals totals = modifierTotals(inst);
        double add = totals.add();
        StringBuilder sb = new StringBuilder();
        double total = totals.mulBase() * totals.mulTotal();
        // A zero sum is left out, and only a positive sum gets an explicit plus sign.
        if (add != 0.0) sb.append(add > 0 ? "+" : "").append(format.format(add));
        if (total != 1.0) {
            if (sb.length() > 0) sb.append(" ");
            sb.append("×").append(format.format(total));
        }
        // With no modifiers, or with modifiers that net to a sum of 0 and a multiplier of 1, the
        // text is 0.
        if (sb.length() == 0) return "0";
        return sb.toString();
    }

    public static MutableComponent buildEntryComponent(AttributeInstance inst) {
        DecimalFormat format = IAttributeExtension.FORMAT;
        ModifierTotals totals = modifierTotals(inst);
        double add = totals.add();
        double total = totals.mulBase() * totals.mulTotal();

        MutableComponent result = Component.literal("");
        if (add != 0.0) {
            // Green marks a gain and red a loss; the multiplier uses the same colors when it is
            // above or below 1.
            ChatFormatting color = add > 0 ? ChatFormatting.GREEN : ChatFormatting.RED;
            String text = (add > 0 ? "+" : "") + format.format(add);
            result.append(Component.literal(text).withStyle(color));
        }
        if (total != 1.0) {
            ChatFormatting color = total > 1 ? ChatFormatting.GREEN : ChatFormatting.RED;
            // The space goes in only when the additive part was appended before it.
            if (!result.getSiblings().isEmpty()) result.append(Component.literal(" "));
            result.append(Component.literal("×" + format.format(total)).withStyle(color));
        }
        // An empty sibling list means neither part was shown.
        if (result.getSiblings().isEmpty()) return Component.literal("0");
        return result;
    }

    private static ModifierTotals modifierTotals(AttributeInstance inst) {
        double add = 0.0, mulBase = 1.0, mulTotal = 1.0;
        for (AttributeModifier m : inst.getModifiers()) {
            switch (m.operation()) {
                case ADD_VALUE -> add += m.amount();
                case ADD_MULTIPLIED_BASE -> mulBase += m.amount();
                // Total multipliers compound, so two amounts of 0.2 give 1.44, while two base
                // amounts of 0.2 give 1.4.
                case ADD_MULTIPLIED_TOTAL -> mulTotal *= (1.0 + m.amount());
            }
        }
        return new ModifierTotals(add, mulBase, mulTotal);
    }

    private record ModifierTotals(double add, double mulBase, double mulTotal) {}
}
