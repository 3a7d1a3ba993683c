/*
 * Exposes the private temperature field of PotRecipe as a float getter, with names left
 * unremapped.
 */
package com.soltaria.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.dries007.tfc.common.recipes.PotRecipe", remap = false)
public interface PotRecipeAccessor {
    @Accessor("temperature")
    float soltaria$getTemperature();
}
