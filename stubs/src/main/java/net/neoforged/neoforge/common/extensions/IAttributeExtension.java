// Stand-in for NeoForge's IAttributeExtension: the format attribute values are shown in.
package net.neoforged.neoforge.common.extensions;

import java.text.DecimalFormat;

public interface IAttributeExtension {
    DecimalFormat FORMAT = new DecimalFormat("#.##");
}
