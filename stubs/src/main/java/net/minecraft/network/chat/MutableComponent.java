// Stand-in for Minecraft's MutableComponent: a text with a colour and the components appended to it.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting color) {
        this.color = color;
        return this;
    }

    public List<Component> getSiblings() {
        return siblings;
    }

    // The text read back with its colours, a green "+4" as green(+4).
    @Override
    public String toString() {
        StringBuilder body = new StringBuilder(text);
        siblings.forEach(body::append);
        return color == null ? body.toString() : color.name().toLowerCase() + "(" + body + ")";
    }
}
