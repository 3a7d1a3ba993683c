// Stands in for Firmalife's mod class: registers the item, fluid, block and recipe type that the mod uses.
package com.eerussianguy.firmalife;

import com.eerussianguy.firmalife.common.blockentities.VatBlockEntity;
import com.eerussianguy.firmalife.common.recipes.VatRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.fml.common.Mod;

@Mod("firmalife")
public final class FirmaLife {
    public FirmaLife() {
        BuiltInRegistries.ITEM.register("firmalife:food/soy_mixture", new Item());
        BuiltInRegistries.FLUID.register("firmalife:sugar_water", new Fluid());
        BuiltInRegistries.BLOCK.register("firmalife:vat", new Block(VatBlockEntity::new));
        BuiltInRegistries.RECIPE_SERIALIZER.register("firmalife:vat", RecipeSerializer.of(() -> VatRecipe.CODEC, () -> VatRecipe.STREAM_CODEC));
    }
}
