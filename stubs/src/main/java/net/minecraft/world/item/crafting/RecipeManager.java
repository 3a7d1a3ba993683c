// Stands in for Minecraft's RecipeManager: parses recipe JSON by type and looks recipes up by id.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    /**
     * A recipe that fails to parse is reported and left out.
     */
    public void apply(Map<ResourceLocation, JsonElement> jsons) {
        jsons.forEach((id, json) -> {
            try {
                String type = json.getAsJsonObject().get("type").getAsString();
                RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type));
                if (serializer == null) {
                    throw new IllegalArgumentException("Unknown recipe type " + type);
                }
                DataResult<? extends Recipe<?>> result = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
                Recipe<?> recipe = result.result().orElseThrow(() -> new IllegalArgumentException(result.error().get().message()));
                recipes.put(id, new RecipeHolder<>(id, recipe));
            } catch (RuntimeException e) {
                // Printed to standard error, where Minecraft logs this through its logger.
                System.err.println("Parsing error loading recipe " + id + ": " + e);
            }
        });
    }

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(recipes.get(id));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes.values();
    }
}
