/*
 * Fills a Spinner with plain strings and colors it from color settings. The closed spinner's tint
 * and popup background come from the background and accent settings, and each newly inflated row
 * gets a text color that contrasts with the background. The shorter overloads supply defaults (the
 * navigation-bar background, the default brand accent and the toolbar spinner layouts), and all of
 * them end in the six-argument populateSpinner. Selection is wired separately through
 * setSpinnerListener.
 */
package com.lanvino.common.customelements.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.coloring.Coloring;

public class SpinnerUtils {

    public static void populateSpinner(@NonNull Spinner spinner, @NonNull String... texts) {
        populateSpinner(spinner, ESetting.ColorNavBar, ESetting.ColorBrandDefault, texts);
    }

    public static void populateSpinner(@NonNull Spinner spinner,
                                       ESetting backgroundColorSetting,
                                       ESetting accentColorSetting,
                                       @NonNull String... texts) {
        populateSpinner(spinner, backgroundColorSetting, accentColorSetting, R.layout.toolbar_spinner_item,
                R.layout.toolbar_spinner_item_dropdown, texts);
    }

    public static void populateSpinner(@NonNull Spinner spinner,
                                       ESetting backgroundColorSetting,
                                       ESetting accentColorSetting,
                                       int layout_itemId,
                                       int layout_dropdownId,
                                       @NonNull String... texts) {
        // Returning early leaves the spinner's existing adapter and tint untouched.
        if (texts.length == 0 || Coloring.isDestroyed()) return; //Nothing to show or coloring unavailable

        // Colors are applied only when a row view is first inflated. Recycled views keep the
        // colors they got then, so settings changed later show up only on newly inflated rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), layout_itemId, texts) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    // An ArrayAdapter built from a layout id alone requires that layout's root to
                    // be a TextView, which is what makes the cast below hold.
                    View view = super.getView(position, convertView, parent);

                    int backgroundColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(backgroundColorSetting));
                    int contentColor = Coloring.get().getContrastColor(backgroundColor);

                    ((TextView) view).setTextColor(contentColor);

                    return view;
                } else {
                    return super.getView(position, convertView, parent);
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    View view = super.getDropDownView(position, convertView, parent);

                    int backgroundColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(backgroundColorSetting));
                    int contentColor = Coloring.get().getContrastColor(backgroundColor);
                    // The dropdown accent always reads ColorBrandDefault rather than
                    // accentColorSetting, so a custom accent affects only the spinner tint and
                    // popup background.
                    int accentColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorBrandDefault));

                    ((TextView) view).setTextColor(contentColor);
                    view.setBackground(Coloring.get().createBackgroundDrawable(backgroundColor, accentColor, accentColor, true));

                    return view;
                } else {
                    return super.getDropDownView(position, convertView, parent);
                }
            }
        };
        // Dropdown rows inflate from layout_dropdownId, while the closed view uses layout_itemId.
        adapter.setDropDownViewResource(layout_dropdownId);
        int accentColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(accentColorSetting));
        int backgroundColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(backgroundColorSetting));
        int contentColor = Coloring.get().getContrastColor(backgroundColor);
        // The tint is built from the same contrast color as the row text, together with the
        // accent.
        ViewCompat.setBackgroundTintList(spinner, Coloring.get().createContrastStateColors(contentColor, accentColor));

        spinner.setPopupBackgroundDrawable(Coloring.get().createBackgroundDrawable(backgroundColor, accentColor, accentColor, true));

        spinner.setAdapter(adapter);
    }

    /**
     * Passing null removes any existing selection listener.
     */
    public static void setSpinnerListener(@NonNull Spinner spinner, @Nullable OnItemSelectedAdapter listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Subclasses only need to implement onItemSelected.
     */
    public static abstract class OnItemSelectedAdapter implements AdapterView.OnItemSelectedListener {
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            //no-op by default
        }
    }
}
