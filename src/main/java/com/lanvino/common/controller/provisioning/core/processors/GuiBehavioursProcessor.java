/*
 * Reads each gui_behaviour element under the first gui_behaviour_list in the provisioning
 * response, looks its name up in the GUI behaviours map, parses its value and stores it in the
 * request's settings. Elements are applied in document order, so a repeated name ends with its
 * last parsed value.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GuiBehavioursProcessor implements IProvisioningXmlProcessor {
	private static final String TAG = "GuiBehavioursProcessor";
	
	@Override
	public void process(ProvisioningRequest request) {

		NodeList guiBehaviourListNodeList = request.getResponseDoc().getElementsByTagName("gui_behaviour_list");
		Element guiBehaviourListElement = (Element) guiBehaviourListNodeList.item(0);
		// A missing list only logs a warning and returns, leaving every setting untouched.
		if (guiBehaviourListElement == null) {
			Log.w(TAG, "process() - Gui behaviour list not found");
			return;
		}
		
		// getElementsByTagName matches all descendants in document order, not just direct
		// children.
		NodeList guiBehaviourList = guiBehaviourListElement.getElementsByTagName("gui_behaviour");
		for(int i = 0; i < guiBehaviourList.getLength(); i++) {
			Element guiBehavior = (Element)guiBehaviourList.item(i);
			
			String name = guiBehavior.getAttribute("name");
			String value = guiBehavior.getAttribute("value");
			
			ESetting setting = ProvisioningMaps.getGuiBehavioursMap().get(name);
			if(setting == null) {
				Log.w(TAG, "process() - Unknown gui behaviour element: " + name);
			} else {
				AbstractSettingValue newValue = ProcessorUtils.parse(request, setting, value);
				// A null parse result keeps the setting's current value.
				if(newValue != null) {
					request.getSettings().set(setting, newValue);
				}
			}
		}
	}
}
