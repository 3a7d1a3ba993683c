/*
 * Provides a setter for the final count field of SizedIngredient, with Mutable allowing writes
 * after construction.
 */
package com.soltaria.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.neoforged.neoforge.common.crafting.SizedIngredient", remap = false)
public interface SizedIngredientAccessor {
    @Mutable
    @Accessor("count")
    void soltaria$setCount(int count);
}
