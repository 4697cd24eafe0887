/*
 * Walks the target's class chain from its own class upwards, stopping at Object or at the first
 * class under android. or java. For each class it fills the annotated view fields and attaches
 * click listeners to the annotated methods. Views are looked up under the given root, so inject
 * has to run after the layout exists. An id that is not found is skipped silently.
 */
package com.mm.android.common.inject;

import android.app.Activity;
import android.view.View;

import com.mm.android.common.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds the InjectView fields and InjectClickListener methods of a target (its own class and its
 * superclasses) to the views found under a root view. A missing view leaves its field unchanged.
 */
public class InjectManager {

    public static void inject(Activity activity) {
        // The decor view covers the whole window, including the content set with setContentView.
        inject(activity, activity.getWindow().getDecorView());
    }

    public static void inject(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            String name = c.getName();
            // Stops the walk at the first framework superclass, whose members carry none of this
            // package's annotations.
            if (name.startsWith("android.") || name.startsWith("java.")) {
                break;
            }
            injectFields(c, target, root);
            injectMethods(c, target, root);
        }
    }

    private static void injectFields(Class<?> c, Object target, View root) {
        // Covers only the fields declared on this class. Inherited fields are handled when the
        // loop in inject moves on to the superclass.
        for (Field field : c.getDeclaredFields()) {
            InjectView inject = field.getAnnotation(InjectView.class);
            if (inject == null) {
                continue;
            }
            View view = root.findViewById(inject.value());
            if (view == null) {
                continue;
            }
            // flurryId defaults to empty, so only fields that name one tag their view.
            if (inject.flurryId().length() > 0) {
                view.setTag(R.id.flurryId, inject.flurryId());
            }
            try {
                // Needed to write private fields. An access failure is rethrown as an unchecked
                // exception.
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void injectMethods(Class<?> c, final Object target, View root) {
        for (final Method method : c.getDeclaredMethods()) {
            InjectClickListener inject = method.getAnnotation(InjectClickListener.class);
            if (inject == null) {
                continue;
            }
            View view = root.findViewById(inject.value());
            if (view == null) {
                continue;
            }
            // Lets private methods be called from the listener.
            method.setAccessible(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A method with no parameters is called without the view. Otherwise the
                        // clicked view is passed as the only argument, so that parameter must
                        // accept a View.
                        if (method.getParameterTypes().length == 0) {
                            method.invoke(target);
                        } else {
                            method.invoke(target, v);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        // Unwraps the reflection wrapper, so an unchecked exception thrown by the
                        // handler surfaces as itself. A checked one is wrapped in
                        // IllegalStateException.
                        Throwable cause = e.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException) cause;
                        }
                        throw new IllegalStateException(cause);
                    }
                }
            });
        }
    }
}
