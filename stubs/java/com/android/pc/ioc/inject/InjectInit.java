// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: run once the views are injected.
package com.android.pc.ioc.inject;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectInit {}
