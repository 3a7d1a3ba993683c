/*
 * Game tests that check pot and vat recipes built with only a fluid input or only an item input,
 * next to recipes loaded under the "tfc" and "firmalife" namespaces, both inside live machines and
 * through serialization. The machine tests place a fresh block entity at one fixed spot with
 * placePot or placeVat, fill its tank and input slots, and look the recipe up by id from the
 * level's recipe manager. They then assert that the recipe matches, run its output step, and read
 * back slot and tank contents. Negative tests assert that stray inputs or a wrong fluid stop the
 * match and that JSON with no inputs fails to parse. Codec tests send hand-built and loaded
 * recipes through a byte-buffer round trip, and two namespace-wide tests push every recipe of a
 * namespace through both its JSON codec and its stream codec.
 */
package com.soltaria.gametest;

import com.eerussianguy.firmalife.common.blockentities.VatBlockEntity;
import com.eerussianguy.firmalife.common.recipes.VatRecipe;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Optional;

import net.dries007.tfc.common.blockentities.PotBlockEntity;
import net.dries007.tfc.common.component.food.FoodCapability;
import net.dries007.tfc.common.component.food.FoodTraits;
import net.dries007.tfc.common.recipes.PotRecipe;
import net.dries007.tfc.common.recipes.SimplePotRecipe;
import net.dries007.tfc.common.recipes.SoupPotRecipe;
import net.dries007.tfc.common.recipes.outputs.ItemStackProvider;
import net.dries007.tfc.common.recipes.outputs.PotOutput;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.gametest.PrefixGameTestTemplate;

/**
 * Tests are registered under the "soltaria" namespace. Because template prefixing is turned off,
 * each test's templateNamespace and template together name the structure "soltaria:recipe_pad"
 * directly.
 */
@GameTestHolder("soltaria")
@PrefixGameTestTemplate(false)
public final class RecipeRuleBreakerGameTests
{
    /**
     * Relative to the test structure's origin. Every placement helper reuses this one spot, so
     * each placePot or placeVat call replaces whatever machine stood there before.
     */
    private static final BlockPos MACHINE_POS = new BlockPos(2, 1, 2);
    /**
     * Used only by roundTrip's buffers, so that stream codecs can write and read items and fluids
     * by registry entry. It is built from the built-in registries, not from the level's registry
     * access.
     */
    private static final RegistryAccess REGISTRY_ACCESS = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);

    /**
     * Resolved once, when the class is initialized, and handed to helper.setBlock by placePot and
     * placeVat.
     */
    private static final Block POT_BLOCK = block("tfc:pot");
    private static final Block VAT_BLOCK = block("firmalife:vat");

    /**
     * Used both to build input stacks and as the expected item in assertStack, which compares with
     * ItemStack.is against these exact entries.
     */
    private static final Item SALT = item("tfc:powder/salt");
    private static final Item BOILED_EGG = item("tfc:food/boiled_egg");
    private static final Item SOYBEAN = item("tfc:food/soybean");
    private static final Item SOY_MIXTURE = item("firmalife:food/soy_mixture");
    private static final Item BLUBBER = item("tfc:blubber");
    private static final Item BANANA = item("tfc:food/banana");
    private static final Item COOKED_RICE = item("tfc:food/cooked_rice");
    private static final Item JAR_BANANA = item("tfc:jar/banana");

    /**
     * assertFluid compares fluids with ==, so expected values must be these registry instances and
     * not fluids obtained some other way.
     */
    private static final Fluid WATER = fluid("minecraft:water");
    private static final Fluid SALT_WATER = fluid("tfc:salt_water");
    private static final Fluid BLACK_DYE = fluid("tfc:black_dye");
    private static final Fluid TALLOW = fluid("tfc:tallow");

    /**
     * Holds only static tests and helpers; the game test framework calls the annotated static
     * methods directly.
     */
    private RecipeRuleBreakerGameTests() {}

    /**
     * Each test gets 40 ticks before timing out, but its body runs to helper.succeed() within the
     * one call.
     */
    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_rulebreaker", timeoutTicks = 40)
    public static void custom_pot_fluid_only_recipe_produces_item_output(GameTestHelper helper)
    {
        // The lookup asserts both that the id exists and that it is a SimplePotRecipe, so a
        // missing data file fails here with the recipe id in the message.
        final SimplePotRecipe recipe = potRecipe(helper, "soltaria:pot/fluid_only_salt_from_brine");
        final PotBlockEntity pot = placePot(helper);
        // Only fluid goes in; no input slot is touched, which is the case a fluid-only recipe must
        // accept.
        fill(pot.getInventory(), SALT_WATER, 200);

        helper.assertTrue(recipe.matches(pot.getInventory(), helper.getLevel()), "custom fluid-only pot recipe should match salt water");
        // getOutput builds the result from the current inventory, and onFinish applies it to that
        // same inventory. The checks below expect the product in the first input slot and an empty
        // tank afterward.
        recipe.getOutput(pot.getInventory()).onFinish(pot.getInventory());

        // Pot slots are addressed from inputStart() rather than from 0, here and in every other
        // pot test.
        assertStack(helper, pot.getInventory().getStackInSlot(pot.getInventory().inputStart()), SALT, 4, "custom fluid-only pot recipe should produce 4 salt");
        helper.assertTrue(pot.getInventory().getFluidInTank(0).isEmpty(), "custom fluid-only pot recipe should consume its input fluid");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_rulebreaker", timeoutTicks = 40)
    public static void custom_pot_item_only_recipe_produces_fluid_output(GameTestHelper helper)
    {
        final SimplePotRecipe recipe = potRecipe(helper, "soltaria:pot/item_only_black_dye");
        final PotBlockEntity pot = placePot(helper);
        // A single black dye in the first input slot, with the tank left untouched.
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart(), new ItemStack(Items.BLACK_DYE));

        // No fluid is added, so the match must succeed with an empty tank. The
        // negative pot test checks the reverse: adding water must make it fail.
        helper.assertTrue(recipe.matches(pot.getInventory(), helper.getLevel()), "custom item-only pot recipe should match black dye without water");
        recipe.getOutput(pot.getInventory()).onFinish(pot.getInventory());

        // 1000 of black dye is expected although no fluid was ever added, so the whole tank
        // content must come from the recipe's output.
        assertFluid(helper, pot.getInventory().getFluidInTank(0), BLACK_DYE, 1000, "custom item-only pot recipe should fill the pot with black dye");
        helper.succeed();
    }

    /**
     * Three match checks, each on a newly placed pot so that nothing carries over between them,
     * then one codec parse check.
     */
    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_negative", timeoutTicks = 40)
    public static void pot_optional_input_recipes_reject_invalid_inputs(GameTestHelper helper)
    {
        final SimplePotRecipe fluidOnlyRecipe = potRecipe(helper, "soltaria:pot/fluid_only_salt_from_brine");

        PotBlockEntity pot = placePot(helper);
        // The right fluid in the right amount, plus an unrelated dirt item. Only the extra item
        // can cause the mismatch here.
        fill(pot.getInventory(), SALT_WATER, 200);
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart(), new ItemStack(Items.DIRT));
        helper.assertTrue(!fluidOnlyRecipe.matches(pot.getInventory(), helper.getLevel()), "fluid-only pot recipe must reject extra item inputs");

        pot = placePot(helper);
        // Water at the same 200 amount as the first case, so fluid type is the only thing that
        // differs from a valid setup.
        fill(pot.getInventory(), WATER, 200);
        // Confirms the test setup itself. Had the previous pot's 200 salt water survived, the tank
        // would not read exactly 200 water, and the next check would test a different situation.
        assertFluid(helper, pot.getInventory().getFluidInTank(0), WATER, 200, "a pot placed again must start empty");
        helper.assertTrue(!fluidOnlyRecipe.matches(pot.getInventory(), helper.getLevel()), "fluid-only pot recipe must reject the wrong fluid");

        final SimplePotRecipe itemOnlyRecipe = potRecipe(helper, "soltaria:pot/item_only_black_dye");
        pot = placePot(helper);
        // 1000 water plus one black dye is the same setup the native tfc:pot/black_dye test
        // expects to match. The item-only recipe must refuse it because of the added fluid.
        fill(pot.getInventory(), WATER, 1000);
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart(), new ItemStack(Items.BLACK_DYE));
        helper.assertTrue(!itemOnlyRecipe.matches(pot.getInventory(), helper.getLevel()), "item-only pot recipe must reject extra fluid input");

        // An empty ingredients array and no fluid ingredient, with only duration and temperature
        // set, so neither kind of input is present.
        final JsonObject malformedRecipe = new JsonObject();
        malformedRecipe.add("ingredients", new JsonArray());
        malformedRecipe.addProperty("duration", 100);
        malformedRecipe.addProperty("temperature", 300.0F);
        // CODEC is a MapCodec; .codec() wraps it as a full Codec so parse can run on a JsonObject.
        // assertRecipeRejected counts either an error result or an IllegalArgumentException as
        // rejection.
        assertRecipeRejected(() -> PotRecipe.CODEC.codec().parse(JsonOps.INSTANCE, malformedRecipe).error().isPresent(), helper, "pot recipes with neither item nor fluid input must be rejected");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_native", timeoutTicks = 40)
    public static void native_pot_black_dye_recipe_still_matches_and_outputs_fluid(GameTestHelper helper)
    {
        // A recipe loaded from the game's data, not one defined for these tests, so this checks
        // that the ordinary item-plus-fluid shape still works.
        final SimplePotRecipe recipe = potRecipe(helper, "tfc:pot/black_dye");
        final PotBlockEntity pot = placePot(helper);
        fill(pot.getInventory(), WATER, 1000);
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart(), new ItemStack(Items.BLACK_DYE));

        helper.assertTrue(recipe.matches(pot.getInventory(), helper.getLevel()), "native black dye pot recipe should still match");
        recipe.getOutput(pot.getInventory()).onFinish(pot.getInventory());

        assertFluid(helper, pot.getInventory().getFluidInTank(0), BLACK_DYE, 1000, "native black dye pot recipe should still output black dye fluid");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_native", timeoutTicks = 40)
    public static void native_pot_boiled_egg_recipe_still_matches_and_outputs_item(GameTestHelper helper)
    {
        final SimplePotRecipe recipe = potRecipe(helper, "tfc:pot/food/boiled_egg_1");
        final PotBlockEntity pot = placePot(helper);
        // 100 water and one vanilla egg. The test expects onFinish to leave exactly one boiled egg
        // in the first input slot and an empty tank.
        fill(pot.getInventory(), WATER, 100);
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart(), new ItemStack(Items.EGG));

        helper.assertTrue(recipe.matches(pot.getInventory(), helper.getLevel()), "native boiled egg pot recipe should still match");
        recipe.getOutput(pot.getInventory()).onFinish(pot.getInventory());

        assertStack(helper, pot.getInventory().getStackInSlot(pot.getInventory().inputStart()), BOILED_EGG, 1, "native boiled egg pot recipe should still output a boiled egg");
        helper.assertTrue(pot.getInventory().getFluidInTank(0).isEmpty(), "native boiled egg pot recipe should consume its water");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_native", timeoutTicks = 40)
    public static void native_pot_jam_banana_canning_recipe_still_matches_and_applies_canned_trait(GameTestHelper helper)
    {
        final SimplePotRecipe recipe = potRecipe(helper, "tfc:pot/jam_banana_canning_1");
        final PotBlockEntity pot = placePot(helper);
        fill(pot.getInventory(), WATER, 100);
        // The input item is the same item as the output, so the only sign that the recipe ran is
        // the CANNED trait checked below.
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart(), new ItemStack(JAR_BANANA));

        helper.assertTrue(recipe.matches(pot.getInventory(), helper.getLevel()), "native banana canning pot recipe should still match");
        recipe.getOutput(pot.getInventory()).onFinish(pot.getInventory());

        final ItemStack output = pot.getInventory().getStackInSlot(pot.getInventory().inputStart());
        assertStack(helper, output, JAR_BANANA, 1, "native banana canning pot recipe should still output a banana jar");
        helper.assertTrue(FoodCapability.hasTrait(output, FoodTraits.CANNED), "native banana canning pot recipe should apply the canned trait");
        helper.assertTrue(pot.getInventory().getFluidInTank(0).isEmpty(), "native banana canning pot recipe should consume its water");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_native", timeoutTicks = 40)
    public static void native_pot_soup_recipe_still_matches_and_builds_soup_output(GameTestHelper helper)
    {
        // Fetched through the generic recipe() lookup with SoupPotRecipe.class rather than through
        // potRecipe, which checks for SimplePotRecipe.
        final SoupPotRecipe recipe = recipe(helper, "tfc:pot/soup_3", SoupPotRecipe.class);
        final PotBlockEntity pot = placePot(helper);
        fill(pot.getInventory(), WATER, 100);
        // Three cooked rice spread over three consecutive input slots starting at inputStart().
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart(), new ItemStack(COOKED_RICE));
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart() + 1, new ItemStack(COOKED_RICE));
        pot.getInventory().setStackInSlot(pot.getInventory().inputStart() + 2, new ItemStack(COOKED_RICE));

        helper.assertTrue(recipe.matches(pot.getInventory(), helper.getLevel()), "native soup pot recipe should still match");
        // onFinish is not called here, so the soup is inspected on the returned SoupOutput instead
        // of in the pot.
        final PotOutput output = recipe.getOutput(pot.getInventory());
        helper.assertTrue(output instanceof SoupPotRecipe.SoupOutput, "native soup pot recipe should produce a soup output");
        final ItemStack soupStack = ((SoupPotRecipe.SoupOutput) output).stack();
        helper.assertTrue(!soupStack.isEmpty(), "native soup pot recipe should produce a non-empty soup stack");
        // With three ingredient stacks the test expects a count of 2. A different ingredient count
        // would need a different expected value.
        helper.assertTrue(soupStack.getCount() == 2, "native soup pot recipe should produce two servings for three ingredients");
        helper.assertTrue(FoodCapability.has(soupStack), "native soup pot recipe should produce a food stack");
        helper.assertTrue(!FoodCapability.isRotten(soupStack), "native soup pot recipe should not produce rotten soup");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "vat_rulebreaker", timeoutTicks = 40)
    public static void custom_vat_fluid_only_recipe_produces_item_output(GameTestHelper helper)
    {
        // The vat tests follow the same pattern as the pot tests, but the vat's single input slot
        // is slot 0 and output runs through assembleOutputs.
        final VatRecipe recipe = vatRecipe(helper, "soltaria:vat/fluid_only_salt_from_brine");
        final VatBlockEntity vat = placeVat(helper);
        fill(vat.getInventory(), SALT_WATER, 200);

        helper.assertTrue(recipe.matches(vat.getInventory(), helper.getLevel()), "custom fluid-only vat recipe should match salt water");
        // assembleOutputs takes the block entity as well as the inventory because it can place a
        // product in the vat's separate output, which hasOutput and getOutput read. For this
        // recipe that output must stay empty.
        recipe.assembleOutputs(vat, vat.getInventory());

        // The salt is expected back in slot 0, the same slot the vat uses for its item input.
        assertStack(helper, vat.getInventory().getStackInSlot(0), SALT, 4, "custom fluid-only vat recipe should output 4 salt");
        helper.assertTrue(!vat.hasOutput(), "custom fluid-only vat recipe should not create a jar output");
        helper.assertTrue(vat.getInventory().getFluidInTank(0).isEmpty(), "custom fluid-only vat recipe should consume its input fluid");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "vat_rulebreaker", timeoutTicks = 40)
    public static void custom_vat_item_only_recipe_produces_fluid_output(GameTestHelper helper)
    {
        final VatRecipe recipe = vatRecipe(helper, "soltaria:vat/item_only_dirt_to_water");
        final VatBlockEntity vat = placeVat(helper);
        // Dirt alone in slot 0 with an empty tank.
        vat.getInventory().setStackInSlot(0, new ItemStack(Items.DIRT));

        helper.assertTrue(recipe.matches(vat.getInventory(), helper.getLevel()), "custom item-only vat recipe should match dirt without any fluid");
        recipe.assembleOutputs(vat, vat.getInventory());

        helper.assertTrue(!vat.hasOutput(), "custom item-only vat recipe should not create a jar output");
        helper.assertTrue(vat.getInventory().getStackInSlot(0).isEmpty(), "custom item-only vat recipe should consume its item input");
        // Exactly 250 water must appear, and the dirt must be gone from slot 0.
        assertFluid(helper, vat.getInventory().getFluidInTank(0), WATER, 250, "custom item-only vat recipe should fill the tank with water");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "vat_negative", timeoutTicks = 40)
    public static void vat_optional_input_recipes_reject_invalid_inputs(GameTestHelper helper)
    {
        final VatRecipe fluidOnlyRecipe = vatRecipe(helper, "soltaria:vat/fluid_only_salt_from_brine");

        // Same three match checks as the pot negative test, each on a freshly placed vat.
        VatBlockEntity vat = placeVat(helper);
        fill(vat.getInventory(), SALT_WATER, 200);
        vat.getInventory().setStackInSlot(0, new ItemStack(Items.DIRT));
        helper.assertTrue(!fluidOnlyRecipe.matches(vat.getInventory(), helper.getLevel()), "fluid-only vat recipe must reject extra item inputs");

        vat = placeVat(helper);
        fill(vat.getInventory(), WATER, 200);
        // Confirms that placeVat really cleared the earlier salt water; otherwise the tank would
        // not read exactly 200 water.
        assertFluid(helper, vat.getInventory().getFluidInTank(0), WATER, 200, "a vat placed again must start empty");
        helper.assertTrue(!fluidOnlyRecipe.matches(vat.getInventory(), helper.getLevel()), "fluid-only vat recipe must reject the wrong fluid");

        final VatRecipe itemOnlyRecipe = vatRecipe(helper, "soltaria:vat/item_only_dirt_to_water");
        vat = placeVat(helper);
        // 250 water is the amount the item-only recipe itself produces, so putting it in beside
        // the dirt must still make the match fail.
        fill(vat.getInventory(), WATER, 250);
        vat.getInventory().setStackInSlot(0, new ItemStack(Items.DIRT));
        helper.assertTrue(!itemOnlyRecipe.matches(vat.getInventory(), helper.getLevel()), "item-only vat recipe must reject extra fluid input");

        final JsonObject malformedRecipe = new JsonObject();
        // No item or fluid input keys at all, only length and temperature.
        malformedRecipe.addProperty("length", 100);
        malformedRecipe.addProperty("temperature", 300.0F);
        assertRecipeRejected(() -> VatRecipe.CODEC.codec().parse(JsonOps.INSTANCE, malformedRecipe).error().isPresent(), helper, "vat recipes with neither item nor fluid input must be rejected");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "vat_native", timeoutTicks = 40)
    public static void native_vat_soy_mixture_recipe_still_matches_and_outputs_item(GameTestHelper helper)
    {
        final VatRecipe recipe = vatRecipe(helper, "firmalife:vat/food/soy_mixture");
        final VatBlockEntity vat = placeVat(helper);
        // 1000 salt water and one soybean; the test expects one soy mixture in slot 0, no separate
        // output, and an empty tank.
        fill(vat.getInventory(), SALT_WATER, 1000);
        vat.getInventory().setStackInSlot(0, new ItemStack(SOYBEAN));

        helper.assertTrue(recipe.matches(vat.getInventory(), helper.getLevel()), "native soy mixture vat recipe should still match");
        recipe.assembleOutputs(vat, vat.getInventory());

        assertStack(helper, vat.getInventory().getStackInSlot(0), SOY_MIXTURE, 1, "native soy mixture vat recipe should still output soy mixture");
        helper.assertTrue(!vat.hasOutput(), "native soy mixture vat recipe should not create a jar output");
        helper.assertTrue(vat.getInventory().getFluidInTank(0).isEmpty(), "native soy mixture vat recipe should consume its salt water");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "vat_native", timeoutTicks = 40)
    public static void native_vat_tallow_recipe_still_matches_and_outputs_fluid(GameTestHelper helper)
    {
        final VatRecipe recipe = vatRecipe(helper, "firmalife:vat/tallow");
        final VatBlockEntity vat = placeVat(helper);
        // 200 water and one blubber; the expected result is exactly 200 tallow, with the blubber
        // consumed.
        fill(vat.getInventory(), WATER, 200);
        vat.getInventory().setStackInSlot(0, new ItemStack(BLUBBER));

        helper.assertTrue(recipe.matches(vat.getInventory(), helper.getLevel()), "native tallow vat recipe should still match");
        recipe.assembleOutputs(vat, vat.getInventory());

        helper.assertTrue(!vat.hasOutput(), "native tallow vat recipe should not create a jar output");
        helper.assertTrue(vat.getInventory().getStackInSlot(0).isEmpty(), "native tallow vat recipe should consume its blubber");
        assertFluid(helper, vat.getInventory().getFluidInTank(0), TALLOW, 200, "native tallow vat recipe should still output tallow");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "vat_native", timeoutTicks = 40)
    public static void native_vat_banana_jar_recipe_still_matches_and_outputs_jar_output(GameTestHelper helper)
    {
        final VatRecipe recipe = vatRecipe(helper, "firmalife:vat/jar/banana");
        final VatBlockEntity vat = placeVat(helper);
        // This fluid is looked up inline with fluid() rather than through a cached field.
        fill(vat.getInventory(), fluid("firmalife:sugar_water"), 500);
        vat.getInventory().setStackInSlot(0, new ItemStack(BANANA));

        helper.assertTrue(recipe.matches(vat.getInventory(), helper.getLevel()), "native banana jar vat recipe should still match");
        recipe.assembleOutputs(vat, vat.getInventory());

        // Unlike the other vat recipes, this one must route its product to the vat's separate
        // output, so the jar is read with getOutput() and not from slot 0.
        helper.assertTrue(vat.hasOutput(), "native banana jar vat recipe should still create a jar output");
        assertStack(helper, vat.getOutput(), JAR_BANANA, 1, "native banana jar vat recipe should still output a banana jar");
        helper.assertTrue(vat.getInventory().getFluidInTank(0).isEmpty(), "native banana jar vat recipe should consume its sugar water");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "pot_codec", timeoutTicks = 40)
    public static void pot_stream_codec_round_trips_optional_and_native_recipes(GameTestHelper helper)
    {
        // Arguments are the base PotRecipe (item ingredients, sized fluid ingredient, duration,
        // temperature), the output fluid, the item output providers and a final flag. This one has
        // no item ingredients, 200 salt water in, 4 salt out and no fluid out.
        final SimplePotRecipe fluidOnly = new SimplePotRecipe(
            new PotRecipe(List.of(), SizedFluidIngredient.of(SALT_WATER, 200), 1200, 300.0F),
            FluidStack.EMPTY,
            List.of(ItemStackProvider.of(SALT, 4)),
            false);
        // The decoded recipe is a separate object read back from bytes, so each property is
        // checked one by one rather than by equality with fluidOnly.
        final SimplePotRecipe fluidOnlyDecoded = roundTrip(SimplePotRecipe.STREAM_CODEC, fluidOnly);
        helper.assertTrue(fluidOnlyDecoded.getItemIngredients().isEmpty(), "fluid-only pot stream codec should preserve empty item inputs");
        helper.assertTrue(fluidOnlyDecoded.getFluidIngredient().amount() == 200, "fluid-only pot stream codec should preserve fluid amount");
        helper.assertTrue(fluidOnlyDecoded.getFluidIngredient().test(new FluidStack(SALT_WATER, 200)), "fluid-only pot stream codec should preserve the salt water input");
        helper.assertTrue(fluidOnlyDecoded.getOutputItems().size() == 1, "fluid-only pot stream codec should preserve item outputs");
        // getEmptyStack gives the provider's base stack, which must still be 4 salt after
        // decoding.
        assertStack(helper, fluidOnlyDecoded.getOutputItems().get(0).getEmptyStack(), SALT, 4, "fluid-only pot stream codec should preserve the salt output");
        helper.assertTrue(fluidOnlyDecoded.getDisplayFluid().isEmpty(), "fluid-only pot stream codec should preserve empty fluid output");

        // The fluid ingredient is empty but sized 1, yet the amount must read 0 after
        // decoding. An item-only recipe must come back from the wire as "no fluid input", whatever
        // amount it was built with.
        final SimplePotRecipe itemOnly = new SimplePotRecipe(
            new PotRecipe(List.of(Ingredient.of(Items.BLACK_DYE)), new SizedFluidIngredient(FluidIngredient.empty(), 1), 2400, 600.0F),
            new FluidStack(BLACK_DYE, 1000),
            List.of(),
            false);
        final SimplePotRecipe itemOnlyDecoded = roundTrip(SimplePotRecipe.STREAM_CODEC, itemOnly);
        helper.assertTrue(itemOnlyDecoded.getItemIngredients().size() == 1, "item-only pot stream codec should preserve item ingredients");
        helper.assertTrue(itemOnlyDecoded.getItemIngredients().get(0).test(new ItemStack(Items.BLACK_DYE)), "item-only pot stream codec should preserve the black dye input");
        helper.assertTrue(itemOnlyDecoded.getFluidIngredient().amount() == 0, "item-only pot stream codec should preserve missing fluid input");
        assertFluid(helper, itemOnlyDecoded.getDisplayFluid(), BLACK_DYE, 1000, "item-only pot stream codec should preserve the black dye fluid output");

        // A loaded recipe with both an item and a fluid input, to check that the ordinary shape
        // also survives the stream codec.
        final SimplePotRecipe nativeRecipe = potRecipe(helper, "tfc:pot/black_dye");
        final SimplePotRecipe nativeDecoded = roundTrip(SimplePotRecipe.STREAM_CODEC, nativeRecipe);
        helper.assertTrue(nativeDecoded.getItemIngredients().size() == 1, "native pot stream codec should preserve item ingredient count");
        helper.assertTrue(nativeDecoded.getItemIngredients().get(0).test(new ItemStack(Items.BLACK_DYE)), "native pot stream codec should preserve the black dye ingredient");
        // The water ingredient is tested against a 1000 stack; the decoded amount itself is not
        // compared here.
        helper.assertTrue(nativeDecoded.getFluidIngredient().test(new FluidStack(WATER, 1000)), "native pot stream codec should preserve the water input");
        assertFluid(helper, nativeDecoded.getDisplayFluid(), BLACK_DYE, 1000, "native pot stream codec should preserve the black dye output fluid");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "vat_codec", timeoutTicks = 40)
    public static void vat_stream_codec_round_trips_optional_and_native_recipes(GameTestHelper helper)
    {
        // The empty item ingredient is sized 1, yet the count must read 0 after decoding.
        // "No item input" must survive the round trip as a zero count.
        final VatRecipe fluidOnly = new VatRecipe(
            new SizedIngredient(Ingredient.EMPTY, 1),
            SizedFluidIngredient.of(SALT_WATER, 200),
            Optional.of(ItemStackProvider.of(SALT, 4)),
            Optional.empty(),
            600,
            300.0F,
            Optional.empty(),
            Optional.empty());
        // Each optional part is checked on its own: item count 0, fluid amount 200, item output
        // present and fluid output absent.
        final VatRecipe fluidOnlyDecoded = roundTrip(VatRecipe.STREAM_CODEC, fluidOnly);
        helper.assertTrue(fluidOnlyDecoded.getInputItem().count() == 0, "fluid-only vat stream codec should preserve missing item input");
        helper.assertTrue(fluidOnlyDecoded.getInputFluid().amount() == 200, "fluid-only vat stream codec should preserve fluid amount");
        helper.assertTrue(fluidOnlyDecoded.getInputFluid().test(new FluidStack(SALT_WATER, 200)), "fluid-only vat stream codec should preserve the salt water input");
        helper.assertTrue(fluidOnlyDecoded.getOutputItem().isPresent(), "fluid-only vat stream codec should preserve item output");
        assertStack(helper, fluidOnlyDecoded.getOutputItem().orElseThrow().getEmptyStack(), SALT, 4, "fluid-only vat stream codec should preserve the salt output");
        helper.assertTrue(fluidOnlyDecoded.getOutputFluid().isEmpty(), "fluid-only vat stream codec should preserve empty fluid output");

        // Mirror of the fluid-only case: the empty fluid ingredient sized 1 must decode to amount
        // 0, and the absent item output must stay absent.
        final VatRecipe itemOnly = new VatRecipe(
            SizedIngredient.of(Items.DIRT, 1),
            new SizedFluidIngredient(FluidIngredient.empty(), 1),
            Optional.empty(),
            Optional.of(new FluidStack(WATER, 250)),
            600,
            300.0F,
            Optional.empty(),
            Optional.empty());
        final VatRecipe itemOnlyDecoded = roundTrip(VatRecipe.STREAM_CODEC, itemOnly);
        // The dirt ingredient must keep its count of 1 while the empty fluid ingredient reads 0,
        // as the comment above requires.
        helper.assertTrue(itemOnlyDecoded.getInputItem().count() == 1, "item-only vat stream codec should preserve item input count");
        helper.assertTrue(itemOnlyDecoded.getInputItem().test(new ItemStack(Items.DIRT)), "item-only vat stream codec should preserve the dirt input");
        helper.assertTrue(itemOnlyDecoded.getInputFluid().amount() == 0, "item-only vat stream codec should preserve missing fluid input");
        // Both optional outputs are checked, so that decoding neither adds an item output nor
        // drops the fluid output.
        helper.assertTrue(itemOnlyDecoded.getOutputItem().isEmpty(), "item-only vat stream codec should preserve empty item output");
        helper.assertTrue(itemOnlyDecoded.getOutputFluid().isPresent(), "item-only vat stream codec should preserve fluid output");
        assertFluid(helper, itemOnlyDecoded.getOutputFluid().orElseThrow(), WATER, 250, "item-only vat stream codec should preserve the water output");

        // A loaded recipe with both an item and a fluid input, for comparison with the two
        // hand-built one-sided recipes above.
        final VatRecipe nativeRecipe = vatRecipe(helper, "firmalife:vat/tallow");
        final VatRecipe nativeDecoded = roundTrip(VatRecipe.STREAM_CODEC, nativeRecipe);
        helper.assertTrue(nativeDecoded.getInputItem().test(new ItemStack(BLUBBER)), "native vat stream codec should preserve the blubber input");
        helper.assertTrue(nativeDecoded.getInputFluid().test(new FluidStack(WATER, 200)), "native vat stream codec should preserve the water input");
        helper.assertTrue(nativeDecoded.getOutputFluid().isPresent(), "native vat stream codec should preserve fluid output");
        assertFluid(helper, nativeDecoded.getOutputFluid().orElseThrow(), TALLOW, 200, "native vat stream codec should preserve the tallow output");
        helper.succeed();
    }

    /**
     * Timeout is 2400 ticks instead of 40. The whole loop still runs inside this single call, and
     * any failure ends the test through a helper assertion or an exception from the encode or
     * decode helpers.
     */
    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "tfc_all_recipes", timeoutTicks = 2400)
    public static void tfc_all_recipes_round_trip_through_serializer(GameTestHelper helper)
    {
        assertNamespaceRecipeRoundTrips(helper, "tfc");
        helper.succeed();
    }

    @GameTest(templateNamespace = "soltaria", template = "recipe_pad", batch = "firmalife_all_recipes", timeoutTicks = 2400)
    public static void firmalife_all_recipes_round_trip_through_serializer(GameTestHelper helper)
    {
        // Same check as the "tfc" test, applied to recipes whose ids use the "firmalife"
        // namespace.
        assertNamespaceRecipeRoundTrips(helper, "firmalife");
        helper.succeed();
    }

    /**
     * Returns a new pot with empty contents at MACHINE_POS, so callers can reuse the variable to
     * start a fresh case.
     */
    private static PotBlockEntity placePot(GameTestHelper helper)
    {
        // Placing the same block again keeps the old block entity and its contents, so the
        // position is cleared first.
        helper.setBlock(MACHINE_POS, Blocks.AIR);
        helper.setBlock(MACHINE_POS, POT_BLOCK);
        // setBlock takes a position relative to the structure, but Level.getBlockEntity needs the
        // absolute one, hence absolutePos.
        final BlockEntity blockEntity = helper.getLevel().getBlockEntity(helper.absolutePos(MACHINE_POS));
        // assertTrue throws on failure, so the cast below runs only when the entity really is a
        // pot.
        helper.assertTrue(blockEntity instanceof PotBlockEntity, "expected a TFC pot block entity at the test position");
        return (PotBlockEntity) blockEntity;
    }

    /**
     * Same steps as placePot, with the vat block. Clearing to air first is what gives each call an
     * empty tank and empty slots.
     */
    private static VatBlockEntity placeVat(GameTestHelper helper)
    {
        helper.setBlock(MACHINE_POS, Blocks.AIR);
        helper.setBlock(MACHINE_POS, VAT_BLOCK);
        final BlockEntity blockEntity = helper.getLevel().getBlockEntity(helper.absolutePos(MACHINE_POS));
        helper.assertTrue(blockEntity instanceof VatBlockEntity, "expected a Firmalife vat block entity at the test position");
        return (VatBlockEntity) blockEntity;
    }

    /**
     * Shorthand for recipe() with SimplePotRecipe as the required type.
     */
    private static SimplePotRecipe potRecipe(GameTestHelper helper, String id)
    {
        return recipe(helper, id, SimplePotRecipe.class);
    }

    /**
     * Shorthand for recipe() with VatRecipe as the required type.
     */
    private static VatRecipe vatRecipe(GameTestHelper helper, String id)
    {
        return recipe(helper, id, VatRecipe.class);
    }

    /**
     * Looks the id up in the level's recipe manager and checks the result's type before casting.
     * Both failures end the test with the id in the message, not with a NullPointerException or a
     * ClassCastException.
     */
    private static <T> T recipe(GameTestHelper helper, String id, Class<T> type)
    {
        final ResourceLocation recipeId = ResourceLocation.parse(id);
        // byKey returns an Optional; turning an absent result into null lets the assertion below
        // report the missing id before holder.value() is reached.
        final RecipeHolder<?> holder = helper.getLevel().getRecipeManager().byKey(recipeId).orElse(null);
        helper.assertTrue(holder != null, "missing recipe " + recipeId);
        final Recipe<?> recipe = holder.value();
        // isInstance also accepts subclasses of the requested type, so recipe(helper, id, X.class)
        // passes for any recipe that is an X.
        helper.assertTrue(type.isInstance(recipe), "recipe " + recipeId + " was not a " + type.getSimpleName());
        return type.cast(recipe);
    }

    /**
     * EXECUTE commits the fill. The amount actually accepted is not checked here; tests that
     * depend on tank contents assert them afterward, as the "placed again" checks do.
     */
    private static void fill(IFluidHandler handler, Fluid fluid, int amount)
    {
        handler.fill(new FluidStack(fluid, amount), IFluidHandler.FluidAction.EXECUTE);
    }

    /**
     * Encodes value into a fresh heap buffer and decodes a new object from a copy of the written
     * bytes. This mimics sending a recipe over the network without a connection.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T value)
    {
        final RegistryFriendlyByteBuf writeBuffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), REGISTRY_ACCESS);
        codec.encode(writeBuffer, value);
        // copy() gives the reader its own buffer holding the readable bytes from writeBuffer, so
        // decoding starts at the first written byte whatever writeBuffer's reader index is.
        final RegistryFriendlyByteBuf readBuffer = new RegistryFriendlyByteBuf(writeBuffer.copy(), REGISTRY_ACCESS);
        try
        {
            return codec.decode(readBuffer);
        }
        finally
        {
            // Both buffers are released in finally, so they are freed whether decode returns or
            // throws; the decoded value is returned after the release.
            writeBuffer.release();
            readBuffer.release();
        }
    }

    /**
     * A true return from the action counts as rejection, and so does an IllegalArgumentException
     * thrown during parsing. A false return fails the test with the message, and any other
     * exception propagates and fails it too.
     */
    private static void assertRecipeRejected(CheckedBooleanSupplier action, GameTestHelper helper, String message)
    {
        boolean rejected;
        try
        {
            rejected = action.getAsBoolean();
        }
        catch (IllegalArgumentException ignored)
        {
            rejected = true;
        }
        helper.assertTrue(rejected, message);
    }

    /**
     * Item is checked before count, so 3 salt where 4 are expected fails on the count check, while
     * 4 dirt fails on the item check. Both messages include the actual stack.
     */
    private static void assertStack(GameTestHelper helper, ItemStack actual, Item expectedItem, int expectedCount, String message)
    {
        helper.assertTrue(actual.is(expectedItem), message + ": expected " + expectedItem + ", got " + actual);
        helper.assertTrue(actual.getCount() == expectedCount, message + ": expected count " + expectedCount + ", got " + actual.getCount());
    }

    private static void assertFluid(GameTestHelper helper, FluidStack actual, Fluid expectedFluid, int expectedAmount, String message)
    {
        // An empty stack is reported first, so a missing fluid gets a clear message instead of a
        // confusing fluid-type mismatch.
        helper.assertTrue(!actual.isEmpty(), message + ": fluid stack was empty");
        helper.assertTrue(actual.getFluid() == expectedFluid, message + ": expected " + key(expectedFluid) + ", got " + key(actual.getFluid()));
        helper.assertTrue(actual.getAmount() == expectedAmount, message + ": expected amount " + expectedAmount + ", got " + actual.getAmount());
    }

    /**
     * Used only to build failure messages, giving the fluid's registry id instead of its object
     * text.
     */
    private static String key(Fluid fluid)
    {
        return BuiltInRegistries.FLUID.getKey(fluid).toString();
    }

    /**
     * Registry lookups by parsed id, used to initialize the static fields and for the inline
     * sugar-water fluid in the banana jar test.
     */
    private static Block block(String id)
    {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
    }

    private static Item item(String id)
    {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    private static Fluid fluid(String id)
    {
        return BuiltInRegistries.FLUID.get(ResourceLocation.parse(id));
    }

    /**
     * Walks all loaded recipes and skips those whose id namespace differs. For each remaining
     * recipe it runs a JSON round trip and a separate stream round trip, both starting from the
     * original recipe. Only the decoded recipe's class is compared, not its contents.
     */
    private static void assertNamespaceRecipeRoundTrips(GameTestHelper helper, String namespace)
    {
        for (final RecipeHolder<?> holder : helper.getLevel().getRecipeManager().getRecipes())
        {
            final ResourceLocation id = holder.id();
            if (!namespace.equals(id.getNamespace()))
            {
                continue;
            }

            final Recipe<?> recipe = holder.value();
            // The serializer is the one the recipe itself reports, which is what makes the
            // unchecked casts in codec() and castSerializer() hold.
            final RecipeSerializer<?> serializer = recipe.getSerializer();

            final JsonElement encodedJson = encodeRecipeJson(recipe, serializer, id);
            // Decodes the JSON just produced, so a recipe that encodes but cannot parse its own
            // output fails here with an IllegalStateException naming the id.
            final Recipe<?> decodedJsonRecipe = decodeRecipeJson(serializer, encodedJson, id);
            // Exact class equality with ==, so a decoded subclass of the original class would
            // fail.
            helper.assertTrue(decodedJsonRecipe.getClass() == recipe.getClass(), "JSON codec should preserve recipe class for " + id + " (" + recipe.getClass().getSimpleName() + ")");

            // The stream round trip starts again from the original recipe, not from the
            // JSON-decoded copy, so the two checks stay independent.
            final Recipe<?> decodedStreamRecipe = roundTripRecipeStream(recipe, serializer, id);
            helper.assertTrue(decodedStreamRecipe.getClass() == recipe.getClass(), "stream codec should preserve recipe class for " + id + " (" + recipe.getClass().getSimpleName() + ")");
        }
    }

    /**
     * result() drops the codec's error text when encoding fails, so the thrown exception names
     * only the recipe id and the serializer.
     */
    private static JsonElement encodeRecipeJson(Recipe<?> recipe, RecipeSerializer<?> serializer, ResourceLocation id)
    {
        return codec(serializer)
            .codec()
            .encodeStart(JsonOps.INSTANCE, recipe)
            .result()
            .orElseThrow(() -> new IllegalStateException("Failed to encode recipe " + id + " with " + serializer));
    }

    /**
     * Same pattern as encodeRecipeJson in reverse: parse the JSON, then turn an absent result into
     * an IllegalStateException naming the id.
     */
    private static Recipe<?> decodeRecipeJson(RecipeSerializer<?> serializer, JsonElement json, ResourceLocation id)
    {
        return codec(serializer)
            .codec()
            .parse(JsonOps.INSTANCE, json)
            .result()
            .orElseThrow(() -> new IllegalStateException("Failed to decode recipe " + id + " with " + serializer));
    }

    private static Recipe<?> roundTripRecipeStream(Recipe<?> recipe, RecipeSerializer<?> serializer, ResourceLocation id)
    {
        // With a wildcard serializer, streamCodec() could not accept a Recipe<?> value; casting
        // through castSerializer gives roundTrip one type variable for both codec and value.
        return roundTrip(castSerializer(serializer).streamCodec(), recipe);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> RecipeSerializer<T> castSerializer(RecipeSerializer<?> serializer)
    {
        // An unchecked cast at one point, so that the serializer's stream codec and the recipe can
        // be passed to roundTrip together.
        return (RecipeSerializer<T>) serializer;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recipe<?>> MapCodec<T> codec(RecipeSerializer<?> serializer)
    {
        // Same unchecked cast for the MapCodec, letting encodeStart and parse work on a Recipe<?>
        // without type errors.
        return (MapCodec<T>) serializer.codec();
    }

    /**
     * Lambda type used by assertRecipeRejected. The lambda runs inside that method's try block, so
     * an IllegalArgumentException raised while parsing is caught there and counted as rejection.
     */
    @FunctionalInterface
    private interface CheckedBooleanSupplier
    {
        boolean getAsBoolean();
    }
}
