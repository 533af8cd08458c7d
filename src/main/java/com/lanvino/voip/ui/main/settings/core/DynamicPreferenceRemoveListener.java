/*
 * Handles remove requests from a category's dynamic children. When confirmation is on and not yet
 * given, it records the child's index on the category and shows a yes/no dialog. The child is
 * removed only on yes, and any dismissal clears the recorded index. Otherwise the child is removed
 * at once. Both paths notify the group listener.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.support.v7.app.AlertDialog;

import com.lanvino.common.ui.CreateDialogThreadCheck;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.core.CpcDynamicPreferenceCategory.IDynamicPreference;
import com.lanvino.voip.ui.main.settings.core.CpcDynamicPreferenceCategory.IDynamicPreferenceListener;

class DynamicPreferenceRemoveListener implements IDynamicPreferenceListener {

    final CpcDynamicPreferenceCategory category;

    DynamicPreferenceRemoveListener(CpcDynamicPreferenceCategory self) {
        category = self;
    }

    @Override
    public void onRemoveButtonClicked(IDynamicPreference preference, boolean afterConfirmation) {
        if (category.mConfirmRemove && !afterConfirmation) {
            category.mDeletingPreferenceIdx = category.getPreferenceIndex(preference.asPreference());
            CreateDialogThreadCheck.check();
            new AlertDialog.Builder(category.getContext())
                    .setCustomTitle(null)
                    .setTitle("")
                    .setMessage(String.format(category.mConfirmRemoveMessage, preference.asPreference().getTitle()))
                    .setNegativeButton(R.string.tNo, (dlg, i) -> {
                dlg.dismiss();
            }).setPositiveButton(R.string.tYes, (dlg, i) -> {
                category.removeDynamicPreference(preference, true);
                dlg.dismiss();
            })
                    .setOnDismissListener(dlg -> category.mDeletingPreferenceIdx = null)
                    .create().show();
        } else {
            category.removeDynamicPreference(preference, true);
        }
    }
}
