// Stands in for Minecraft's registries: ids to entries, with a default entry for an unknown id.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class Registry<T> {
    private final ResourceLocation key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new HashMap<>();
    private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public Registry(String key, String defaultId) {
        this.key = ResourceLocation.parse(key);
        this.defaultId = defaultId == null ? null : ResourceLocation.parse(defaultId);
    }

    /**
     * A repeated id overwrites its map entry yet still adds a new index, and registering never
     * stops, while Minecraft's registry throws on a duplicate key or once it is frozen.
     */
    public <V extends T> V register(String id, V value) {
        ResourceLocation location = ResourceLocation.parse(id);
        byId.put(location, value);
        keys.put(value, location);
        byIndex.add(value);
        return value;
    }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    public ResourceLocation getKey(T value) {
        return keys.get(value);
    }

    /**
     * Unlike get, refuses an unknown id.
     */
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.validate(id -> byId.containsKey(id) ? DataResult.success(id) : DataResult.error(() -> "Unknown " + key + " entry: " + id))
            .xmap(this::get, this::getKey);
    }

    /**
     * Writes an entry's index, resolving the registry through the buffer's registry access.
     */
    public StreamCodec<RegistryFriendlyByteBuf, T> streamCodec() {
        return StreamCodec.of((buf, value) -> ByteBufCodecs.VAR_INT.encode(buf, lookup(buf).byIndex.indexOf(value)),
            buf -> lookup(buf).byIndex.get(ByteBufCodecs.VAR_INT.decode(buf)));
    }

    @SuppressWarnings("unchecked")
    private Registry<T> lookup(RegistryFriendlyByteBuf buf) {
        return (Registry<T>) buf.registryAccess().registryOrThrow(key);
    }
}
