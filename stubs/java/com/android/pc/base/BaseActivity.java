// Replaces the outside framework com.android.pc (no registry serves it), written from its callers:
// the activity base that lays out @InjectLayer and injects views, binders and @InjectInit methods.
package com.android.pc.base;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InjectLayer layer = getClass().getAnnotation(InjectLayer.class);
		if (layer != null) {
			View parent = layer.parent() == -1 ? null : findViewById(layer.parent());
			if (parent instanceof ViewGroup) {
				getLayoutInflater().inflate(layer.value(), (ViewGroup) parent);
			} else {
				setContentView(layer.value());
			}
		}
		inject(this, getWindow().getDecorView());
	}

	/** Fills @InjectAll and @InjectView fields of host from root by id name, binds, runs @InjectInit. */
	public static void inject(Object host, View root) {
		for (Class<?> c = host.getClass(); isHostClass(c); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				try {
					if (f.isAnnotationPresent(InjectAll.class)) {
						Constructor<?> k = f.getType().getDeclaredConstructors()[0];
						k.setAccessible(true);
						Object views = k.getParameterTypes().length == 1 ? k.newInstance(host) : k.newInstance();
						for (Field v : f.getType().getDeclaredFields()) {
							View view = v.isSynthetic() ? null : setView(v, views, root);
							InjectBinder b = v.getAnnotation(InjectBinder.class);
							if (view != null && b != null) bind(host, view, b);
						}
						f.setAccessible(true);
						f.set(host, views);
					} else if (f.isAnnotationPresent(InjectView.class)) {
						setView(f, host, root);
					}
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException("inject " + f, e);
				}
			}
		}
		for (Class<?> c = host.getClass(); isHostClass(c); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectInit.class)) invoke(m, host);
			}
		}
	}

	private static boolean isHostClass(Class<?> c) {
		return c != null && c != BaseActivity.class && c != Object.class && !c.getName().startsWith("android.");
	}

	/** Sets field f of target to the view whose id is named like f; a missing id leaves it as it is. */
	private static View setView(Field f, Object target, View root) throws IllegalAccessException {
		if (Modifier.isStatic(f.getModifiers())) return null;
		int id = root.getResources().getIdentifier(f.getName(), "id", root.getContext().getPackageName());
		View view = id == 0 ? null : root.findViewById(id);
		if (view == null || !f.getType().isInstance(view)) return null;
		f.setAccessible(true);
		f.set(target, view);
		return view;
	}

	/** Binds the listeners to host's method b.method(); a method the host lacks binds nothing. */
	private static void bind(final Object host, View view, InjectBinder b) {
		for (Class<?> kind : b.listeners()) {
			if (kind == OnClick.class) {
				final Method m = findMethod(host.getClass(), b.method(), View.class);
				if (m != null) view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						invoke(m, host, v);
					}
				});
			} else if (kind == OnItemClick.class && view instanceof AdapterView) {
				final Method m = findMethod(host.getClass(), b.method(), AdapterView.class, View.class, int.class, long.class);
				if (m != null) ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						invoke(m, host, parent, v, position, id);
					}
				});
			}
		}
	}

	private static Method findMethod(Class<?> c, String name, Class<?>... types) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, types);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static void invoke(Method m, Object target, Object... args) {
		try {
			m.setAccessible(true);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
