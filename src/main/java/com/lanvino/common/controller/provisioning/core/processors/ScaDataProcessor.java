/*
 * Delegates to ProcessorUtils.applyCoreDataGroup with the group name "SCA"; the helper finds the
 * group and maps its data.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;

/**
 * IProvisioningXmlProcessor implementation that applies the shared call appearance data: the "data" elements of
 * the "SCA" element of core_data_list, under the "SCA/" keys of the core data map.
 */
public class ScaDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "ScaDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		// TAG is passed so the shared helper's log lines carry this processor's name.
		ProcessorUtils.applyCoreDataGroup(request, "SCA", TAG);
	}
}
