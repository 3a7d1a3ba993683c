/*
 * Rewires VatRecipe so that decoding, construction and matching go through
 * RecipeRuleBreakerSupport. Once the class initializes, its map and stream codecs are replaced by
 * helper-built ones. Each constructed recipe hands its item and fluid inputs to the helper for
 * normalization and is then validated, throwing IllegalArgumentException on error. Matching
 * against a vat inventory is taken over entirely by the helper.
 */
package com.soltaria.mixin;

import com.eerussianguy.firmalife.common.blockentities.VatBlockEntity;
import com.eerussianguy.firmalife.common.recipes.VatRecipe;
import com.mojang.serialization.MapCodec;
import com.soltaria.rule.RecipeRuleBreakerSupport;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pseudo lets this mixin target a class that may not be present at runtime.
 */
@Pseudo
@Mixin(value = VatRecipe.class, remap = false)
public abstract class VatRecipeMixin {
    @Shadow
    @Final
    private SizedIngredient inputItem;

    @Shadow
    @Final
    private SizedFluidIngredient inputFluid;

    @Mutable
    @Shadow
    @Final
    public static MapCodec<VatRecipe> CODEC;

    @Mutable
    @Shadow
    @Final
    public static StreamCodec<RegistryFriendlyByteBuf, VatRecipe> STREAM_CODEC;

    /**
     * Assigned at the initializer's tail so they replace the original codecs rather than being
     * replaced by them; Mutable on the fields permits the write.
     */
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void soltaria$patchCodecs(CallbackInfo ci) {
        CODEC = RecipeRuleBreakerSupport.createVatCodec();
        STREAM_CODEC = RecipeRuleBreakerSupport.createVatStreamCodec();
    }

    @Inject(method = "<init>", at = @At("TAIL"))
    private void soltaria$normalizeOptionalInputs(CallbackInfo ci) {
        // Both inputs are normalized before validation so the validator checks the adjusted
        // ingredients.
        RecipeRuleBreakerSupport.normalizeMissingItem(inputItem);
        RecipeRuleBreakerSupport.normalizeMissingFluid(inputFluid);
        RecipeRuleBreakerSupport.validateVatRecipe((VatRecipe) (Object) this).error().ifPresent(error -> {
            throw new IllegalArgumentException(error.message());
        });
    }

    /**
     * Cancelling at HEAD means the original vat matching logic never executes, and the level
     * argument is ignored.
     */
    @Inject(method = "matches(Lcom/eerussianguy/firmalife/common/blockentities/VatBlockEntity$VatInventory;Lnet/minecraft/world/level/Level;)Z", at = @At("HEAD"), cancellable = true)
    private void soltaria$allowOptionalInputs(VatBlockEntity.VatInventory inventory, Level level, CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(RecipeRuleBreakerSupport.matchesVat((VatRecipe) (Object) this, inventory));
    }
}
