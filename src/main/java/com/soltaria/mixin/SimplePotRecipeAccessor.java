/*
 * Exposes the private usesAllFluid flag of SimplePotRecipe as a boolean getter, with names left
 * unremapped.
 */
package com.soltaria.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.dries007.tfc.common.recipes.SimplePotRecipe", remap = false)
public interface SimplePotRecipeAccessor {
    @Accessor("usesAllFluid")
    boolean soltaria$usesAllFluid();
}
