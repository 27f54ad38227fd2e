package hik.common.hi.framework.modulecompiler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the vendor framework's module annotation: the module's name and its menu.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface HiModuleAnnotation {
    String moduleName();

    String menuKey() default "";

    String menuImage() default "";

    String menuTabImage() default "";
}
