// Stands in for Minecraft's Fluids: the vanilla fluids that the host uses.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = BuiltInRegistries.FLUID.get(ResourceLocation.parse("empty"));
    public static final Fluid WATER = BuiltInRegistries.FLUID.get(ResourceLocation.parse("water"));

    private Fluids() {
    }
}
