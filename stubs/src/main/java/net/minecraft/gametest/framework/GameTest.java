// Stands in for Minecraft's GameTest annotation.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks several elements of Minecraft's GameTest annotation.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    String templateNamespace() default "";

    String template() default "";

    String batch() default "defaultBatch";

    int timeoutTicks() default 100;
}
