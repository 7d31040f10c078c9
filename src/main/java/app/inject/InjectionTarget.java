/*
 * A marker annotation for parameters, methods and fields; with no @Retention it stays in class
 * files only and cannot be read by reflection.
 */
package app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
public @interface InjectionTarget {
}
