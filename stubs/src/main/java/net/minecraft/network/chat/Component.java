// Stand-in for Minecraft's chat Component: the way the mod makes a text literal.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }
}
