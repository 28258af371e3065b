// Stand-in for NeoForge's PacketDistributor and the connection behind it: a payload is encoded with
// its registered codec, decoded on the client side and handed to its handler, whose queued work
// waits for the client's next tick.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static final Queue<Runnable> CLIENT_MAIN_THREAD = new ConcurrentLinkedQueue<>();

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload other : payloads) send(player, other);
    }

    public static void tickClient() {
        for (Runnable task; (task = CLIENT_MAIN_THREAD.poll()) != null; ) task.run();
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(ServerPlayer player, T payload) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PLAY_TO_CLIENT.get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buf, payload);
        T received = registration.codec().decode(buf);
        player.received.add(received);
        registration.handler().handle(received, CLIENT_MAIN_THREAD::add);
    }
}
