/*
 * Client-side store of skill modifier ids and their icons. Each sync replaces it as a whole, and
 * tooltip extraction and rendering query it. Each Icon holds either an item stack or an
 * identifier, and the unused part is set to EMPTY or null.
 */
package com.midalix.apothicfix;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

final class SkillSourceRegistry {
    enum Type {
        ITEM,
        EFFECT,
        TEXTURE
    }

    record Icon(Type type, ItemStack item, Identifier id) {
        static Icon item(ItemStack stack) {
            // The stack is copied, so later changes to the caller's stack don't alter the icon.
            return new Icon(Type.ITEM, stack.copy(), null);
        }

        static Icon effect(Identifier id) {
            return new Icon(Type.EFFECT, ItemStack.EMPTY, id);
        }

        static Icon texture(Identifier id) {
            return new Icon(Type.TEXTURE, ItemStack.EMPTY, id);
        }
    }

    private static final Map<Identifier, Icon> SOURCES = new ConcurrentHashMap<>();

    private SkillSourceRegistry() {}

    static void replace(Map<Identifier, Icon> sources) {
        // Clearing before putAll drops ids the latest sync no longer contains.
        SOURCES.clear();
        SOURCES.putAll(sources);
    }

    static Icon get(Identifier id) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key.
        return id == null ? null : SOURCES.get(id);
    }
}
