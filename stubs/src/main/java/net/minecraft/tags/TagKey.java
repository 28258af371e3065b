// Stand-in for Minecraft's TagKey: the name of a tag that registry entries can be bound to.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {}
