/*
 * Adds a validation step to SimplePotRecipe construction and overrides output creation for recipes
 * that have output items but no item ingredients. Both paths delegate to RecipeRuleBreakerSupport.
 * A validation error is raised as IllegalArgumentException from the constructor. In every other
 * case the original getOutput still runs.
 */
package com.soltaria.mixin;

import com.mojang.serialization.MapCodec;
import com.soltaria.rule.RecipeRuleBreakerSupport;

import net.dries007.tfc.common.blockentities.IPotInventory;
import net.dries007.tfc.common.recipes.SimplePotRecipe;
import net.dries007.tfc.common.recipes.outputs.PotOutput;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SimplePotRecipe.class, remap = false)
public abstract class SimplePotRecipeMixin {
    @Shadow
    @Final
    protected static MapCodec<SimplePotRecipe> CODEC;

    @Shadow
    @Final
    protected static StreamCodec<RegistryFriendlyByteBuf, SimplePotRecipe> STREAM_CODEC;

    /**
     * Runs after the constructor body so that all fields are assigned before validation reads
     * them.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void soltaria$validateStaticItemOutputs(CallbackInfo ci) {
        RecipeRuleBreakerSupport.validateSimplePotRecipe((SimplePotRecipe) (Object) this).error().ifPresent(error -> {
            throw new IllegalArgumentException(error.message());
        });
    }

    /**
     * Cancels only in the fluid-only case. For example, a recipe with zero item ingredients and
     * one output item gets the helper's output, while a recipe with any item ingredient falls
     * through to the original getOutput.
     */
    @Inject(method = "getOutput", at = @At("HEAD"), cancellable = true)
    private void soltaria$allowFluidOnlyStaticItemOutputs(IPotInventory inventory, CallbackInfoReturnable<PotOutput> cir) {
        SimplePotRecipe recipe = (SimplePotRecipe) (Object) this;
        if (recipe.getItemIngredients().isEmpty() && !recipe.getOutputItems().isEmpty()) {
            cir.setReturnValue(RecipeRuleBreakerSupport.createEphemeralSimplePotOutput(recipe, inventory));
        }
    }
}
