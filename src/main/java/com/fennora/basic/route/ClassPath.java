package com.fennora.basic.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The route path under which RouteManager registers the annotated activity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ClassPath {
    /**
     * Runtime retention lets the path be read by reflection from the annotated class.
     */
    String path();
}
