// Stands in for DataFixerUpper's MapCodec: reads and writes fields of one JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface MapCodec<A> {
    DataResult<A> decode(JsonObject input);

    /**
     * Writes fields into the given JsonObject in place and returns it. DataFixerUpper's MapCodec
     * instead adds them to a RecordBuilder for any DynamicOps.
     */
    DataResult<JsonObject> encode(A value, JsonObject output);

    static <A> MapCodec<A> of(Function<JsonObject, DataResult<A>> decoder, BiFunction<A, JsonObject, DataResult<JsonObject>> encoder) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> decode(JsonObject input) {
                return decoder.apply(input);
            }

            @Override
            public DataResult<JsonObject> encode(A value, JsonObject output) {
                return encoder.apply(value, output);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    default <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return of(input -> decode(input).map(to), (value, output) -> encode(from.apply(value), output));
    }

    /**
     * Runs the check on decode and on encode.
     */
    default MapCodec<A> validate(Function<A, DataResult<A>> check) {
        return of(input -> decode(input).flatMap(check), (value, output) -> check.apply(value).flatMap(valid -> encode(valid, output)));
    }

    default Codec<A> codec() {
        return Codec.of(json -> json.isJsonObject() ? decode(json.getAsJsonObject()) : DataResult.error(() -> "Not a JSON object: " + json),
            value -> encode(value, new JsonObject()).map(JsonElement.class::cast));
    }
}
