// Stand-in for NeoForge's IPayloadContext: queues work on the receiving side's main thread.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadContext {
    void enqueueWork(Runnable task);
}
