package com.lanvino.common.controller.provisioning.core.processors;

import android.text.TextUtils;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.provisioning.core.maps.ProvisioningMaps;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EMediaType;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.util.Log;

import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * IProvisioningXmlProcessor implementation that applies the received changes to the module settings.
 *
 */
public class CoreDataProcessor implements IProvisioningXmlProcessor {
	
	private static final String TAG = "CoreDataProcessor";
	
	private static final int BASE_CODEC_PRIORITY = 300;

	@Override
	public void process(ProvisioningRequest request) {
		
		// Without core_data_list the method returns early, so codec lists are skipped as well.
		Element coreDataList = (Element) request.getResponseDoc().getElementsByTagName("core_data_list").item(0);
		//Sanity check.
		if(coreDataList == null) {
			Log.e(TAG, "process() - Core data not found");
			return;
		}
		
		//Apply provisioning data received for the core settings.
		for(Element dataElement : ProcessorUtils.getChildrenByTagName(coreDataList, "data")) {
			String key = dataElement.getAttribute("name");
			String value = dataElement.getAttribute("value");
			
			ESetting coreSetting = ProvisioningMaps.getCoreDataMap().get(key);
			if(coreSetting == null) {
				Log.w(TAG, "process() - Unknown data element: " + key);
				continue;
			}
			
			// A null parse result leaves the current setting unchanged.
			AbstractSettingValue newValue = ProcessorUtils.parse(request, coreSetting, value);
			if(newValue != null) {
				request.getSettings().set(coreSetting, newValue);
			}
		}
		
		//Process codec lists.
		NodeList codecListNodeList = coreDataList.getElementsByTagName("codec_list");
		Element codecListEl = (Element)codecListNodeList.item(0);
		if(codecListEl != null) {
			
			//Process Wifi codec list.
			NodeList wifiCodecNodeList = codecListEl.getElementsByTagName("codec_list_audio_wifi");
			Element wifiCodecListEl = (Element)wifiCodecNodeList.item(0);
			if(wifiCodecListEl != null) {
				processCodecs(request, EMediaType.Audio, true, wifiCodecListEl);
			}
			
			//Process Cell codec list.
			NodeList cellCodecList = codecListEl.getElementsByTagName("codec_list_audio_cell");
			Element cellCodecListEl = (Element)cellCodecList.item(0);
			if(cellCodecListEl != null) {
				processCodecs(request, EMediaType.Audio, false, cellCodecListEl);
			}
			
			//Process video codecs.
			NodeList videoCodecList = codecListEl.getElementsByTagName("codec_list_video");
			Element videoCodecListEl = (Element)videoCodecList.item(0);
			if(videoCodecListEl != null) {
				processCodecs(request, EMediaType.Video, true, videoCodecListEl);
			}
		}
	}
	
	/**
	 * Applies priorities, payload types and enabled flags of the codecs in the given codec list.
	 */
	private void processCodecs(ProvisioningRequest request, EMediaType mediaType, boolean wifi, Element codecListEl) {
		
		ESetting setting = ESetting.VideoCodecPriorities;
		if(mediaType == EMediaType.Audio) {
			setting = wifi ? ESetting.CodecPrioritiesWifi : ESetting.CodecPrioritiesCell;
		}
		// Both maps are read first and written back after the loop, so codecs missing from the
		// list keep their earlier values.
		Map<ECodecType, Integer> psSettings = request.getSettings().getMap(setting, ECodecType.class, Integer.class);  //priorities
		Map<ECodecType, Integer> ptSettings = request.getSettings().getMap(ESetting.CodecPayloadType, ECodecType.class, Integer.class);  //payload types
		NodeList codecNodeList = codecListEl.getElementsByTagName("codec");
		Element codecEl;
		// An explicit prio is added to the base, e.g. prio "5" gives 305. Codecs without a usable
		// prio get 300, 299, 298 and so on in element order. The counter only goes down when it is
		// used.
		int priority = BASE_CODEC_PRIORITY;
		for(int i = 0; i < codecNodeList.getLength(); i++) {
			codecEl = (Element) codecNodeList.item(i);
			
			//Read codec data.
			String name = codecEl.getAttribute("name");
			String enabled = codecEl.getAttribute("enabled");
			String prio = codecEl.getAttribute("prio");
			String pt = codecEl.getAttribute("pt");
			
			//Fetch a corresponding ECodecType based on codec name.
			ECodecType codecType = ProvisioningMaps.getCodecMap().get(name);
			if(codecType == null) {
				//This codec will not be handled.
				Log.w(TAG, "processCodecs - Unknown codec type: " + name);
				continue;
			}
			
			//Apply codec priority.
			int codecPriority;
			if(TextUtils.isEmpty(prio)) {
				//If prio is not set, use the element order as priority.
				codecPriority = priority--;
			} else {
				try {
					codecPriority = BASE_CODEC_PRIORITY + Integer.parseInt(prio);
				} catch (NumberFormatException e) {
					Log.w(TAG, "processCodecs - Invalid priority for codec " + codecType.name() + ": " + prio);
					codecPriority = priority--;
				}
			}
			
			// An explicit prio equal to an auto-assigned one gives two codecs the same priority.
			psSettings.put(codecType, codecPriority);
			
			//Read the codec payloadType parameter.
			if(!TextUtils.isEmpty(pt)) {
				try {
					int payloadType = Integer.parseInt(pt);
					ptSettings.put(codecType, payloadType);
				} catch (NumberFormatException ex) {
					Log.w(TAG, "processCodecs - Invalid payload type for codec " + codecType.name() + ": " + pt);
				}
			}
			
			//Apply the value of codec enabled flag.
			ESetting codecSetting = wifi ? codecType.getWifiSetting() : codecType.getCellSetting();
			// The enabled flag is parsed even when the attribute is empty, and the result is
			// stored even if it is null.
			AbstractSettingValue newValue = ProcessorUtils.parse(request, codecSetting, enabled);
			request.getSettings().set(codecSetting, newValue);
		}
		
		//Update priorities and payload types for all the codecs.
		request.getSettings().set(setting, psSettings);
		// The payload type map is shared by the wifi, cell and video lists, so a later list
		// overwrites an earlier list's value for the same codec.
		request.getSettings().set(ESetting.CodecPayloadType, ptSettings);
	}
}
