/*
 * Applies the first gui_data_list in the response through ProcessorUtils.applyData with no key
 * prefix, using the GUI data map.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that applies the "data" elements of gui_data_list
 * (colours, help URL) to the settings.
 */
public class GuiDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "GuiDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		// A missing list yields a null item, so a response without GUI data returns after logging
		// and changes nothing.
		Element guiDataList = (Element) request.getResponseDoc().getElementsByTagName("gui_data_list").item(0);
		if (guiDataList == null) {
			Log.w(TAG, "process() - Gui data not found");
			return;
		}

		ProcessorUtils.applyData(request, guiDataList, "", ProvisioningMaps.getGuiDataMap());
	}
}
