/*
 * Provides a setter for the final amount field of SizedFluidIngredient; Mutable removes final so
 * writes are allowed after construction.
 */
package com.soltaria.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient", remap = false)
public interface SizedFluidIngredientAccessor {
    @Mutable
    @Accessor("amount")
    void soltaria$setAmount(int amount);
}
