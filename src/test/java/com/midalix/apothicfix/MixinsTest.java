/*
 * Checks the mod's mixins in three areas. An attribute with the dynamic base tag, or a
 * DynamicAttribute, has base 0 and a value from its modifiers alone. The attributes screen's
 * hide-unchanged filter keeps changed entries and fixes the scroll. A dynamic entry's text is the
 * helper's summary. The attributes are registered once in the shared built-in registry, and add
 * puts instances straight into the Player's attribute map, which is what the screen reads.
 */
package com.midalix.apothicfix;

import static com.midalix.apothicfix.DynamicAttributeHelperTest.instance;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;
import dev.shadowsoffire.apothic_attributes.client.AttributesGui;

import java.util.List;
import java.util.Set;

import net.midalix.attributesmod.api.DynamicAttribute;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

// Runs with the stand-in host's agent, which applies the mod's mixins.
class MixinsTest {
    /**
     * Each holder gets a default, a minimum of 0 and a maximum, so mana's default of 100 lies
     * above its maximum of 10.
     */
    private static final Holder<Attribute> MANA = attribute("mana", 100, 10, true);
    private static final Holder<Attribute> FOCUS = attribute("focus", 0, 10, true);
    private static final Holder<Attribute> ARMOR = attribute("armor", 10, 100, false);

    /**
     * The registry keeps the first entry for an id, so registering a name again returns the old
     * holder with its first tags.
     */
    private static Holder<Attribute> attribute(String name, double defaultValue, double max, boolean dynamic) {
        return BuiltInRegistries.ATTRIBUTE.register(Identifier.parse("test:" + name), new Attribute(defaultValue, 0, max),
                dynamic ? Set.of(ALObjects.Tags.DYNAMIC_BASE_ATTRIBUTES) : Set.of());
    }

    private static AttributeInstance add(Player player, Holder<Attribute> attribute, Object... amountsAndOperations) {
        AttributeInstance instance = instance(attribute, amountsAndOperations);
        player.attributes.put(attribute, instance);
        return instance;
    }

    @Test
    void dynamicAttributesHaveBaseZeroAndValueFromModifiersAlone() {
        AttributeInstance mana = instance(MANA, 2.0, Operation.ADD_VALUE, 0.5, Operation.ADD_MULTIPLIED_BASE);
        assertEquals(0, mana.getBaseValue());
        // The base is 0, so the addition of 2 times 1.5 gives 3. Adding the total ×4 would give
        // 12, which is cut to mana's maximum of 10.
        assertEquals(3, mana.getValue());
        mana = instance(MANA, 2.0, Operation.ADD_VALUE, 0.5, Operation.ADD_MULTIPLIED_BASE, 3.0, Operation.ADD_MULTIPLIED_TOTAL);
        assertEquals(10, mana.getValue());

        // The anonymous subclass has no tag but counts as dynamic through its class, so its
        // default of 10 does not become its base.
        AttributeInstance byClassName = instance(new DynamicAttribute() {}, 3.0, Operation.ADD_VALUE);
        assertEquals(0, byClassName.getBaseValue());
        assertEquals(3, byClassName.getValue());

        AttributeInstance armor = instance(ARMOR, 2.0, Operation.ADD_VALUE, 0.5, Operation.ADD_MULTIPLIED_BASE);
        assertEquals(10, armor.getBaseValue());
        // Armor is not dynamic: base 10, and (10 + 2) × 1.5 = 18.
        assertEquals(18, armor.getValue());
    }

    @Test
    void hideUnchangedKeepsChangedEntriesAndFixesTheScroll() {
        Player player = new Player();
        add(player, MANA, 0.0, Operation.ADD_VALUE);
        // Focus is kept even though its +3 and −3 leave value and base both at 0. Mana with one
        // zero addition, and armor with no modifiers, are hidden. The changed attribute goes from
        // base 1 to value 2.
        AttributeInstance focus = add(player, FOCUS, 3.0, Operation.ADD_VALUE, -3.0, Operation.ADD_VALUE);
        add(player, ARMOR);
        AttributeInstance changed = add(player, attribute("changed", 1, 10, false), 1.0, Operation.ADD_VALUE);
        AttributesGui.hideUnchanged = true;
        AttributesGui.scrollOffset = 0.5F;
        AttributesGui gui = new AttributesGui(player);
        // With only two entries left, both the start index of 3 and the scroll of 0.5 are set back
        // to 0.
        gui.startIndex = 3;

        gui.refreshData();
        assertEquals(List.of(focus, changed), gui.data);
        assertTrue(AttributesGui.hideUnchanged);
        assertEquals(0, AttributesGui.scrollOffset);
        assertEquals(0, gui.startIndex);

        // Five more changed entries make 7. The same scroll of 0.5 then gives start index 1.
        for (int i = 0; i < 5; i++) add(player, attribute("more" + i, 1, 10, false), 1.0, Operation.ADD_VALUE);
        AttributesGui.scrollOffset = 0.5F;
        gui.refreshData();
        assertEquals(7, gui.data.size());
        assertEquals(1, gui.startIndex);
    }

    @Test
    void dynamicEntryShowsItsSummaryInPlaceOfThePlaceholder() {
        Player player = new Player();
        AttributesGui gui = new AttributesGui(player);
        GuiGraphicsExtractor gfx = new GuiGraphicsExtractor();
        gui.renderEntry(gfx, add(player, MANA, 4.0, Operation.ADD_VALUE), 0, 0, 0, 0);
        gui.renderEntry(gfx, add(player, ARMOR, 4.0, Operation.ADD_VALUE), 0, 0, 0, 0);
        // Mana's value is drawn as the green +4 summary. Armor's is drawn as its formatted value,
        // 10 + 4 = 14.
        assertEquals(List.of("test:mana", "green(+4)", "test:armor", "14"), gfx.draws.stream().map(draw -> draw.what().toString()).toList());
    }
}
