// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: a listener kind for @InjectBinder (OnItemClick -> method(AdapterView, View, int, long)).
package com.android.pc.ioc.view.listener;

public interface OnItemClick {
}
