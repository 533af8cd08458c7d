/*
 * Delegates to ProcessorUtils.applyCoreDataGroup with the group name "Intercom"; the helper finds
 * the group and maps its data.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;

/**
 * IProvisioningXmlProcessor implementation that applies the intercom data: the "data" elements of
 * the "Intercom" element of core_data_list, under the "Intercom/" keys of the core data map.
 */
public class IntercomDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "IntercomDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		// TAG is passed so warnings from the shared helper show this processor's name.
		ProcessorUtils.applyCoreDataGroup(request, "Intercom", TAG);
	}
}
