// Stands in for Minecraft's Items: the vanilla items that the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = get("air");
    public static final Item BLACK_DYE = get("black_dye");
    public static final Item DIRT = get("dirt");
    public static final Item EGG = get("egg");

    private Items() {
    }

    private static Item get(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(path));
    }
}
