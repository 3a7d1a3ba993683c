/*
 * Rewires PotRecipe so that recipe decoding, construction and matching all go through
 * RecipeRuleBreakerSupport. Once the class finishes initializing, both codecs are replaced with
 * helper-built ones, so every later decode uses them. Each constructed recipe passes its fluid
 * ingredient to the helper for normalization and is then validated, and construction fails on
 * error. Matching is taken over completely, so the original matches body never runs.
 */
package com.soltaria.mixin;

import com.mojang.serialization.MapCodec;
import com.soltaria.rule.RecipeRuleBreakerSupport;

import java.util.List;

import net.dries007.tfc.common.blockentities.IPotInventory;
import net.dries007.tfc.common.recipes.PotRecipe;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PotRecipe.class, remap = false)
public abstract class PotRecipeMixin {
    @Shadow
    @Final
    protected List<Ingredient> itemIngredients;

    @Shadow
    @Final
    protected SizedFluidIngredient fluidIngredient;

    /**
     * Mutable strips final from these codec fields so the static-initializer hook below can
     * reassign them.
     */
    @Mutable
    @Shadow
    @Final
    public static MapCodec<PotRecipe> CODEC;

    @Mutable
    @Shadow
    @Final
    public static StreamCodec<RegistryFriendlyByteBuf, PotRecipe> STREAM_CODEC;

    /**
     * Runs at the end of the static initializer, after the original codecs are assigned, so these
     * assignments win; injecting at the head would let the originals overwrite them.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void soltaria$patchCodecs(CallbackInfo ci) {
        CODEC = RecipeRuleBreakerSupport.createPotCodec();
        STREAM_CODEC = RecipeRuleBreakerSupport.createPotStreamCodec();
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void soltaria$normalizeOptionalFluid(CallbackInfo ci) {
        // Normalization runs before validation so the validator sees the adjusted fluid
        // ingredient.
        RecipeRuleBreakerSupport.normalizeMissingFluid(fluidIngredient);
        // A validation error is thrown as IllegalArgumentException, which aborts construction of
        // the recipe.
        RecipeRuleBreakerSupport.validatePotRecipe((PotRecipe) (Object) this).error().ifPresent(error -> {
            throw new IllegalArgumentException(error.message());
        });
    }

    /**
     * Cancels at HEAD with the helper's result, so the original check is always skipped and the
     * level argument is never consulted.
     */
    @Inject(method = "matches(Lnet/dries007/tfc/common/blockentities/IPotInventory;Lnet/minecraft/world/level/Level;)Z", at = @At("HEAD"), cancellable = true)
    private void soltaria$allowOptionalFluidInput(IPotInventory inventory, Level level, CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(RecipeRuleBreakerSupport.matchesPot((PotRecipe) (Object) this, inventory));
    }
}
