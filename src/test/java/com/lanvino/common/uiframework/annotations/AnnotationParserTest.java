/*
 * Checks the annotation parser against the app's real screens and layouts. parsePredefinedFields
 * reads a screen's layout and menu ids, and parseViews finds the annotated views in an inflated
 * layout. parseViews assigns those views to fields, makes the screen the listener of clickable
 * ones and, when colouring is on, applies the colour settings. Screens are built by reflection,
 * and private fields are read by walking up the class chain, because the annotated fields may sit
 * in a superclass. The steps share the eula screen, so the colouring pass is checked against the
 * view objects injected by the earlier pass.
 */
package com.lanvino.common.uiframework.annotations;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The screen framework's annotations as the app's own screens carry them: @Layout/@Menu, @Inject (with colouring), @Clickable. */
@RunWith(RobolectricTestRunner.class)
public class AnnotationParserTest {

    @Test
    public void screensGetTheirLayoutMenuViewsClicksAndColours() throws Exception {
        AppBoot.boot();
        // Layouts are inflated through this context wrapped in the app's default theme, not
        // through the bare application.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_DefaultAppTheme);

        // @Layout/@Menu by id, by resource name, and absent (-1)
        AbstractScreen<?> phone = screen(EScreenList.PHONE_PORTRAIT_COORDINATOR);
        AnnotationParser.parsePredefinedFields(context, phone);
        assertEquals(R.layout.phone_coordinator_screen_p, layoutId(phone));
        assertEquals(R.menu.menu_default, phone.getMenuId());
        AbstractScreen<?> advanced = screen(EScreenList.ADVANCED);
        AnnotationParser.parsePredefinedFields(context, advanced);
        assertEquals(R.layout.preference_screen, layoutId(advanced));
        assertEquals(R.menu.advanced_settings_screen_menu, advanced.getMenuId());
        AbstractScreen<?> eula = screen(EWizardScreenList.EULA);
        AnnotationParser.parsePredefinedFields(context, eula);
        assertEquals(R.layout.wizard_permission_layout, layoutId(eula));
        // A screen without a menu annotation reports -1 as its menu id.
        assertEquals(-1, eula.getMenuId());
        // Any object that is not a screen is rejected with a runtime exception.
        try {
            AnnotationParser.parsePredefinedFields(context, new Object());
            fail("only screens carry these fields");
        } catch (RuntimeException expected) {
        }

        // @Inject by id into fields the screen inherits, by resource name; @Clickable makes the screen the listener
        View page = LayoutInflater.from(context).inflate(R.layout.wizard_permission_layout, null);
        // Inflated with no parent. The false argument turns the colouring pass off, so only
        // injection and click wiring are checked here.
        SparseArray<View> views = AnnotationParser.parseViews(eula, page, false);
        assertSame(page.findViewById(R.id.wizard_title), views.get(R.id.wizard_title));
        assertSame(page.findViewById(R.id.wizard_title), field(eula, "mTitle"));
        // Only views marked clickable get the screen as listener. The title is injected but stays
        // without one.
        assertTrue(page.findViewById(R.id.wizard_button_right).hasOnClickListeners());
        assertFalse(page.findViewById(R.id.wizard_title).hasOnClickListeners());
        View pager = LayoutInflater.from(context).inflate(R.layout.wizard_coordinator_screen_container, null);
        AbstractScreen<?> wizard = screen(EWizardScreenList.WIZARD_COORDINATOR);
        AnnotationParser.parseViews(wizard, pager, false);
        assertSame(pager.findViewById(R.id.wizard_pager_container), field(wizard, "mPager"));

        // colouring pass: views take their colour settings, fields stay as they are, col = false is left alone
        View fresh = LayoutInflater.from(context).inflate(R.layout.wizard_permission_layout, null);
        Drawable uncoloured = fresh.findViewById(R.id.wizard_dont_ask_again).getBackground();
        // With colouring on, the fields are not reassigned, so mTitle still holds the view from
        // page, not the one from fresh.
        AnnotationParser.parseViews(eula, fresh, true);
        assertSame(page.findViewById(R.id.wizard_title), field(eula, "mTitle"));
        // The expected colour is the ColorNavBar setting decoded by the same Coloring helper, so
        // the check follows whatever value that setting holds.
        int navBar = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorNavBar));
        assertEquals(navBar, ((ColorDrawable) fresh.findViewById(R.id.wizard_top_container).getBackground()).getColor());
        assertSame(uncoloured, fresh.findViewById(R.id.wizard_dont_ask_again).getBackground());

        // a view the screen injects must be in its layout
        try {
            // The gallery layout lacks the views the eula screen injects, so the lookup fails with
            // a message naming the missing view.
            AnnotationParser.parseViews(eula, LayoutInflater.from(context).inflate(R.layout.gallery_screen, null), false);
            fail("missing view not reported");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("Could not find view"));
        }
    }

    /** As ScreenManager.create makes a screen. */
    private static AbstractScreen<?> screen(IScreenEnum descriptor) throws ReflectiveOperationException {
        // Every screen class used here needs a no-argument constructor. It may be non-public,
        // which is why setAccessible is called.
        Constructor<? extends AbstractScreen> constructor = descriptor.getScreenClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        AbstractScreen<?> screen = constructor.newInstance();
        // The descriptor and name are set before any parser call, so the screen carries them as it
        // would in the app.
        screen.setDescriptor(descriptor);
        screen.setName(descriptor.name());
        return screen;
    }

    private static int layoutId(AbstractScreen<?> screen) throws ReflectiveOperationException {
        // The cast unboxes the Integer that the reflective read returns. A missing field surfaces
        // as NoSuchFieldException.
        return (int) field(screen, "mLayoutId");
    }

    private static Object field(Object screen, String name) throws ReflectiveOperationException {
        // Walks from the concrete class up to Object and returns the first field declared with
        // that name, so a subclass field hides one of the same name further up.
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(screen);
            } catch (NoSuchFieldException ignored) {
                // declared further up
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
