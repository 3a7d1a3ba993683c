// Stands in for Minecraft's GameTestHelper: one test's level, origin and outcome.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class GameTestHelper {
    private final Level level;
    private final BlockPos origin;
    boolean succeeded;

    /**
     * Built from a level and an origin here, unlike Minecraft's helper, which is built from a
     * GameTestInfo.
     */
    public GameTestHelper(Level level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public void assertTrue(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    public void succeed() {
        succeeded = true;
    }

    public void setBlock(BlockPos pos, Block block) {
        level.setBlock(absolutePos(pos), block);
    }

    public BlockPos absolutePos(BlockPos pos) {
        return origin.offset(pos);
    }

    public Level getLevel() {
        return level;
    }
}
