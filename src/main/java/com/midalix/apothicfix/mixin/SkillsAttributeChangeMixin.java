/*
 * Calls MidalixApothicFix.syncSources for the player after a skills mod, targeted by class name,
 * unlocks, locks or resets skills.
 */
package com.midalix.apothicfix.mixin;

import com.midalix.apothicfix.MidalixApothicFix;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.midalix.skillsmod.SkillsMod", remap = false)
public abstract class SkillsAttributeChangeMixin {
    /**
     * RETURN hooks run before every return point, so the sync happens even when the method returns
     * early. Setting require = 0 lets loading continue when a target method cannot be found.
     */
    @Inject(method = "tryUnlockSkill", at = @At("RETURN"), require = 0, remap = false)
    private void midalixFix$afterTryUnlockSkill(ServerPlayer player, Identifier categoryId, String skillName, boolean force, CallbackInfo ci) {
        MidalixApothicFix.syncSources(player);
    }

    @Inject(method = "lockSkill", at = @At("RETURN"), require = 0, remap = false)
    private void midalixFix$afterLockSkill(ServerPlayer player, Identifier categoryId, String skillName, CallbackInfo ci) {
        MidalixApothicFix.syncSources(player);
    }

    @Inject(method = "resetSkills", at = @At("RETURN"), require = 0, remap = false)
    private void midalixFix$afterResetSkills(ServerPlayer player, Identifier categoryId, CallbackInfo ci) {
        MidalixApothicFix.syncSources(player);
    }
}
