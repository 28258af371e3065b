/*
 * Adjusts another mod's attributes screen, which it targets by class name. At the head of
 * refreshData it saves and clears the shared hideUnchanged flag, so the list is built with the
 * flag off. At the return of refreshData it restores the flag, runs its own filter and rescales
 * the scroll position. During renderEntry it first records the row's instance and whether that
 * instance is dynamic. The redirected Component.literal call in the same invocation reads that
 * state to swap the marker string for a component built by the helper.
 */
package com.midalix.apothicfix.mixin;

import com.midalix.apothicfix.util.DynamicAttributeHelper;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.shadowsoffire.apothic_attributes.client.AttributesGui", remap = false)
public class AttributesGuiMixin {

    @Shadow List<AttributeInstance> data;
    @Shadow int startIndex;
    @Shadow static float scrollOffset;
    @Shadow static boolean hideUnchanged;

    private static final int MAX_ENTRIES = 6;

    @Unique private AttributeInstance capturedInstance;
    @Unique private boolean isDynamicAttr;
    @Unique private boolean applyHideFilter;

    @Inject(method = "refreshData", at = @At("HEAD"), remap = false)
    private void beforeRefreshData(CallbackInfo ci) {
        // applyHideFilter carries the user's hide choice from this head hook to afterRefreshData.
        applyHideFilter = hideUnchanged;
        if (applyHideFilter) {
            hideUnchanged = false;
        }
    }

    @Inject(method = "renderEntry", at = @At("HEAD"), remap = false)
    private void captureInst(GuiGraphicsExtractor g, AttributeInstance inst,
                             int i, int yOffset, int mouseX, int mouseY, CallbackInfo ci) {
        this.capturedInstance = inst;
        this.isDynamicAttr = DynamicAttributeHelper.isDynamicAttribute(inst.getAttribute());
    }

    @Redirect(method = "renderEntry", remap = false,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/network/chat/Component;literal(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;",
                    remap = true))
    private MutableComponent replacePlaceholder(String text) {
        // Only the exact marker text on a dynamic row is replaced; every other literal call keeps
        // its normal result.
        if ("\ufffd".equals(text) && isDynamicAttr && capturedInstance != null) {
            return DynamicAttributeHelper.buildEntryComponent(capturedInstance);
        }
        return Component.literal(text);
    }

    @Inject(method = "refreshData", at = @At("RETURN"), remap = false)
    private void afterRefreshData(CallbackInfo ci) {
        if (!applyHideFilter) return;

        hideUnchanged = true;

        int before = data.size();
        // Dynamic rows are hidden unless some modifier has a nonzero amount; other rows are hidden
        // when base and current value are equal.
        data.removeIf(inst -> DynamicAttributeHelper.isDynamicAttribute(inst.getAttribute())
                ? !DynamicAttributeHelper.hasEffectiveModifiers(inst)
                : inst.getBaseValue() == inst.getValue());

        if (data.size() != before) {
            // Resetting both fields when the list no longer exceeds MAX_ENTRIES leaves no scroll
            // offset into a list that has nothing off screen.
            if (data.size() <= MAX_ENTRIES) {
                scrollOffset = 0;
                startIndex = 0;
            } else {
                int offScreen = data.size() - MAX_ENTRIES;
                // Keeps the relative scroll position: with 10 entries, offScreen is 4, and
                // scrollOffset 0.6 gives 2.4 + 0.5, which truncates to startIndex 2.
                startIndex = (int) (scrollOffset * offScreen + 0.5);
            }
        }
    }
}
