package hik.common.hi.framework.modulecompiler.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the vendor framework's marker of a module's application delegate. The proxies it
 * would generate are kept by hand beside each delegate.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface HiApplicationDelegateAnnotation {
}
