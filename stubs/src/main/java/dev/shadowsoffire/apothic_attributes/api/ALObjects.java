// Stand-in for Apothic Attributes' ALObjects: the tag of attributes whose base is dynamic.
package dev.shadowsoffire.apothic_attributes.api;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class ALObjects {
    private ALObjects() {}

    public static final class Tags {
        public static final TagKey<Attribute> DYNAMIC_BASE_ATTRIBUTES = new TagKey<>(Identifier.fromNamespaceAndPath("apothic_attributes", "dynamic_base"));

        private Tags() {}
    }
}
