/*
 * Stand-in for AndroidEventBus (org.simple:androideventbus), which no Maven registry serves:
 * the @Subscriber annotation. EventBus.register(Object) looks for methods carrying it; a method
 * with one parameter receives every event posted with its tag whose type the parameter accepts.
 * The code never passes a thread mode, so there is none: delivery is always on the main thread.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    /** The tag the method listens to; a bare @Subscriber listens to the default tag. */
    String tag() default "default_tag";
}
