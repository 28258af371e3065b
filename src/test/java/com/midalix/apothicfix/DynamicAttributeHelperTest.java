/*
 * Checks DynamicAttributeHelper on attribute instances built from amount and operation pairs: the
 * value it computes from modifiers alone, and the coloured component and plain text it makes for
 * an entry. MixinsTest reuses the instance builder defined here.
 */
package com.midalix.apothicfix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.midalix.apothicfix.util.DynamicAttributeHelper;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;

import org.junit.jupiter.api.Test;

class DynamicAttributeHelperTest {
    /**
     * The holder has no tags, so the attribute never carries the dynamic tag, and its id is always
     * test:attribute.
     */
    static AttributeInstance instance(Attribute attribute, Object... amountsAndOperations) {
        return instance(new Holder.Reference<>(Identifier.parse("test:attribute"), attribute, Set.of()), amountsAndOperations);
    }

    /**
     * Arguments alternate a boxed Double amount and an Operation: an int amount fails the cast,
     * and an odd count runs past the array. The ids test:m0, test:m2 and so on all differ, so no
     * modifier replaces another.
     */
    static AttributeInstance instance(Holder<Attribute> attribute, Object... amountsAndOperations) {
        AttributeInstance instance = new AttributeInstance(attribute);
        for (int i = 0; i < amountsAndOperations.length; i += 2) {
            instance.addOrReplaceModifier(new AttributeModifier(Identifier.parse("test:m" + i), (double) amountsAndOperations[i], (Operation) amountsAndOperations[i + 1]));
        }
        return instance;
    }

    @Test
    void valueIsTheAdditionsScaledByBothMultipliers() {
        AttributeInstance instance = instance(new Attribute(100, 0, 1000), 4.0, Operation.ADD_VALUE, 0.25, Operation.ADD_MULTIPLIED_BASE,
                0.25, Operation.ADD_MULTIPLIED_BASE, 0.2, Operation.ADD_MULTIPLIED_TOTAL, 0.5, Operation.ADD_MULTIPLIED_TOTAL);

        // The attribute's base of 100 plays no part here. The additions give 4, the two base
        // multipliers sum to ×1.5, and the totals multiply as ×1.2 and ×1.5, so the value is 4 ×
        // 1.5 × 1.2 × 1.5 = 10.8.
        assertEquals(4 * 1.5 * 1.2 * 1.5, DynamicAttributeHelper.computeDynamicValue(instance), 1e-9);
    }

    @Test
    void entryShowsSignedAdditionAndMultiplierInTheirColours() {
        Attribute attribute = new Attribute(0, -100, 100);
        // Each case holds the expected component text, the plain text and the modifier pairs. A
        // base +0.5 shows as ×1.5, and a total −0.2 shows as ×0.8 in red. No modifiers at all give
        // an uncoloured 0.
        Object[][] cases = {
            {"green(+4) green(×1.5)", "+4 ×1.5", new Object[] {4.0, Operation.ADD_VALUE, 0.5, Operation.ADD_MULTIPLIED_BASE}},
            {"red(-2.5)", "-2.5", new Object[] {-2.5, Operation.ADD_VALUE}},
            {"red(×0.8)", "×0.8", new Object[] {-0.2, Operation.ADD_MULTIPLIED_TOTAL}},
            {"0", "0", new Object[] {}},
        };
        for (Object[] expected : cases) {
            AttributeInstance instance = instance(attribute, (Object[]) expected[2]);
            assertEquals(expected[0], DynamicAttributeHelper.buildEntryComponent(instance).toString());
            assertEquals(expected[1], DynamicAttributeHelper.buildEntryDisplay(instance));
        }
    }
}
