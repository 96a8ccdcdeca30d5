// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: binds a view to a method of the host.
package com.android.pc.ioc.inject;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
