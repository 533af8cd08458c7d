package com.lanvino.common.controller.provisioning.core.processors;

import android.text.TextUtils;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.acctemplates.AccountTemplatesProvider;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccTemplateType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Log;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementation of XML gui view processor.</br>
 * </br>
 * When applied, {@link ESetting#GuiVisibilities} and visibilities in {@link AccountTemplatesProvider} 
 * are set based on elements with tag "gui_view". A gui view element may have child tags "elem". </br>
 * The mapping of gui views and their elems to {@link EGuiElement} is taken from
 * {@link ProvisioningMaps#getGuiViewsMap()}.</br>
 * Gui views whose name starts with "GuiViewAccount" are applied to the account templates.</br>
 * </br>
 * If gui view element or elem does not have "hide" or "ro" attribute, the default visibility
 * is used. Otherwise, its boolean equivalent is calculated.</br>
 * </br>
 * Structure of a gui view:</br>
 * &lt;gui_view name="fooBar" ro="true" hide="false"&gt;</br>
 *   &lt;elem name="zoo" ro="false" hide="false"/&gt;</br>
 *   &lt;elem name="myZoo" ro="true"/&gt;</br>
 * &lt;/gui_view&gt;</br>
 * 
 * Note: all elements of node
 * <pre>
 * &lt;gui_view&gt;
 *   &lt;elem/&gt;
 *   ...
 * &lt;/gui_view&gt;
 * </pre>
 * must have unique "name", otherwise the last element with specific name will be applied.
 */
public class GuiViewListProcessor implements IProvisioningXmlProcessor {
	
	private static final String TAG = "GuiViewListProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		
		// Only the first "gui_view_list" in the response document is used; any others are ignored.
		NodeList guiViewLists = request.getResponseDoc().getElementsByTagName("gui_view_list");
			
		Element guiViewList = (Element)guiViewLists.item(0);
		// item(0) returns null when the document has no such element, so a missing list ends
		// processing without saving templates.
		if (guiViewList == null) {
			Log.d(TAG, "process() - Gui view list not found");
			return;
		}
		
		// getElementsByTagName searches all descendants, not only direct children, so nested
		// "gui_view" elements are processed too.
		NodeList guiViewNodes = guiViewList.getElementsByTagName("gui_view");
		for (int i = 0; i < guiViewNodes.getLength(); i++) {
			Element guiView = (Element)guiViewNodes.item(i);
			String name = guiView.getAttribute("name");
			
			// Any view whose name starts with "GuiViewAccount" updates account templates instead
			// of the global GuiVisibilities setting.
			if (name.startsWith("GuiViewAccount")) {
				processAccountGuiView(guiView, request);
			} else {
				processGuiView(guiView, request);
			}
			
		}
		
		// Templates are saved once after every view is applied, even if no account view was
		// present.
		request.getAccountTemplatesProvider().saveTemplates();
    }
	
	private void processGuiView(Element guiView, ProvisioningRequest request) {
		String name = guiView.getAttribute("name");
		
		// A view name missing from the map is skipped entirely, including its elems.
		Map<String, EGuiElement> elems = ProvisioningMaps.getGuiViewsMap().get(name);
		if (elems == null) {
			Log.w(TAG, "processGuiView - unknown gui view: " + name);
			return;
		}
		Map<EGuiElement, EGuiVisibility> visibilities = request.getSettings().getMap(
				ESetting.GuiVisibilities, EGuiElement.class, EGuiVisibility.class);
		Map<EGuiElement, EGuiVisibility> defaultVisibilities = SettingDefaults.
				get(request.getContext()).getGuiVisibilities();
		
		// check if main gui view has hide and ro attributes
		String hideAttr = guiView.getAttribute("hide");
		String roAttr = guiView.getAttribute("ro");
		if (!TextUtils.isEmpty(hideAttr) || !TextUtils.isEmpty(roAttr)) {
			// The null key in a view's map stands for the element of the view itself, as opposed
			// to its named elems.
			EGuiElement guiViewGuiElement = elems.get(null);
			if (guiViewGuiElement == null) {
				Log.w(TAG, "processGuiView - gui view does not have defined "
						+ "gui element: " + name);
			} else {
				visibilities.put(guiViewGuiElement, determineVisibility(hideAttr, roAttr, 
						defaultVisibilities.get(guiViewGuiElement)));
			}
		}
		
		// check the gui view's elements attributes
		NodeList elemList = guiView.getElementsByTagName("elem");
		for (int i = 0; i < elemList.getLength(); i++) {
			Element elem = (Element)elemList.item(i);
			
			String elemName = elem.getAttribute("name");
			// getAttribute returns an empty string when "name" is absent, so an elem without a
			// name is looked up by "".
			EGuiElement guiElement = elems.get(elemName);
			if (guiElement == null) {
				Log.w(TAG, "processGuiView - unknown gui view element: " 
						+ name + "/" + elemName);
				continue;
			}
			
			hideAttr = elem.getAttribute("hide");
			roAttr = elem.getAttribute("ro");
			// A later elem with the same name overwrites an earlier one, so the last one wins.
			visibilities.put(guiElement, determineVisibility(hideAttr, roAttr,
					defaultVisibilities.get(guiElement)));
		}
		
		// The whole map is written back even when nothing changed, because entries were put into
		// the map in place.
		request.getSettings().set(ESetting.GuiVisibilities, visibilities);
	}
	
	private void processAccountGuiView(Element guiViewNode, ProvisioningRequest request) {
		String name = guiViewNode.getAttribute("name");
		
		EAccTemplateType templateType = EAccTemplateType.Generic;
		// "Provisioned" is checked before "Provider", so a name containing both selects
		// Provisioned templates; with neither, Generic is used.
		if (name.contains("Provisioned")) {
			templateType = EAccTemplateType.Provisioned;
		} else if (name.contains("Provider")) {
			templateType = EAccTemplateType.Branded;
		}
		List<AccountTemplate> currTemplates = request.getAccountTemplatesProvider().
				getAccountTemplates(templateType);
		
		Map<String, EGuiElement> elems;
		// "Advanced" takes precedence over "Features"; any other account view falls back to the
		// "GuiViewAccount" map.
		if (name.contains("Advanced")) {
			elems = ProvisioningMaps.getGuiViewsMap().get("GuiViewAccountAdvanced");
		} else if (name.contains("Features")) {
			elems = ProvisioningMaps.getGuiViewsMap().get("GuiViewAccountFeatures");
		} else {
			elems = ProvisioningMaps.getGuiViewsMap().get("GuiViewAccount");
		}
		
		String hidden = guiViewNode.getAttribute("hide");
		String readonly = guiViewNode.getAttribute("ro");
		// check if main gui view has hide and ro attributes
		if (!TextUtils.isEmpty(hidden) || !TextUtils.isEmpty(readonly)) {
			// If the chosen map is missing from getGuiViewsMap, elems is null and this lookup
			// throws.
			EGuiElement guiViewGuiElement = elems.get(null);
			if (guiViewGuiElement == null) {
				Log.w(TAG, "processGuiView - gui view does not have defined "
						+ "gui element: " + name);
			} else {
				for (AccountTemplate template : currTemplates) {
					// The default for each template comes from the generic template of its account
					// type; with no generic template, determineVisibility falls back to visible
					// and writable.
					AccountTemplate genericTemplate = SettingDefaults.get(request.getContext()).
							getGenericTemplate(template.getAccountType());
					template.setVisibility(guiViewGuiElement, determineVisibility(hidden, readonly, genericTemplate == null ? null : genericTemplate.getVisibility(guiViewGuiElement)));
				}
			}
		}
		
		// check the gui view's elements attributes
		NodeList elemList = guiViewNode.getElementsByTagName("elem");
		for (int i = 0; i < elemList.getLength(); i++) {
			Element elem = (Element)elemList.item(i);
			
			String elemName = elem.getAttribute("name");
			EGuiElement guiElement = elems.get(elemName);
			if (guiElement == null) {
				Log.w(TAG, "processGuiView - unknown gui view element: " 
						+ name + "/" + elemName);
				continue;
			}
			
			hidden = elem.getAttribute("hide");
			readonly = elem.getAttribute("ro");
			for (AccountTemplate template : currTemplates) {
				AccountTemplate genericTemplate = SettingDefaults.get(request.getContext()).
						getGenericTemplate(template.getAccountType());
				template.setVisibility(guiElement, determineVisibility(hidden, readonly, genericTemplate == null ? null : genericTemplate.getVisibility(guiElement)));
			}
		}
	}
	
	/**
	 * Each attribute overrides only its own flag. An empty or unparsable string leaves the default
	 * flag in place. For example, default Hidden with ro="true" gives hidden and read-only.
	 */
	private EGuiVisibility determineVisibility(String hiddeStr, String readonlyStr, EGuiVisibility defaultVisibility) {
		boolean hide;
		boolean ro;
		
		if (defaultVisibility != null) {
			hide = defaultVisibility.getHidden();
			ro = defaultVisibility.getReadonly();
		} else {
			hide = false;
			ro = false;
		}
		
		Boolean temp = null;
		// Conversion failures are swallowed on purpose, so a bad attribute value counts as absent
		// rather than aborting the view.
		try { temp = new Variant(Variant.EVariantType.eBoolean, hiddeStr).getBoolean(); } catch (Exception e) {}
		if (temp != null)
			hide = temp;
		
		temp = null;
		try { temp = new Variant(Variant.EVariantType.eBoolean, readonlyStr).getBoolean(); } catch (Exception e) {}
		if (temp != null)
			ro = temp;
			
		return EGuiVisibility.get(hide, ro);
	}
}
