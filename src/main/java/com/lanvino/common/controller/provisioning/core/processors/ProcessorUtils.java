/*
 * Converts provisioned strings into typed setting values and applies XML "data" elements and
 * user-type GUI visibilities to a provisioning request. Both parse overloads first substitute
 * login placeholders into string-typed values, then build a value from the setting's type;
 * settings stored as enums turn a numeric string into a constant by ordinal index. A parse failure
 * is logged and returns null. applyData and applyCoreDataGroup feed direct "data" children through
 * that parsing into the request's settings, skipping unknown names and invalid values.
 * applyBriaXUserTypeVisibilities merges per-user-type visibilities into the settings and a
 * provisioned SIP template, then saves the templates.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import android.text.TextUtils;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettings;
import com.lanvino.common.controller.settings.acctemplates.AccountTemplatesProvider;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EAutoAcceptRequestType;
import com.lanvino.common.controller.settings.branding.EBriaXUserType;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.controller.settings.branding.EEncryptAudio;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.EIpVersionType;
import com.lanvino.common.controller.settings.branding.ELdapSearchScope;
import com.lanvino.common.controller.settings.branding.EPrackMode;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.branding.ERingbackToneType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.branding.ESslTransportType;
import com.lanvino.common.controller.settings.branding.ETscfSocketTransportType;
import com.lanvino.common.controller.settings.branding.ETsmTransportType;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProcessorUtils {

	private static final String TAG = "ProcessorUtils";
	/**
	 * Placeholders that replaceStringTags swaps for the request's login username and password
	 * inside string-typed values.
	 */
	private static final String LOGIN_USERNAME_TAG = "$loginusername$";
	private static final String LOGIN_PASSWORD_TAG = "$loginpassword$";
	
	/**
	 * Returns null when the value cannot be converted, so callers must skip null rather than store
	 * it. Enum settings use the number as an index into values(), e.g. "2" selects the third
	 * constant; a non-numeric string or an out-of-range index throws, and the catch below turns
	 * that into null.
	 */
	public static AbstractSettingValue parse(ProvisioningRequest request, ESetting setting, String value) {
		AbstractSettingValue retValue = null;
		
		if (setting.getType().getBaseType() == SettingType.EBaseType.STR) {
			value = replaceStringTags(request, value);
		}

		retValue = setting.getType().getInstance();

		try {
			if (setting == ESetting.VideoQualityMobile || setting == ESetting.VideoQualityWifi) {
				retValue.assign(EVideoQualityLevel.values()[Integer.parseInt(value)]);
			} else if (setting == ESetting.RingbackTone) {
				retValue.assign(ERingbackToneType.values()[Integer.parseInt(value)]);
			} else if(setting == ESetting.LdapSearchScope) {
				retValue.assign(ELdapSearchScope.values()[Integer.parseInt(value)]);
			} else if(setting == ESetting.LogoutWhenChargingTimeInterval) {
				int interval = Integer.parseInt(value);
				// Clamps the interval to 0..3600, so "5000" stores 3600 and "-5" stores 0.
				if(interval>3600) interval=3600;
				else if(interval<0) interval=0;
				retValue.assign(interval);
			} else if (setting == ESetting.CallRecordingEnabled) {
				// The stored flag is the negation of the provisioned boolean: "true" assigns
				// false. An unparsable boolean is rejected here instead of being assigned.
				Variant v = new Variant(Variant.EVariantType.eBoolean, value);
				if (!v.isValid()) {
					Log.w(TAG, "parse() - invalid value for setting " + setting.name() + ": " + value);
					retValue = null;
				} else {
					boolean isEnabled = v.getBoolean();
					retValue.assign(!isEnabled);
				}
			} else {
				// All other settings hand the raw string to the value type's own assign; if that
				// throws, the catch yields null.
				retValue.assign(value);
			}
			
		} catch (Exception ex) {
			Log.w(TAG, "parse() - invalid value for setting " + setting.name() + ": " + value);
			retValue = null;
		}

		return retValue;
	}
	
	/**
	 * Same scheme as the ESetting overload, for per-account settings.
	 */
	public static AbstractSettingValue parse(ProvisioningRequest request, EAccountSetting setting, String value) {
		AbstractSettingValue retValue = null;
		
		if (setting.getType().getBaseType() == SettingType.EBaseType.STR) {
			value = replaceStringTags(request, value);
		}
		retValue = setting.getType().getInstance();

		try {
			if (setting == EAccountSetting.DtmfType) {
				retValue.assign(EDtmfType.values()[Integer.parseInt(value)]);
			} else if (setting == EAccountSetting.SipTransport) {
				retValue.assign(ESipTransportType.values()[Integer.parseInt(value)]);
			} else if (setting == EAccountSetting.EncryptAudio) {
				retValue.assign(EEncryptAudio.values()[Integer.parseInt(value)]);
			} else if (setting == EAccountSetting.PrackMode) {
				retValue.assign(EPrackMode.values()[Integer.parseInt(value)]);
			} else if (setting == EAccountSetting.TsmTransportAcc) {
				// Shifts the index by one, so a provisioned "0" selects values()[1] and the
				// highest valid input is values().length - 2.
				retValue.assign(ETsmTransportType.values()[Integer.parseInt(value)+1]);
			} else if (setting == EAccountSetting.TscfMediaTransportAcc) {
				retValue.assign(ETscfSocketTransportType.values()[Integer.parseInt(value)]);
			} else if (setting == EAccountSetting.AutoAcceptSubscriptionRequests) {
				retValue.assign(EAutoAcceptRequestType.values()[Integer.parseInt(value)]);
			} else if (setting == EAccountSetting.SSlTransport) {
				retValue.assign(ESslTransportType.values()[Integer.parseInt(value)]);
			} else if (setting == EAccountSetting.IpVersionTypeWifi || setting == EAccountSetting.IpVersionTypeMobile) {
				//Values 0 and 1 are swapped between the provisioned value and the stored index
				//In case we got 0 we must store 1
				if (Integer.parseInt(value) == 0) {
					retValue.assign(EIpVersionType.values()[1]);
				//In case we got 1 we must store 0
				} else if (Integer.parseInt(value) == 1) {
					retValue.assign(EIpVersionType.values()[0]);
				//Any other value is used as the index directly
				} else {
					// Other numbers index directly, e.g. "2" selects values()[2]; negative or too
					// large numbers throw and are caught as invalid.
					retValue.assign(EIpVersionType.values()[Integer.parseInt(value)]);
				}
			} else if (setting == EAccountSetting.PublicPushMode) {
				retValue.assign(EPublicPushType.values()[Integer.parseInt(value)]);
			} else {
				retValue.assign(value);
			}
			
		} catch (Exception ex) {
			Log.w(TAG, "parse() - invalid value for account setting " + setting.name() + ": " + value);
			retValue = null;
		}

		return retValue;
	}

	private static String replaceStringTags(ProvisioningRequest request, String value) {
		// Replaces every occurrence of each placeholder.
		value = value.replace(LOGIN_USERNAME_TAG, request.getUsername());
		value = value.replace(LOGIN_PASSWORD_TAG, request.getPassword());
		return value;
	}

	/**
	 * Collects only direct children in document order, unlike getElementsByTagName, which also
	 * returns deeper descendants; text and comment nodes are skipped and a parent with no match
	 * gives an empty list.
	 */
	public static List<Element> getChildrenByTagName(Element parent, String name) {
		List<Element> nodeList = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				nodeList.add((Element)child);
			}
		}
		return nodeList;
	}
	
	/**
	 * Applies the "data" children (name and value attributes) of the element to the request's
	 * settings, looking each name up in the map with the prefix before it. An array setting takes a
	 * comma separated value, e.g. "100:Alice,101:Bob". Unknown names and invalid values are logged
	 * and skipped.
	 */
	public static void applyData(ProvisioningRequest request, Element parent, String prefix, Map<String, ESetting> map) {
		for (Element dataElement : getChildrenByTagName(parent, "data")) {
			// The map key is the prefix plus the name attribute, e.g. prefix "group/" and name "x"
			// give "group/x".
			String key = prefix + dataElement.getAttribute("name");
			String value = dataElement.getAttribute("value");

			ESetting setting = map.get(key);
			if (setting == null) {
				Log.w(TAG, "applyData() - Unknown data element: " + key);
			} else if (setting.getType().getBaseType() == SettingType.EBaseType.ARRAY) {
				// An empty value becomes an empty array, since splitting "" would give one empty
				// string. Array values bypass parse, so login placeholders are not replaced in
				// them.
				request.getSettings().set(setting, TextUtils.isEmpty(value) ? new String[0] : value.split(","));
			} else {
				AbstractSettingValue newValue = parse(request, setting, value);
				// A null result means the value was invalid, and the setting keeps its current
				// value.
				if (newValue != null) {
					request.getSettings().set(setting, newValue);
				}
			}
		}
	}

	/**
	 * Applies the "data" elements of each group element of core_data_list under the "group/" keys of
	 * the core data map (BLF, SCA, Intercom).
	 */
	public static void applyCoreDataGroup(ProvisioningRequest request, String group, String logTag) {
		// Only the first core_data_list in the document is used; without one nothing is applied.
		Element coreDataList = (Element) request.getResponseDoc().getElementsByTagName("core_data_list").item(0);
		if (coreDataList == null) {
			Log.w(logTag, "process() - Core data not found");
			return;
		}

		// Each direct child named after the group is applied with the keys prefixed by the group
		// name and a slash.
		for (Element element : getChildrenByTagName(coreDataList, group)) {
			applyData(request, element, group + "/", ProvisioningMaps.getCoreDataMap());
		}
	}

	public static void applyBriaXUserTypeVisibilities(EBriaXUserType userType, ISettings<ESetting> settings, AccountTemplatesProvider templatesProvider) {
		// For None, neither the settings nor the templates are touched and nothing is saved.
		if (userType != EBriaXUserType.None) {
			Map<EGuiElement, EGuiVisibility> visList = ProvisioningMaps.getBriaXUserTypeVisibilities(userType);
			Map<EGuiElement, EGuiVisibility> currVis = settings.getMap(ESetting.GuiVisibilities, EGuiElement.class, EGuiVisibility.class);
			// Entries from the user-type map overwrite existing ones for the same element;
			// elements absent from it keep their current visibility. The merged map is then
			// written back with set.
			for (Map.Entry<EGuiElement, EGuiVisibility> vis : visList.entrySet()) {
				currVis.put(vis.getKey(), vis.getValue());
			}
			settings.set(ESetting.GuiVisibilities, currVis);
			
			EGuiVisibility imPresenceVis = EGuiVisibility.Enabled;
			// Managed users get the IM and presence category hidden; every other user type except
			// None gets it enabled.
			if (userType == EBriaXUserType.Managed) {
				imPresenceVis = EGuiVisibility.Hidden;
			}
			
			templatesProvider.getProvisionedTemplate(EAccountType.Sip).setVisibility(EGuiElement.ImAndPresenceCateg, imPresenceVis);
			
			// Persists the template change made just above.
			templatesProvider.saveTemplates();
		}
	}

}
