// Stand-in for NeoForge's IPayloadHandler: what a side does with a payload it received.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
