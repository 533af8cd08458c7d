/*
 * Contract for an activity to report its descriptor, layout resource and root layout, an optional
 * coordinator, and a name.
 */
package com.lanvino.common.uiframework.activities;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.lanvino.common.uiframework.screens.ICoordinator;

public interface IActivityActions {
    @NonNull
    IActivityEnum getDescriptor();

    @LayoutRes
    int getLayoutResourceId();

    @Nullable
    ICoordinator getCoordinator();

    @NonNull
    ViewGroup getLayout();

    @NonNull
    String getName();
}
