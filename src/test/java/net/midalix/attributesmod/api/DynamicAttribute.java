package net.midalix.attributesmod.api;

import net.minecraft.world.entity.ai.attributes.Attribute;

// The attributes mod's dynamic attribute class, recognised by its name.
public class DynamicAttribute extends Attribute {
    public DynamicAttribute() {
        super(10, 0, 100);
    }
}
