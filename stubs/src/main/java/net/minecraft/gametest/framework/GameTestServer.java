// Stands in for NeoForge's mod loader and Minecraft's game test server: constructs each mod, loads every recipe and runs the game tests.
package net.minecraft.gametest.framework;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.gametest.GameTestHolder;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Unlike a running game server, start scans each class path root once, constructing mods and
 * collecting recipes and test methods, and main then runs each collected test once and
 * synchronously in a new level. A test must therefore call succeed before its method returns; the
 * timeoutTicks and batch of its annotation are never read.
 */
public final class GameTestServer {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern RECIPE = Pattern.compile("data/([^/]+)/recipe/(.+)\\.json");
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    private static GameTestServer started;

    private final RecipeManager recipeManager = new RecipeManager();
    private final List<Method> tests = new ArrayList<>();

    private GameTestServer() {
    }

    /**
     * Once per run: constructs the mods, then loads the recipes and finds the game tests of every class path root.
     */
    public static synchronized GameTestServer start() throws IOException, ReflectiveOperationException {
        if (started == null) {
            GameTestServer server = new GameTestServer();
            Map<ResourceLocation, JsonElement> recipes = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
            Set<Path> roots = new LinkedHashSet<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                roots.add(Path.of(entry).toAbsolutePath().normalize());
            }
            for (Path root : roots) {
                if (Files.isDirectory(root)) {
                    server.load(root, recipes);
                } else if (root.toString().endsWith(".jar") && Files.isRegularFile(root)) {
                    try (FileSystem jar = FileSystems.newFileSystem(root)) {
                        server.load(jar.getPath("/"), recipes);
                    }
                }
            }
            server.recipeManager.apply(recipes);
            server.tests.sort(Comparator.comparing(GameTestServer::name));
            started = server;
        }
        return started;
    }

    private void load(Path root, Map<ResourceLocation, JsonElement> recipes) throws IOException, ReflectiveOperationException {
        for (Path file : files(root.resolve("data"))) {
            Matcher recipe = RECIPE.matcher(root.relativize(file).toString());
            if (recipe.matches()) {
                recipes.put(new ResourceLocation(recipe.group(1), recipe.group(2)), JsonParser.parseString(Files.readString(file)));
            }
        }
        Path toml = root.resolve(MODS_TOML);
        if (!Files.exists(toml)) {
            return;
        }
        Set<String> modIds = new LinkedHashSet<>();
        Matcher modId = MOD_ID.matcher(Files.readString(toml));
        while (modId.find()) {
            modIds.add(modId.group(1));
        }
        // Annotations are read from the class files, so no class of a mixin package is ever loaded here.
        for (Path file : files(root)) {
            if (!file.toString().endsWith(".class")) {
                continue;
            }
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                if (annotation.desc.equals(Type.getDescriptor(Mod.class))) {
                    Class<?> mod = Class.forName(Type.getObjectType(node.name).getClassName());
                    String id = mod.getAnnotation(Mod.class).value();
                    if (!modIds.contains(id)) {
                        throw new IllegalStateException("Mod " + id + " is not declared in " + root.resolve(MODS_TOML));
                    }
                    // Only a no-argument constructor is used here, while NeoForge's loader can
                    // also pass a mod constructor arguments such as its event bus or mod
                    // container.
                    mod.getDeclaredConstructor().newInstance();
                } else if (annotation.desc.equals(Type.getDescriptor(GameTestHolder.class))) {
                    Class<?> holder = Class.forName(Type.getObjectType(node.name).getClassName(), false, GameTestServer.class.getClassLoader());
                    for (Method method : holder.getDeclaredMethods()) {
                        if (method.isAnnotationPresent(GameTest.class)) {
                            tests.add(method);
                        }
                    }
                }
            }
        }
    }

    private static List<Path> files(Path directory) throws IOException {
        if (!Files.isDirectory(directory)) {
            return List.of();
        }
        try (Stream<Path> paths = Files.walk(directory)) {
            return paths.filter(Files::isRegularFile).toList();
        }
    }

    public List<Method> tests() {
        return tests;
    }

    public static String name(Method test) {
        return test.getDeclaringClass().getSimpleName() + "." + test.getName();
    }

    /**
     * Runs one game test in a fresh level; it passes when it calls succeed() and throws nothing.
     */
    public void run(Method test) throws Throwable {
        GameTest info = test.getAnnotation(GameTest.class);
        String namespace = info.templateNamespace().isEmpty() ? test.getDeclaringClass().getAnnotation(GameTestHolder.class).value() : info.templateNamespace();
        // The structure file is only checked to exist and is never placed in the level, unlike
        // Minecraft, which builds the structure before the test starts.
        if (test.getDeclaringClass().getClassLoader().getResource("data/" + namespace + "/structure/" + info.template() + ".nbt") == null) {
            throw new GameTestAssertException("Missing test structure " + namespace + ":" + info.template());
        }
        GameTestHelper helper = new GameTestHelper(new Level(recipeManager), ORIGIN);
        try {
            test.invoke(null, helper);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        if (!helper.succeeded) {
            throw new GameTestAssertException("Test did not succeed");
        }
    }

    public static void main(String[] args) throws Exception {
        GameTestServer server = start();
        int passed = 0;
        int failed = 0;
        for (Method test : server.tests) {
            try {
                server.run(test);
                passed++;
                System.out.println("PASS " + name(test));
            } catch (Throwable failure) {
                failed++;
                System.out.println("FAIL " + name(test) + ": " + failure);
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        System.exit(failed == 0 ? 0 : 1);
    }
}
