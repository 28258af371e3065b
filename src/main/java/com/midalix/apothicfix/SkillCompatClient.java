/*
 * Hooks skill rewards into the attribute library's modifier tooltips: a registered source type
 * claims each attribute modifier whose id is in SkillSourceRegistry, and draws that skill's icon
 * beside it. extract walks every registered attribute on the entity and emits a Source carrying
 * the modifier id. Source.render later looks that id up again to choose an item, an effect sprite
 * or a plain texture. Both steps depend on a server sync having filled the registry first.
 */
package com.midalix.apothicfix;

import dev.shadowsoffire.apothic_attributes.client.ModifierSource;
import dev.shadowsoffire.apothic_attributes.client.ModifierSourceType;

import java.util.function.BiConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.joml.Matrix3x2fStack;

final class SkillCompatClient {
    private SkillCompatClient() {}

    static void init() {
        ModifierSourceType.register(new ModifierSourceType<Identifier>() {
            @Override
            public void extract(LivingEntity entity, BiConsumer<AttributeModifier, ModifierSource<?>> out) {
                BuiltInRegistries.ATTRIBUTE.listElements().forEach(holder -> {
                    AttributeInstance instance = entity.getAttribute(holder);
                    // Entities only hold instances for attributes they carry, so the others come
                    // back null and are skipped.
                    if (instance == null) return;
                    for (AttributeModifier modifier : instance.getModifiers()) {
                        Identifier id = modifier.id();
                        // get returns null for unknown ids, so only modifiers synced as skill
                        // rewards are claimed.
                        if (SkillSourceRegistry.get(id) != null) {
                            out.accept(modifier, new Source(this, id));
                        }
                    }
                });
            }

            @Override
            public int getPriority() {
                return 50;
            }
        });
    }

    private static final class Source extends ModifierSource<Identifier> {
        Source(ModifierSourceType<Identifier> type, Identifier id) {
            // Identifier::compareTo orders sources of this type by their modifier id.
            super(type, Identifier::compareTo, id);
        }

        @Override
        public void render(GuiGraphicsExtractor gfx, Font font, int x, int y) {
            SkillSourceRegistry.Icon icon = SkillSourceRegistry.get(this.data);
            // The registry may have been replaced since extraction, so a missing icon just draws
            // nothing.
            if (icon == null) return;

            float scale = 0.5F;
            Matrix3x2fStack pose = gfx.pose();
            pose.pushMatrix();
            pose.scale(scale, scale);
            // Translating by x/scale after scaling puts the icon back at (x, y) on screen: with
            // x=40 the translate is 80 in half-size space, which lands at 40, and a 16px item
            // shows as 8px.
            pose.translate(x / scale, y / scale);

            if (icon.type() == SkillSourceRegistry.Type.ITEM) {
                gfx.fakeItem(icon.item(), 0, 0);
            } else if (icon.type() == SkillSourceRegistry.Type.EFFECT) {
                // An effect id that is not in the registry draws nothing.
                BuiltInRegistries.MOB_EFFECT.get(icon.id()).ifPresent(effect -> {
                    Identifier sprite = Gui.getMobEffectSprite(effect);
                    gfx.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, 0, 0, 18, 18);
                });
            } else {
                // For TEXTURE icons the id is used directly as a 16x16 texture, drawn whole.
                gfx.blit(RenderPipelines.GUI_TEXTURED, icon.id(), 0, 0, 0.0F, 0.0F, 16, 16, 16, 16);
            }

            pose.popMatrix();
        }
    }
}
