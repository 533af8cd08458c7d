package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that applies the shared call appearance data: the "data" elements of
 * the "SCA" element of core_data_list, under the "SCA/" keys of the core data map.
 */
public class ScaDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "ScaDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		Element coreDataList = (Element) request.getResponseDoc().getElementsByTagName("core_data_list").item(0);
		if (coreDataList == null) {
			Log.w(TAG, "process() - Core data not found");
			return;
		}

		for (Element group : ProcessorUtils.getChildrenByTagName(coreDataList, "SCA")) {
			ProcessorUtils.applyData(request, group, "SCA/", ProvisioningMaps.getCoreDataMap());
		}
	}
}
