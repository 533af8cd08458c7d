package com.lanvino.common.customelements.internal.views.tabs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvino.voip.AppBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Tabs inserted into or removed from the bar leave the selected tab selected, which the selector line marks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pixels drawn show the selector line
public class TabsLayoutTest {

    @Test
    public void insertingAndRemovingKeepsTheSelectedTab() {
        AppBoot.boot();
        TabsLayout tabs = new TabsLayout(Robolectric.buildActivity(Activity.class).setup().get());
        tabs.setIconColorActive(Color.BLUE);

        tabs.addTab(tab("dialer"), 0); // the first tab of an empty bar
        tabs.addTab(tab("settings"), 1); // after the selected one
        assertEquals("dialer", selected(tabs));
        tabs.addTab(tab("contacts"), 0); // before it
        assertEquals("dialer", selected(tabs));
        tabs.setSelectedTab(0);
        tabs.removeTab(0); // the selected first tab: the next one moves up and is selected
        assertEquals("dialer", selected(tabs));
        tabs.removeAll();
        tabs.addTab(tab("history"));
        assertEquals("history", selected(tabs));

        // a bar with no background draws its selector line along the top of the selected tab
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        tabs = new TabsLayout(activity);
        tabs.setSelectorLineColor(Color.RED);
        tabs.setSelectorLineSize(4);
        ColorDrawable clear = new ColorDrawable(Color.TRANSPARENT);
        tabs.addTab(new SimpleTab(clear, clear, "dialer", "dialer"));
        tabs.addTab(new SimpleTab(clear, clear, "contacts", "contacts"));
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(tabs, new FrameLayout.LayoutParams(200, 50));
        parent.measure(200, 50);
        parent.layout(0, 0, 200, 50);
        tabs.setSelectedTab(1);

        Bitmap bitmap = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(150, 1));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 1));
    }

    private static SimpleTab tab(String name) {
        return new SimpleTab(new ColorDrawable(Color.WHITE), new ColorDrawable(Color.WHITE), name, name);
    }

    /** The tab whose icon has the active colour. */
    private static String selected(TabsLayout tabs) {
        String found = null;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ImageView icon = (ImageView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0);
            if (new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP).equals(icon.getDrawable().getCurrent().getColorFilter())) {
                assertEquals(null, found);
                found = tabs.getTabs().get(i).name;
            }
        }
        return found;
    }
}
