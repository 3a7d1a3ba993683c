// Stands in for Minecraft's ItemStack: an item, a count and its data components.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /**
     * Data components are left out, unlike in Minecraft's item stack codec.
     */
    public static final Codec<ItemStack> OPTIONAL_CODEC = RecordCodecBuilder.<ItemStack>mapCodec(i -> i.group(
        BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("id", Items.AIR).forGetter(ItemStack::getItem),
        Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount)
    ).apply(i, ItemStack::new)).codec();
    /**
     * Writes the item, then the count, with no components, unlike Minecraft, which writes the
     * count first and then the item and component changes of a non-empty stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.composite(
        BuiltInRegistries.ITEM.streamCodec(), ItemStack::getItem,
        ByteBufCodecs.VAR_INT, ItemStack::getCount,
        ItemStack::new);

    private final Item item;
    private int count;
    private final Map<String, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean is(Item item) {
        return this.item == item;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = copy();
        if (copy != EMPTY) {
            copy.count = count;
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String component) {
        return (T) components.get(component);
    }

    public void set(String component, Object value) {
        components.put(component, value);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
