/*
 * Maps the user_type attribute of the first bria_x element onto an EBriaXUserType and stores it,
 * then lets ProcessorUtils adjust GUI visibilities and account templates for that type. A response
 * without the element only logs a warning.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EBriaXUserType;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that reads the user type of the "bria_x" element
 * (user_type attribute, e.g. "soloUser") into ESetting.BriaXUserType and applies its GUI
 * visibilities. An unknown or empty type is None.
 */
public class BriaXProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "BriaXProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		Element briaX = (Element) request.getResponseDoc().getElementsByTagName("bria_x").item(0);
		if (briaX == null) {
			Log.w(TAG, "process() - Bria X data not found");
			return;
		}

		// getAttribute returns "" for a missing attribute, which matches no getXmlValue, so the
		// type stays None.
		String xmlValue = briaX.getAttribute("user_type");
		EBriaXUserType userType = EBriaXUserType.None;
		// The loop does not break, so if two constants shared an XML value the later one would
		// win.
		for (EBriaXUserType type : EBriaXUserType.values()) {
			if (type.getXmlValue().equals(xmlValue)) {
				userType = type;
			}
		}

		// The type is stored before the visibilities are applied from the same value.
		request.getSettings().set(ESetting.BriaXUserType, userType);
		ProcessorUtils.applyBriaXUserTypeVisibilities(userType, request.getSettings(), request.getAccountTemplatesProvider());
	}
}
