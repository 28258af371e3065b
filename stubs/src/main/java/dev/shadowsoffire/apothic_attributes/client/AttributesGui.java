// Stand-in for Apothic Attributes' attributes screen: its entries, the "hide unchanged" toggle and
// the scroll, and the text of an entry.
package dev.shadowsoffire.apothic_attributes.client;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.extensions.IAttributeExtension;

public class AttributesGui {
    public static float scrollOffset;
    public static boolean hideUnchanged;
    private final Player player;
    private final Font font = new Font();
    public List<AttributeInstance> data = new ArrayList<>();
    public int startIndex;

    public AttributesGui(Player player) {
        this.player = player;
    }

    public void refreshData() {
        data.clear();
        for (AttributeInstance instance : player.attributes.values()) {
            if (!hideUnchanged || instance.getBaseValue() != instance.getValue()) data.add(instance);
        }
    }

    // A dynamic attribute's value is shown as a placeholder.
    public void renderEntry(GuiGraphicsExtractor gfx, AttributeInstance inst, int x, int y, int mouseX, int mouseY) {
        gfx.drawString(font, Component.literal(BuiltInRegistries.ATTRIBUTE.getKey(inst.getAttribute().value()).toString()), x, y);
        String value = inst.getAttribute().is(ALObjects.Tags.DYNAMIC_BASE_ATTRIBUTES) ? "\ufffd" : IAttributeExtension.FORMAT.format(inst.getValue());
        gfx.drawString(font, Component.literal(value), x + 100, y);
    }
}
