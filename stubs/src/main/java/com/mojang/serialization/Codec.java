// Stands in for DataFixerUpper's Codec: reads and writes one value as Gson JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    Codec<Integer> INT = primitive(JsonPrimitive::isNumber, JsonPrimitive::getAsInt, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive(JsonPrimitive::isNumber, JsonPrimitive::getAsFloat, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive(JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    Codec<String> STRING = primitive(JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);

    DataResult<A> read(JsonElement input);

    DataResult<JsonElement> write(A value);

    static <A> Codec<A> of(Function<JsonElement, DataResult<A>> reader, Function<A, DataResult<JsonElement>> writer) {
        return new Codec<>() {
            @Override
            public DataResult<A> read(JsonElement input) {
                return reader.apply(input);
            }

            @Override
            public DataResult<JsonElement> write(A value) {
                return writer.apply(value);
            }
        };
    }

    private static <A> Codec<A> primitive(Predicate<JsonPrimitive> accepts, Function<JsonPrimitive, A> reader, Function<A, JsonPrimitive> writer) {
        return of(json -> json.isJsonPrimitive() && accepts.test(json.getAsJsonPrimitive())
                ? DataResult.success(reader.apply(json.getAsJsonPrimitive()))
                : DataResult.error(() -> "Not a valid primitive: " + json),
            value -> DataResult.success(writer.apply(value)));
    }

    /**
     * The ops argument is ignored here and in encodeStart, and values are read from and written to
     * Gson JSON only. DataFixerUpper's codecs decode and encode through whichever DynamicOps is
     * passed.
     */
    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return read(input);
    }

    default DataResult<JsonElement> encodeStart(JsonOps ops, A value) {
        return write(value);
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(json -> read(json).map(to), value -> write(from.apply(value)));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return of(json -> read(json).flatMap(check), value -> check.apply(value).flatMap(this::write));
    }

    default Codec<List<A>> listOf() {
        return listOf(0, Integer.MAX_VALUE);
    }

    default Codec<List<A>> listOf(int min, int max) {
        return of(json -> {
            if (!json.isJsonArray()) {
                return DataResult.error(() -> "Not a list: " + json);
            }
            List<A> values = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) {
                DataResult<A> value = read(element);
                if (value.error().isPresent()) {
                    return DataResult.error(() -> value.error().get().message());
                }
                values.add(value.result().get());
            }
            return values.size() < min || values.size() > max
                ? DataResult.error(() -> "List size " + values.size() + " is outside [" + min + ", " + max + "]")
                : DataResult.success(values);
        }, values -> {
            JsonArray array = new JsonArray();
            for (A value : values) {
                DataResult<JsonElement> element = write(value);
                if (element.error().isPresent()) {
                    return element;
                }
                array.add(element.result().get());
            }
            return DataResult.success(array);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of(object -> object.has(name) ? read(object.get(name)) : DataResult.error(() -> "No key " + name),
            (value, object) -> write(value).map(element -> {
                object.add(name, element);
                return object;
            }));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of(object -> object.has(name) && !object.get(name).isJsonNull() ? read(object.get(name)).map(Optional::of) : DataResult.success(Optional.empty()),
            (value, object) -> value.isPresent() ? fieldOf(name).encode(value.get(), object) : DataResult.success(object));
    }

    /**
     * Leaves the field out on encode when the value equals the default.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(value -> value.orElse(defaultValue), value -> Objects.equals(value, defaultValue) ? Optional.empty() : Optional.of(value));
    }
}
