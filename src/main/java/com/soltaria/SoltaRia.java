/*
 * Declares the mod entry class, registered with NeoForge under the mod id.
 */
package com.soltaria;

import net.neoforged.fml.common.Mod;

@Mod(SoltaRia.MOD_ID)
public final class SoltaRia {
    public static final String MOD_ID = "soltaria";
}
