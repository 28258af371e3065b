/*
 * Loads the client compat class only when the skills mod is present on a physical client, so its
 * client-only classes never load on a dedicated server.
 */
package com.midalix.apothicfix;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

final class SkillCompat {
    private SkillCompat() {}

    static void init() {
        if (ModList.get().isLoaded("midalix_skills") && FMLEnvironment.getDist() == Dist.CLIENT) {
            SkillCompatClient.init();
        }
    }
}
