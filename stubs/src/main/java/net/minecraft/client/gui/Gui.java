// Stand-in for Minecraft's in-game Gui: the sprite an effect is drawn with.
package net.minecraft.client.gui;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;

public final class Gui {
    private Gui() {}

    public static Identifier getMobEffectSprite(Holder.Reference<MobEffect> effect) {
        return Identifier.fromNamespaceAndPath(effect.key().namespace(), "mob_effect/" + effect.key().path());
    }
}
