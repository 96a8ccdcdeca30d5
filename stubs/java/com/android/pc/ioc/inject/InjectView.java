// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: a view field filled by id name.
package com.android.pc.ioc.inject;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {}
