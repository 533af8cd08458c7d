package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that applies the intercom data: the "data" elements of
 * the "Intercom" element of core_data_list, under the "Intercom/" keys of the core data map.
 */
public class IntercomDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "IntercomDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		Element coreDataList = (Element) request.getResponseDoc().getElementsByTagName("core_data_list").item(0);
		if (coreDataList == null) {
			Log.w(TAG, "process() - Core data not found");
			return;
		}

		for (Element group : ProcessorUtils.getChildrenByTagName(coreDataList, "Intercom")) {
			ProcessorUtils.applyData(request, group, "Intercom/", ProvisioningMaps.getCoreDataMap());
		}
	}
}
