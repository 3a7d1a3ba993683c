// Stands in for Minecraft's RegistryAccess: finds a registry by its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public record RegistryAccess(Registry<? extends Registry<?>> registries) {
    public static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess(registries);
    }

    /**
     * Takes a ResourceLocation here, unlike Minecraft, which takes a ResourceKey.
     */
    public Registry<?> registryOrThrow(ResourceLocation key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
