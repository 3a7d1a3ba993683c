package com.soltaria.gametest;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestServer;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/**
 * Runs each game test through the host's own game test path: the mods, recipes, level and helper of the start command.
 */
class RecipeRuleBreakerGameTestsTest {
    @TestFactory
    Stream<DynamicTest> gameTests() throws Exception {
        GameTestServer server = GameTestServer.start();
        List<Method> tests = server.tests().stream().filter(test -> test.getDeclaringClass() == RecipeRuleBreakerGameTests.class).toList();
        assertFalse(tests.isEmpty(), "no game tests found");
        return tests.stream().map(test -> DynamicTest.dynamicTest(test.getName(), () -> server.run(test)));
    }
}
