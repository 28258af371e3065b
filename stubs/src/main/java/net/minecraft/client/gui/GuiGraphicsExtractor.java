// Stand-in for Minecraft's GuiGraphicsExtractor: no renderer, it records each draw with the screen
// position and size that the pose gives it, so what was drawn can be read back.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    public record Draw(String kind, Object what, float x, float y, float width, float height) {}

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final List<Draw> draws = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fakeItem(ItemStack stack, int x, int y) {
        record("item", stack.item(), x, y, 16, 16);
    }

    public void blitSprite(Object pipeline, Identifier sprite, int x, int y, int width, int height) {
        record("sprite", sprite, x, y, width, height);
    }

    /**
     * Pipeline, u, v and texture size are ignored here, whereas Minecraft's blit uses them to
     * choose the texture region; only the rectangle is recorded.
     */
    public void blit(Object pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record("texture", texture, x, y, width, height);
    }

    public void drawString(Font font, Component text, int x, int y) {
        record("text", text, x, y, 0, 0);
    }

    private void record(String kind, Object what, float x, float y, float width, float height) {
        Vector2f from = pose.transformPosition(new Vector2f(x, y));
        Vector2f to = pose.transformPosition(new Vector2f(x + width, y + height));
        draws.add(new Draw(kind, what, from.x, from.y, to.x - from.x, to.y - from.y));
    }
}
