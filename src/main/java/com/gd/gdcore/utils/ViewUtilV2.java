/*
 * Fills an object's annotated View fields through reflection, resolving each annotation's id name
 * with the given ViewFinder.
 */
package com.gd.gdcore.utils;

import com.gd.gdcore.annotation.GDView;
import com.gd.gdcore.annotation.ViewFinder;

import java.lang.reflect.Field;

/** Fills the {@link GDView} fields of an object, its superclasses included. */
public final class ViewUtilV2 {
    private ViewUtilV2() {
    }

    public static void initView(Object target, ViewFinder finder) {
        // Walks from the runtime class up to, but not including, Object, because getDeclaredFields
        // sees only one class; this way fields a subclass inherits are filled too.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                GDView view = field.getAnnotation(GDView.class);
                if (view == null) continue;
                field.setAccessible(true);
                try {
                    // An id name with no match sets the field to null rather than leaving its old
                    // value.
                    field.set(target, finder.find(view.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(field.toString(), e);
                }
            }
        }
    }
}
