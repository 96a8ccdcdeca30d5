// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: the layout of an activity or fragment.
package com.android.pc.ioc.inject;

import java.lang.annotation.*;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectLayer {
	int value();

	/** Id of the view the layout goes into; -1: none. */
	int parent() default -1;
}
