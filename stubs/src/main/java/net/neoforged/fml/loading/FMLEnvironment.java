// Stand-in for NeoForge's FMLEnvironment: the host runs as a singleplayer client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
