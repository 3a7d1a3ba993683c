// Stands in for TerraFirmaCraft's item stack modifiers: tfc:copy_input and tfc:add_trait, the two the data uses.
package net.dries007.tfc.common.recipes.outputs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import io.netty.buffer.ByteBuf;

import net.dries007.tfc.common.component.food.FoodCapability;
import net.dries007.tfc.common.component.food.FoodTrait;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public record ItemStackModifier(String type, String trait) {
    private static final String COPY_INPUT = "tfc:copy_input";
    private static final String ADD_TRAIT = "tfc:add_trait";

    /**
     * Decoding fails for any type other than tfc:copy_input and tfc:add_trait in this stub, unlike
     * TerraFirmaCraft, which defines many more modifier types.
     */
    public static final Codec<ItemStackModifier> CODEC = RecordCodecBuilder.<ItemStackModifier>mapCodec(i -> i.group(
        Codec.STRING.fieldOf("type").forGetter(ItemStackModifier::type),
        Codec.STRING.optionalFieldOf("trait", "").forGetter(ItemStackModifier::trait)
    ).apply(i, ItemStackModifier::new)).codec().validate(modifier -> List.of(COPY_INPUT, ADD_TRAIT).contains(modifier.type)
        ? DataResult.success(modifier)
        : DataResult.error(() -> "Unknown item stack modifier " + modifier.type));
    public static final StreamCodec<ByteBuf, ItemStackModifier> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.STRING_UTF8, ItemStackModifier::type,
        ByteBufCodecs.STRING_UTF8, ItemStackModifier::trait,
        ItemStackModifier::new);

    public ItemStack apply(ItemStack stack, ItemStack input) {
        if (type.equals(COPY_INPUT)) {
            return input.copy();
        }
        FoodCapability.applyTrait(stack, new FoodTrait(trait));
        return stack;
    }

    public boolean dependsOnInput() {
        return type.equals(COPY_INPUT);
    }
}
