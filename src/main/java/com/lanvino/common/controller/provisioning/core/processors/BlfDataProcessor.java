/*
 * Delegates to ProcessorUtils.applyCoreDataGroup with the group name "BLF"; that helper does the
 * lookup and mapping.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;

/**
 * IProvisioningXmlProcessor implementation that applies the busy lamp field data: the "data" elements of
 * the "BLF" element of core_data_list, under the "BLF/" keys of the core data map.
 */
public class BlfDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "BlfDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		// TAG is passed so the shared helper's logs name this processor.
		ProcessorUtils.applyCoreDataGroup(request, "BLF", TAG);
	}
}
