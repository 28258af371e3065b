// Stand-in for Minecraft's ItemStack: an item id and a count.
package net.minecraft.world.item;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record ItemStack(Identifier item, int count) {
    public static final ItemStack EMPTY = new ItemStack(Identifier.parse("air"), 0);
    // The count, then the item id for a stack that is not empty.
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                buf.writeVarInt(stack.count);
                if (stack.count > 0) buf.writeIdentifier(stack.item);
            },
            buf -> {
                int count = buf.readVarInt();
                return count > 0 ? new ItemStack(buf.readIdentifier(), count) : EMPTY;
            });

    public ItemStack copy() {
        return new ItemStack(item, count);
    }
}
