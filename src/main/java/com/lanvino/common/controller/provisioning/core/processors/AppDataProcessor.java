/*
 * Finds the first app_data_list anywhere in the response and applies its data twice through
 * ProcessorUtils.applyData, first with no key prefix and then once per broadworks element with the
 * "broadworks/" prefix, both against the app data map. A response without the list only logs a
 * warning and leaves the settings untouched.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that applies the application data to the settings:
 * the "data" elements of app_data_list, and those of its "broadworks" element under the
 * "broadworks/" keys.
 */
public class AppDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "AppDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		// item(0) is null when the tag is absent, and the cast of null passes, which is what the
		// check below relies on.
		Element appDataList = (Element) request.getResponseDoc().getElementsByTagName("app_data_list").item(0);
		if (appDataList == null) {
			Log.w(TAG, "process() - App data not found");
			return;
		}

		ProcessorUtils.applyData(request, appDataList, "", ProvisioningMaps.getAppDataMap());
		// Each broadworks element returned by the helper is applied separately, so several such
		// elements all contribute their data.
		for (Element broadWorks : ProcessorUtils.getChildrenByTagName(appDataList, "broadworks")) {
			ProcessorUtils.applyData(request, broadWorks, "broadworks/", ProvisioningMaps.getAppDataMap());
		}
	}
}
