/*
 * Walks each account root's subtree depth first and writes a visibility into the template for
 * every element whose map entry is missing, using the nearest ancestor's value. The map is read
 * once before the walk. fixVisibility passes each element's resolved visibility down as the parent
 * value, so descendants inherit values that were filled in during the same walk.
 */
package com.lanvino.common.controller.settings.core.utils;

import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;

import java.util.Map;

/**
 * Completes the GUI visibilities of account templates.
 */
public final class VisibilitiesHelper {

    private VisibilitiesHelper() {
    }

    /**
     * A generic template ends every fallback chain, so it gets a visibility for every account
     * element it leaves out: its parent's visibility, or Enabled for a root.
     */
    public static void fixAccountTemplateVisibilities(AccountTemplate template) {
        Map<EGuiElement, EGuiVisibility> visibilities = template.getVisibilities(false);
        for (EGuiElement root : EGuiElement.getAccountRoots()) {
            fixVisibility(template, visibilities, root, EGuiVisibility.Enabled);
        }
    }

    private static void fixVisibility(AccountTemplate template, Map<EGuiElement, EGuiVisibility> visibilities,
                                      IGuiElement element, EGuiVisibility parentVisibility) {
        // Every node under an account root must be an EGuiElement; any other IGuiElement there
        // makes this cast throw ClassCastException.
        EGuiElement guiElement = (EGuiElement) element;
        EGuiVisibility visibility = visibilities.get(guiElement);
        // Example: an unset root gets Enabled, and if the root's child is set to some value V,
        // that child's unset descendants all get V.
        if (visibility == null) {
            visibility = parentVisibility;
            template.setVisibility(guiElement, visibility);
        }
        // Passes the resolved value, not the map entry, so a child of a just-filled element
        // inherits that filled value.
        for (IGuiElement child : element.getChildren()) {
            fixVisibility(template, visibilities, child, visibility);
        }
    }
}
