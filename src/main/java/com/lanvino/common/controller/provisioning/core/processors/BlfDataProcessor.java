package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that applies the busy lamp field data: the "data" elements of
 * the "BLF" element of core_data_list, under the "BLF/" keys of the core data map.
 */
public class BlfDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "BlfDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		Element coreDataList = (Element) request.getResponseDoc().getElementsByTagName("core_data_list").item(0);
		if (coreDataList == null) {
			Log.w(TAG, "process() - Core data not found");
			return;
		}

		for (Element group : ProcessorUtils.getChildrenByTagName(coreDataList, "BLF")) {
			ProcessorUtils.applyData(request, group, "BLF/", ProvisioningMaps.getCoreDataMap());
		}
	}
}
