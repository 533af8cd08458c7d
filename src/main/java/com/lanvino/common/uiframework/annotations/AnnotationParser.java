/*
 * Fills screen objects from annotations through reflection. parsePredefinedFields reads the Menu,
 * Layout and StayUnderKeyboard annotations on the object's runtime class and writes the results
 * into fixed-name fields declared on AbstractScreen. parseViews collects every declared field of
 * the class and its superclasses, cached by class name. For each Inject field it finds the view
 * under root, either assigns it or recolors it, and attaches click listeners; it returns the found
 * views keyed by id. Any failure is logged and rethrown as RuntimeException.
 */
package com.lanvino.common.uiframework.annotations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.branding.AbstractCustomizer;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnnotationParser {

    private static final String TAG = "AnnotationParser";

    /**
     * Base classes allowed to receive the predefined fields; matched by exact class identity, not
     * by assignability.
     */
    private static final Class[] PARSABLE_CLASSES = {
            AbstractScreen.class
    };

    /**
     * Names of the fields set reflectively; they must be declared directly on a PARSABLE_CLASSES
     * entry, since getDeclaredField does not search superclasses.
     */
    private static final String MENU_ID_FIELD_NAME = "mMenuId";
    private static final String LAYOUT_ID_FIELD_NAME = "mLayoutId";
    private static final String STAY_UNDER_FIELD_NAME = "mStayUnderKeyboard";


    /**
     * Field lists per class name, filled on the first parseViews call for a class and never
     * evicted.
     */
    private static Map<String, List<Field>> fieldCache = new HashMap<>();

    private AnnotationParser() {
    }


    public static void parsePredefinedFields(@NonNull Context context, Object source) {
        try {
            final Class currentClass = source.getClass();
            // Values written when the matching annotation is absent: -1 for menu and layout, false
            // for the keyboard flag.
            int menuId = -1, layoutId = -1;
            boolean stayUnderKeyboard = false;
            Class currentType = currentClass;
            if (currentType != null) {
                if (currentType.isAnnotationPresent(Menu.class)) {
                    Menu menu = (Menu) currentType.getAnnotation(Menu.class);
                    // A value of -1 means resolve by name, e.g. name "main" is looked up as a menu
                    // resource in the app's package.
                    menuId = menu.value() != -1
                            ? menu.value()
                            : context.getResources().getIdentifier(menu.name(), "menu", context.getPackageName());
                }
                if (currentType.isAnnotationPresent(Layout.class)) {
                    Layout layout = (Layout) currentType.getAnnotation(Layout.class);
                    layoutId = layout.value() == -1
                            ? context.getResources().getIdentifier(layout.name(), "layout", context.getPackageName())
                            : layout.value();
                }
                if (currentType.isAnnotationPresent(StayUnderKeyboard.class)) {
                    stayUnderKeyboard = true;
                }
            }
            // walk up to the parsable base class that declares the predefined fields
            while (currentType != null && !isParsable(currentType)) {
                currentType = currentType.getSuperclass();
            }
            // If no parsable base was found, currentType is null and the helpers throw; a parsable
            // base without the named field is skipped, as the helpers return false.
            assignIntToField(source, currentType, menuId, MENU_ID_FIELD_NAME);
            assignIntToField(source, currentType, layoutId, LAYOUT_ID_FIELD_NAME);
            assignBoolToField(source, currentType, stayUnderKeyboard, STAY_UNDER_FIELD_NAME);
        } catch (Exception ex) {
            Log.e(TAG, "Parsing data annotations went wrong, issue: ", ex);
            throw new RuntimeException(ex);
        }
    }

    public static SparseArray<View> parseViews(@NonNull Object source, View root, boolean injectOnly) {
        try {
            final Class currentClass = source.getClass();
            // Keyed by fully qualified class name, so each class pays for the reflection walk
            // once.
            String classHashCode = "" + currentClass.getName();
            List<Field> fields = fieldCache.get(classHashCode);

            if (fields == null) {
                if (ClientConfig.get().isDebugMode()) Log.d(TAG, "Field cache miss!");
                fields = new ArrayList<>();
                Class tempClass = currentClass;
                // Stops before Object and collects private and inherited fields alike, subclass
                // fields first.
                while (tempClass != null && tempClass != Object.class) {
                    fields.addAll(Arrays.asList(tempClass.getDeclaredFields()));
                    tempClass = tempClass.getSuperclass();
                }
                fieldCache.put(classHashCode, fields);
            } else {
                if (ClientConfig.get().isDebugMode()) Log.d(TAG, "Field cache hit!");
            }

            SparseArray<View> cache = new SparseArray<>();
            View toCache;
            for (Field currentField : fields) {
                if (currentField.isAnnotationPresent(Inject.class)) {
                    toCache = injectAndRecolor(source, root, injectOnly, currentField);
                    if (toCache != null) {
                        // Views are keyed by id, so two fields bound to the same id leave a single
                        // entry.
                        cache.put(toCache.getId(), toCache);
                    }
                    // Listener annotations only take effect when the source itself implements the
                    // listener interface; if no view was found, addClickListener throws.
                    if (currentField.isAnnotationPresent(Clickable.class)
                            && source instanceof View.OnClickListener) {
                        addClickListener(toCache, (View.OnClickListener) source);
                    }
                    if (currentField.isAnnotationPresent(LongClickable.class)
                            && source instanceof View.OnLongClickListener) {
                        addLongClickListener(toCache, (View.OnLongClickListener) source);
                    }
                }
            }
            return cache;
        } catch (Exception ex) {
            Log.e(TAG, "Parsing annotations went wrong, issue: ", ex);
            throw new RuntimeException(ex);
        }
    }

    private static boolean isParsable(Class<?> currentAssignable) {
        for (Class parsable : PARSABLE_CLASSES) {
            if (parsable == currentAssignable) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the field existed and was set, and false when currentType declares no such
     * field; a null currentType means the object has no parsable base and is fatal.
     */
    private static boolean assignIntToField(Object source, Class currentType, int value, String name) throws IllegalAccessException {
        if (currentType == null) {
            String typesList = "[";
            for (Class parsable : PARSABLE_CLASSES) {
                typesList += " " + parsable.getSimpleName();
            }
            typesList += " ]";
            Log.e(TAG, "You can only use #PARSABLE_CLASSES with this assignment.");
            throw new RuntimeException(String.format("Did you try to parse data in a class that's not a subclass of these %s?", typesList.trim()));
        }
        Field target;
        try {
            target = currentType.getDeclaredField(name);
            target.setAccessible(true);
            target.setInt(source, value);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    /**
     * Boolean twin of assignIntToField, with the same handling of null type and missing field.
     */
    private static boolean assignBoolToField(Object source, Class currentType, boolean value, String name) throws IllegalAccessException {
        if (currentType == null) {
            String typesList = "[";
            for (Class parsable : PARSABLE_CLASSES) {
                typesList += " " + parsable.getSimpleName();
            }
            typesList += " ]";
            Log.e(TAG, "You can only use #PARSABLE_CLASSES with this assignment.");
            throw new RuntimeException(String.format("Did you try to parse data in a class that's not a subclass of these %s?", typesList.trim()));
        }
        Field target;
        try {
            target = currentType.getDeclaredField(name);
            target.setAccessible(true);
            target.setBoolean(source, value);
            return true;
        } catch (NoSuchFieldException e) {
            return false;
        }
    }

    private static void addClickListener(View view, View.OnClickListener l) {
        if (view == null || l == null)
            throw new RuntimeException("Cannot set click listener " + l + " to " + view);
        view.setOnClickListener(l);
    }

    private static void addLongClickListener(View view, View.OnLongClickListener l) {
        if (view == null || l == null)
            throw new RuntimeException("Cannot set long click listener " + l + " to " + view);
        view.setOnLongClickListener(l);
    }

    /**
     * Resolves the view id in order: an explicit id wins; otherwise a non-blank name is looked up
     * as an id resource; otherwise value is used and coloring is turned off. Example: an Inject
     * given only value R.id.x yields id R.id.x with shouldColor false, while one given only a name
     * resolves that name and keeps col.
     */
    private static View injectAndRecolor(Object source, View root, boolean injectOnly, Field currentField) throws IllegalAccessException {
        Inject injectAnnotation = currentField.getAnnotation(Inject.class);

        int id = injectAnnotation.id();
        boolean shouldColor = injectAnnotation.col();
        if (!injectAnnotation.name().trim().isEmpty()) {
            if (id == Integer.MAX_VALUE) {
                id = root.getContext().getResources().getIdentifier(
                        injectAnnotation.name(),
                        "id",
                        root.getContext().getPackageName());
            }
        } else if (id == Integer.MAX_VALUE) {
            id = injectAnnotation.value();
            shouldColor = false;
        }

        ESetting back = injectAnnotation.back();
        ESetting fore = injectAnnotation.fore();
        int tag = injectAnnotation.tag();
        boolean invert = injectAnnotation.inv();
        boolean fade = injectAnnotation.fade();
        boolean thin = injectAnnotation.thin();
        View toInject = null;
        // Integer.MAX_VALUE here means no id was given, so nothing is looked up and null is
        // returned.
        if (id != Integer.MAX_VALUE) {
            toInject = root.findViewById(id);
            if (toInject != null) {
                // With injectOnly false the view is assigned to the field. With injectOnly true
                // the field is left unassigned, and the view is styled through the customizer for
                // the field's type when coloring is on.
                if (!injectOnly) {
                    currentField.setAccessible(true);
                    currentField.set(source, toInject);
                } else if (shouldColor) {

                    AbstractCustomizer customizer = Coloring.get().getCustomizer(currentField.getType());

                    customizer.setBackgroundColor(back);
                    customizer.setForegroundColor(fore, invert);
                    customizer.setTag(tag);
                    customizer.setShouldFade(fade);
                    customizer.setThinFont(thin);
                    customizer.setTarget(toInject);

                    customizer.applyChanges();
                }
            } else {
                Log.w(TAG, "Could not find view for " + currentField.getName());
                // A missing view is fatal unless the field name contains mToolbar; in that case
                // only a warning is logged and null is returned.
                if(!currentField.getName().contains("mToolbar")) {
                    throw new RuntimeException("Could not find view in " + source + " injected into field " + currentField.getName());
                }
            }
        }

        return toInject;
    }
}
