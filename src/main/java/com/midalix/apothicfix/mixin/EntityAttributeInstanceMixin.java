/*
 * Overrides three AttributeInstance getters for attributes that the helper classifies as dynamic,
 * cancelling the normal computation for them. Other attributes fall through to the normal method
 * bodies.
 */
package com.midalix.apothicfix.mixin;

import com.midalix.apothicfix.util.DynamicAttributeHelper;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AttributeInstance.class)
public class EntityAttributeInstanceMixin {

    @Inject(method = "getBaseValue", at = @At("HEAD"), cancellable = true)
    private void fixGetBaseValue(CallbackInfoReturnable<Double> cir) {
        AttributeInstance self = (AttributeInstance) (Object) this;
        if (DynamicAttributeHelper.isDynamicAttribute(self.getAttribute())) {
            // Dynamic attributes report a base of 0, which fits computeDynamicValue, since it
            // starts from the additive modifier sum rather than from any base.
            cir.setReturnValue(0.0D);
            cir.cancel();
        }
    }

    @Inject(method = "getValue", at = @At("HEAD"), cancellable = true)
    private void fixGetValue(CallbackInfoReturnable<Double> cir) {
        AttributeInstance self = (AttributeInstance) (Object) this;
        if (DynamicAttributeHelper.isDynamicAttribute(self.getAttribute())) {
            // getValue and calculateValue return the same modifier-only result, so callers of
            // either method see one value.
            cir.setReturnValue(DynamicAttributeHelper.computeDynamicValue(self));
            cir.cancel();
        }
    }

    @Inject(method = "calculateValue", at = @At("HEAD"), cancellable = true)
    private void fixCalculateValue(CallbackInfoReturnable<Double> cir) {
        AttributeInstance self = (AttributeInstance) (Object) this;
        if (DynamicAttributeHelper.isDynamicAttribute(self.getAttribute())) {
            cir.setReturnValue(DynamicAttributeHelper.computeDynamicValue(self));
            cir.cancel();
        }
    }
}
