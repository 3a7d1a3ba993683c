// Stands in for TerraFirmaCraft's SimplePotRecipe (type tfc:pot): fixed item and fluid outputs.
package net.dries007.tfc.common.recipes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.common.blockentities.IPotInventory;
import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.dries007.tfc.common.recipes.outputs.PotOutput;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class SimplePotRecipe extends PotRecipe implements Recipe<IPotInventory> {
    public static final MapCodec<SimplePotRecipe> CODEC = RecordCodecBuilder.<SimplePotRecipe>mapCodec(i -> i.group(
        PotRecipe.CODEC.forGetter(recipe -> recipe),
        FluidStack.OPTIONAL_CODEC.optionalFieldOf("fluid_output", FluidStack.EMPTY).forGetter(SimplePotRecipe::getDisplayFluid),
        ItemStackProvider.CODEC.listOf(0, 5).optionalFieldOf("item_output", List.of()).forGetter(SimplePotRecipe::getOutputItems),
        Codec.BOOL.optionalFieldOf("uses_all_fluid", false).forGetter(recipe -> recipe.usesAllFluid)
    ).apply(i, SimplePotRecipe::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, SimplePotRecipe> STREAM_CODEC = StreamCodec.composite(
        PotRecipe.STREAM_CODEC, recipe -> recipe,
        FluidStack.OPTIONAL_STREAM_CODEC, SimplePotRecipe::getDisplayFluid,
        ItemStackProvider.STREAM_CODEC.apply(ByteBufCodecs.list(5)), SimplePotRecipe::getOutputItems,
        ByteBufCodecs.BOOL, recipe -> recipe.usesAllFluid,
        SimplePotRecipe::new);

    protected final FluidStack outputFluid;
    protected final List<ItemStackProvider> outputItems;
    protected final boolean usesAllFluid;

    public SimplePotRecipe(PotRecipe base, FluidStack outputFluid, List<ItemStackProvider> outputItems, boolean usesAllFluid) {
        super(base.itemIngredients, base.fluidIngredient, base.duration, base.temperature);
        this.outputFluid = outputFluid;
        this.outputItems = outputItems;
        this.usesAllFluid = usesAllFluid;
    }

    /**
     * Each item output applies to the non-empty input stack at the same index, so a recipe without item inputs yields
     * no items. The tank then holds the output fluid, or what remains when the recipe does not use all of it.
     */
    public PotOutput getOutput(IPotInventory inventory) {
        List<ItemStack> items = new ArrayList<>();
        for (int index = 0; index < outputItems.size() && inventory.inputStart() + index <= inventory.inputEnd(); index++) {
            ItemStack input = inventory.getStackInSlot(inventory.inputStart() + index);
            items.add(input.isEmpty() ? input : outputItems.get(index).getStack(input));
        }
        FluidStack fluid = usesAllFluid ? outputFluid.copy() : favorNewFluidStack(inventory.getFluidInTank(0), outputFluid);
        return target -> {
            for (int index = 0; index < items.size(); index++) {
                target.setStackInSlot(target.inputStart() + index, items.get(index));
            }
            target.clearFluid();
            target.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        };
    }

    /**
     * The new fluid when there is one, otherwise the fluid already in the pot.
     */
    public FluidStack favorNewFluidStack(FluidStack current, FluidStack created) {
        return created.isEmpty() ? current.copy() : created.copy();
    }

    public FluidStack getDisplayFluid() {
        return outputFluid;
    }

    public List<ItemStackProvider> getOutputItems() {
        return outputItems;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse("tfc:pot"));
    }
}
