// Stands in for TerraFirmaCraft's ItemStackProvider: a stack, changed by modifiers that may read the input stack.
package net.dries007.tfc.common.recipes.outputs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemStackProvider(ItemStack stack, List<ItemStackModifier> modifiers) {
    public static final Codec<ItemStackProvider> CODEC = RecordCodecBuilder.<ItemStackProvider>mapCodec(i -> i.group(
        ItemStack.OPTIONAL_CODEC.optionalFieldOf("stack", ItemStack.EMPTY).forGetter(ItemStackProvider::stack),
        ItemStackModifier.CODEC.listOf().optionalFieldOf("modifiers", List.of()).forGetter(ItemStackProvider::modifiers)
    ).apply(i, ItemStackProvider::new)).codec();
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStackProvider> STREAM_CODEC = StreamCodec.composite(
        ItemStack.OPTIONAL_STREAM_CODEC, ItemStackProvider::stack,
        ItemStackModifier.STREAM_CODEC.apply(ByteBufCodecs.list(Integer.MAX_VALUE)), ItemStackProvider::modifiers,
        ItemStackProvider::new);

    public static ItemStackProvider of(Item item, int count) {
        return new ItemStackProvider(new ItemStack(item, count), List.of());
    }

    public ItemStack getStack(ItemStack input) {
        ItemStack result = stack.copy();
        for (ItemStackModifier modifier : modifiers) {
            result = modifier.apply(result, input);
        }
        return result;
    }

    public ItemStack getEmptyStack() {
        return getStack(ItemStack.EMPTY);
    }

    public boolean dependsOnInput() {
        return modifiers.stream().anyMatch(ItemStackModifier::dependsOnInput);
    }
}
