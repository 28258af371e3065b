// Stand-in for Apothic Attributes' ModifierSource: where a modifier comes from, drawn beside it.
package dev.shadowsoffire.apothic_attributes.client;

import java.util.Comparator;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public abstract class ModifierSource<T> {
    protected final T data;

    // The stand-in host does not sort sources, so only the data is kept.
    public ModifierSource(ModifierSourceType<T> type, Comparator<T> comparator, T data) {
        this.data = data;
    }

    public abstract void render(GuiGraphicsExtractor gfx, Font font, int x, int y);
}
