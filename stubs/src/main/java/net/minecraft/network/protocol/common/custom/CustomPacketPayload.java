// Stand-in for Minecraft's CustomPacketPayload: a payload names its type, and a codec is made from
// its writer and reader.
package net.minecraft.network.protocol.common.custom;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    static <B extends FriendlyByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(BiConsumer<T, B> writer, Function<B, T> reader) {
        return StreamCodec.of((buf, value) -> writer.accept(value, buf), reader);
    }

    record Type<T extends CustomPacketPayload>(Identifier id) {}
}
