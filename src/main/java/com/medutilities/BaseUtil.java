package com.medutilities;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reflection and measuring helpers; the reflective calls give null instead of throwing. */
public class BaseUtil
{
    /** Value of a field of target, private ones and those of superclasses included. */
    public static Object getFieldValue(Object target, String fieldName)
    {
        // Walks up from the runtime class because getDeclaredField sees only fields declared on
        // that exact class. A miss throws, and the loop moves on to the superclass. A null target
        // returns null.
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass())
            try
            {
                Field f = c.getDeclaredField(fieldName);
                // Needed before get so that private and protected fields can be read.
                f.setAccessible(true);
                return f.get(target);
            }
            catch (Exception e)
            {
            }
        return null;
    }

    /** Calls target's method of that name taking args.length arguments (none when args is null). */
    public static Object involkeMethod(Object target, String methodName, Object[] args)
    {
        int n = args == null ? 0 : args.length;
        // Parameter types are not compared. The first method with the same name and argument count
        // wins, subclasses before superclasses.
        for (Class<?> c = target == null ? null : target.getClass(); c != null; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals(methodName) && m.getParameterTypes().length == n)
                    try
                    {
                        m.setAccessible(true);
                        return m.invoke(target, args == null ? new Object[0] : args);
                    }
                    catch (Exception e)
                    {
                        // A failing call returns null at once rather than trying the next method
                        // with the same name.
                        return null;
                    }
        return null;
    }

    /** Measures v unconstrained: {width, height}. */
    public static int[] measure(View v)
    {
        // A size of 0 with UNSPECIFIED lets the view report the size it wants with no parent
        // limit.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        return new int[] { v.getMeasuredWidth(), v.getMeasuredHeight() };
    }
}
