/*
 * Applies the first ldap_data_list in the response, first its own data elements with no key
 * prefix, then those of each LdapMap element with the "LdapMap/" prefix, all against the LDAP data
 * map. A response without the list only logs a warning.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that applies the LDAP data to the settings: the "data"
 * elements of ldap_data_list, and those of its "LdapMap" element under the "LdapMap/" keys.
 */
public class LdapDataProcessor implements IProvisioningXmlProcessor {

	private static final String TAG = "LdapDataProcessor";

	@Override
	public void process(ProvisioningRequest request) {
		Element ldapDataList = (Element) request.getResponseDoc().getElementsByTagName("ldap_data_list").item(0);
		if (ldapDataList == null) {
			Log.w(TAG, "process() - LDAP data not found");
			return;
		}

		ProcessorUtils.applyData(request, ldapDataList, "", ProvisioningMaps.getLdapDataMap());
		// Every LdapMap element the helper returns is applied in turn with the same prefix, so
		// later ones can overwrite keys set by earlier ones.
		for (Element ldapMap : ProcessorUtils.getChildrenByTagName(ldapDataList, "LdapMap")) {
			ProcessorUtils.applyData(request, ldapMap, "LdapMap/", ProvisioningMaps.getLdapDataMap());
		}
	}
}
