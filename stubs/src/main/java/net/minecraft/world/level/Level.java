// Stands in for Minecraft's Level: placed blocks' block entities and the recipe manager.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class Level {
    private final RecipeManager recipeManager;
    private final Map<BlockPos, Block> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public Level(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    /**
     * Placing the block that already stands at the position changes nothing: its block entity stays.
     */
    public void setBlock(BlockPos pos, Block block) {
        if (blocks.put(pos, block) == block) {
            return;
        }
        BlockEntity blockEntity = block.newBlockEntity();
        if (blockEntity == null) {
            blockEntities.remove(pos);
        } else {
            blockEntities.put(pos, blockEntity);
        }
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
