package com.lanvino.common.sdkwrapper;

import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ECodecType;
import com.lanvino.common.controller.settings.branding.EVideoQualityLevel;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.observers.ICallStateObserver;
import com.lanvino.common.sdkwrapper.telephony.event.CallFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.event.TelephonyFeatureEvent;
import com.lanvino.common.sdkwrapper.telephony.features.HoldFeature;
import com.lanvino.common.sdkwrapper.telephony.features.ResumeFeature;
import com.lanvino.common.sdkwrapper.telephony.listener.CallFeatureListener;
import com.lanvino.common.sdkwrapper.telephony.listener.TelephonyFeatureListener;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import com.rendator.sdk.SipAudio;
import com.rendator.sdk.SipConversation;
import com.rendator.sdk.SipVideo;
import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.handler.SipVideoHandler;
import com.rendator.sdk.pb.Audio;
import com.rendator.sdk.pb.Conversation;
import com.rendator.sdk.pb.Video;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CallManager implements IObservable<ICallManagerObserver>, 
        IRegistrationManagerObserver, SipAudioHandler, SipVideoHandler, ISettingsObserver {

    // region class variables
    private SipAudio sipAudio;
    private SipVideo sipVideo;
    private SipStackManager sipStackManager;
    private RegistrationManager registrationManager;
    private ISettingsCtrlActions settings;
    SyncObservableDelegate<ICallStateObserver> observers = new SyncObservableDelegate<>();

    public boolean hold(final int callId, final CallFeatureListener listener) {
        
        Log.i("CallManager", "Holding call " + callId);
        SipConversation conv = getConversation(callId);
        if(conv == null) return false;

        // Runs before the canExecute check, so it also happens when hold then returns false.
        advisePlayerOnHoldPrepStart();

        final HoldFeature feature = new HoldFeature(this, conv);
        if (!feature.canExecute()) {
            Log.e("CallManager", "Cannot execute hold on call-id " + callId);
            return false;
        }
        feature.addListener(new TelephonyFeatureListener() {

            final int holdCallId = callId;

            @Override
            public void executionSuccess(TelephonyFeatureEvent event) {
                // Called first in every outcome, ahead of any listener code.
                signalFeatureComplete();
                // Only a completion for this call reaches the caller's listener, but the media
                // status and state-change notifications below fire for whichever call the event
                // carries.
                if (event.getCall().getCallId() == holdCallId) {
                    Log.i("CallManager", "Call-id " + holdCallId + " held successfully");
                    CallFeatureEvent evt = new CallFeatureEvent(this);
                    evt.setStatusCode(200);
                    listener.featureCompleted(evt);
                }
                fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Audio);
                fireOnMediaStatusUpdated(event.getCall().getCallId(), ICallManagerObserver.EMediaType.Video);
                observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));

            }

            @Override
            public void executionProgress(TelephonyFeatureEvent event) {

            }

            @Override
            public void executionFailure(TelephonyFeatureEvent event) {
                signalFeatureComplete();
                CallFeatureEvent evt = new CallFeatureEvent(this);
                // Every hold failure reaches the caller as status 400; the event's own status is
                // not passed on.
                evt.setStatusCode(400);
                listener.featureCompleted(evt);
            }
        });
        return addToQueue(feature);
    }

    public boolean resume(final int callId, final CallFeatureListener listener) {
        Log.i("CallManager", "Resuming call " + callId);
        SipConversation conversation = getConversation(callId);
        if(conversation == null) return false;

        CallData callData = getCall(callId);
        // No resume while a blind transfer has been started on the call.
        if (callData.isBlindTransferInited()) {
            Log.e("CallManager", "Resume : Failure(Transfer in progress)");
            return false;
        }

        // we restore the state of the audio on hold object before we resume
        // only do this if it is a local hold
        if (!callData.getRemoteHold()) {
            // Runs before canExecute, so the player state is restored even if resume is then
            // refused.
            restoreStateOfPlayerOnHold();
        } 

        final ResumeFeature feature = new ResumeFeature(this, conversation);
        if (!feature.canExecute()) {
            Log.e("CallManager", "Resume : Failure(Cannot resume the call)"); 
            return false;
        }
        feature.addListener(new TelephonyFeatureListener() {

            @Override
            public void executionSuccess(TelephonyFeatureEvent event) {
                Log.i("CallManager", "Resume : Success(callid " + callId + ")");
                signalFeatureComplete();
                CallFeatureEvent evt = new CallFeatureEvent(this);
                evt.setStatusCode(200);
                listener.featureCompleted(evt);
                // State observers are notified only when the event carries a call, but media
                // status is always fired for the requested callId.
                if (event.getCall() != null) {
                    observers.notifyObservers(observer -> observer.onCallStateChange(event.getCall().getCallId()));
                }
                
                fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Audio);
                fireOnMediaStatusUpdated(callId, ICallManagerObserver.EMediaType.Video);
            }
            
            @Override
            public void executionProgress(TelephonyFeatureEvent event) {
            }
            
            @Override
            public void executionFailure(TelephonyFeatureEvent event) {
                signalFeatureComplete();
                Log.d("CallManager", "Resume : Failure");
                
                // On status 599, hold the call first and run the resume again once the hold completes
                if (event != null && event.getStatusCode() == 599) {
                    CallData callData = event.getCall();
                    if (callData != null) {
                        Log.d("CallManager", "Resume : Failure(callid " + callId + ")");
                        CallFeatureListener holdListener = new CallFeatureListener() {
                            @Override
                            public void featureCompleted(CallFeatureEvent event) {
                                Log.d("CallManager", "Hold feature completed, resume call now");
                                try {
                                    feature.execute();
                                } catch (Exception ex) {
                                    Log.e("CallManager", ex.toString());
                                }
                            }
                            
                            @Override
                            public void callTerminated(CallFeatureEvent event) {
                                Log.d("CallManager", "Call being held terminated, resume call now");
                                try {
                                    feature.execute();
                                } catch (Exception ex) {
                                    Log.e("CallManager", ex.toString());
                                }
                            }
                        };

                        // The hold is placed on the call carried by the failure event, which need
                        // not be the call being resumed.
                        CallManager.this.hold(callData.getCallId(), holdListener);
                    }
                } else {
                    // anything else is an actual failure
                    Log.d("CallManager", "Resume failed, fire failure");
                    CallFeatureEvent evt = new CallFeatureEvent(this);
                    evt.setStatusCode(400);
                    listener.featureCompleted(evt);
                }
            }
        });
        return addToQueue(feature);
    }

    private int getCodecPriority(ECodecType codec, boolean isCell, boolean isAudio) {
        // Used when the priority map is missing or has no entry for the codec.
        int priority = 100;
        ISettingsCtrlActions s = settings;
        // Video has a single priority list shared by Wi-Fi and cellular; audio has one per
        // network.
        ESetting setting = isCell
                ? (isAudio ? ESetting.CodecPrioritiesCell : ESetting.VideoCodecPriorities)
                : (isAudio ? ESetting.CodecPrioritiesWifi : ESetting.VideoCodecPriorities);
        Map<ECodecType, Integer> prMap = s.getMap(setting, ECodecType.class, Integer.class);
        if (prMap != null) {
            Integer p = prMap.get(codec);
            if (p != null) {
                priority = p;
            }
        }
        return priority;
    }

    private void configureCodecs(boolean isNetworkTypeWifi, com.lanvino.common.controller.accounts.Account account, boolean isVccsCall) {
        boolean isVideoEnabled = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled) && account.getBool(EAccountSetting.VideoEnabled);
        configureCodecs(isNetworkTypeWifi, isVideoEnabled, isVccsCall);
    }

    /**
     * Whether the configured payload type of the codec is dynamic (96-127) and not used by another codec.
     */
    private static boolean allowPayloadTypeOverride(ECodecType codec, Map<ECodecType, Integer> payloadTypes, Map<ECodecType, Integer> usedTypes) {
        Integer r = payloadTypes.get(codec);
        if (r == null || r < 96 || r > 127) {
            return false;
        } else {
            for (Map.Entry<ECodecType, Integer> e : usedTypes.entrySet()) {
                if (codec != e.getKey() && e.getValue() == (int)r) {
                    return false;
                }
            }
        }

        return true;
    }

    private void configureCodecs(final boolean isNetworkTypeWifi, final boolean isVideoEnabled, final boolean isVccsCall) {
        final Map<ECodecType, Integer> payloadTypes = settings.getMap(ESetting.CodecPayloadType, ECodecType.class, Integer.class);
        sipStackManager.getSoundManager().getCodecs(codecs -> {
            // Defaults as reported by the stack before any override. An override is rejected if
            // another codec already uses that number here. Example: if codec A is set to 101 and
            // codec B already reports 101, A keeps its default.
            Map<ECodecType, Integer> usedPayloadTypes = new EnumMap<>(ECodecType.class);
            for (Audio.AudioCodecInfo info : codecs) {
                ECodecType codec = TypeMapping.mapCodecType(info);
                if (codec != null) {
                    usedPayloadTypes.put(codec, info.getPayloadType());
                }
            }

            boolean atLeastOneEnabled = false;
            boolean isOpusEnabledAsVoiceCodec = false; // whether OPUS is enabled as a voice codec
            for (Audio.AudioCodecInfo codecInfo : codecs) {
                boolean isCodecEnabled = false;
                ECodecType codec = TypeMapping.mapCodecType(codecInfo);

                // OPUSFB/SILKHD/SILKWB stay disabled unless the CPU is very fast
                boolean excludeCodec = !Utils.System.isVeryFastCPU() && (codec == ECodecType.OPUSFB || codec == ECodecType.SILKHD || codec == ECodecType.SILKWB);

                int payloadType = codecInfo.getPayloadType();
                if (codec != null) {
                    ESetting codecSetting = isNetworkTypeWifi ? codec.getWifiSetting() : codec.getCellSetting();
                    isCodecEnabled = excludeCodec == false && settings.getBool(codecSetting);
                    atLeastOneEnabled = atLeastOneEnabled || isCodecEnabled;
                    // Unmapped codecs (codec == null) stay disabled and keep the payload type the
                    // stack reported.
                    if (allowPayloadTypeOverride(codec, payloadTypes, usedPayloadTypes)) {
                        payloadType = payloadTypes.get(codec);
                    }
                }
                if (isCodecEnabled && codec == ECodecType.OPUSFB) {
                    isOpusEnabledAsVoiceCodec = true;
                }
                sipAudio.setCodecEnabled(codecInfo.getId(), isCodecEnabled);
                sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, true));
                sipAudio.setCodecPayloadType(codecInfo.getId(), payloadType);
            }

            // Fallback when no mapped codec was enabled: turn on the first codec whose setting
            // maps to G711u, so the call still has an audio codec.
            if (!atLeastOneEnabled) {
                for (Audio.AudioCodecInfo codecInfo : codecs) {
                    ECodecType codec = TypeMapping.mapCodecType(codecInfo);
                    if (codec == null) {
                        continue;
                    }
                    ESetting codecSetting = isNetworkTypeWifi ? codec.getWifiSetting() : codec.getCellSetting();
                    if (ECodecType.getCodecType(codecSetting) == ECodecType.G711u) {
                        Log.d("CallManager", "Adding PCMU as the default codec, since no other codec is selected");
                        sipAudio.setCodecEnabled(codecInfo.getId(), true);
                        sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, true));
                        break;
                    }
                }
            }

            // isOpusEnabledAsVoiceCodec tracks only OPUSFB; other Opus variants being enabled do
            // not stop this extra step.
            if (isVccsCall && !isOpusEnabledAsVoiceCodec) {
                for (Audio.AudioCodecInfo codecInfo : codecs) {
                    ECodecType codec = TypeMapping.mapCodecType(codecInfo);
                    if (codec == null) {
                        continue;
                    }
                    if (codec == ECodecType.OPUSFB) {
                        Log.d("CallManager", "Adding OPUS as additional codec for vccs call");
                        // OPUSFB is enabled here even when the slow-CPU exclusion kept it off in
                        // the main loop, so VCCS calls always offer it when the stack lists it.
                        sipAudio.setCodecEnabled(codecInfo.getId(), true);
                        sipAudio.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, true));
                        break;
                    }
                }
            }
            
        });
        
        sipStackManager.getVideoManager().getCodecs(codecs -> {
            Map<ECodecType, Integer> usedPayloadTypes = new EnumMap<>(ECodecType.class);
            for (Video.VideoCodecInfo info : codecs) {
                ECodecType codec = TypeMapping.mapCodecType(info);
                if (codec != null) {
                    usedPayloadTypes.put(codec, info.getPayloadType());
                }
            }

            EVideoQualityLevel videoQuality = (EVideoQualityLevel) settings
                    .getEnum(isNetworkTypeWifi ? ESetting.VideoQualityWifi : ESetting.VideoQualityMobile, EVideoQualityLevel.class);
            if (videoQuality == null) {
                // No quality setting stored means Maximum resolution is requested.
                videoQuality = EVideoQualityLevel.Maximum;
            }

            for (Video.VideoCodecInfo codecInfo : codecs) {
                boolean isCodecEnabled = false;
                ECodecType codec = TypeMapping.mapCodecType(codecInfo);

                int payloadType = codecInfo.getPayloadType();
                if (codec != null) {
                    ESetting codecSetting = isNetworkTypeWifi ? codec.getWifiSetting() : codec.getCellSetting();
                    isCodecEnabled = settings.getBool(codecSetting);
                    if (allowPayloadTypeOverride(codec, payloadTypes, usedPayloadTypes)) {
                        payloadType = payloadTypes.get(codec);
                    }
                }
                /*
                 * During vccs calls H.264 is enabled even if it is not selected in the settings.
                 * VP8 is disabled on the Samsung Galaxy Tab 4.
                 */
                if (codec == ECodecType.VP8 && Utils.getDevice(getContext()).getModel() == Device.EModel.SamsungGalaxyTab4_80) {
                    isCodecEnabled = false;        
                }
                // Because of precedence this reads (enabled, or VCCS call and H.264) and video
                // enabled. Video off disables every codec, H.264 on VCCS calls included. The Tab 4
                // VP8 rule is not overridden for VCCS.
                sipVideo.setCodecEnabled(codecInfo.getId(), (isCodecEnabled || isVccsCall && codec == ECodecType.H264) && isVideoEnabled);
                sipVideo.setCodecPriority(codecInfo.getId(), getCodecPriority(codec, !isNetworkTypeWifi, false));
                sipVideo.setCodecPayloadType(codecInfo.getId(), payloadType);
                sipVideo.setPreferredResolution(codecInfo.getId(), videoQuality.getIntValue());
                sipVideo.SetCodecDecodingHardwareAccelerationEnabled(codecInfo.getId(), settings.getBool(ESetting.UseHardwareDecoding));
                sipVideo.SetCodecEncodingHardwareAccelerationEnabled(codecInfo.getId(), settings.getBool(ESetting.UseHardwareEncoding));
            }
        });
    }

    public void configureCodecs(SipConversation conversation) {
        com.lanvino.common.controller.accounts.Account account = registrationManager.getAccount(conversation.getApi().getAccount());
        boolean isWifi = AndroidUtils.isWifiConnected(getContext());
        // Codecs set from an existing conversation are never configured as a VCCS call.
        configureCodecs(isWifi, account, false);
    }

    public boolean isVideoEnabled(SipConversation conversation) {
        if (conversation != null) {
            CallData callData = getCall(conversation);
            if (callData != null) {
                boolean isVideoEnabled = checkFeature(EFeature.Video) && settings.getBool(ESetting.VideoEnabled);
                com.lanvino.common.controller.accounts.Account account = registrationManager.getAccount(conversation.getApi().getAccount());
                // In a conference, or with no matching account, video is reported off. The
                // account's own video flag has the final say once the global checks pass.
                if (isVideoEnabled && !callData.getInConference() && account != null) {
                    // Encryption mode is set only on the path where video may be enabled.
                    setEncryptionMode(conversation);
                    isVideoEnabled = account.getBool(EAccountSetting.VideoEnabled);
                    return isVideoEnabled;
                }
            }
        }
        return false;
    }
    
    private void updateMediaStatus(CallData data, int mediaType, int mediaState) {
        // media type 1 = audio, 2 = video
        switch (mediaState) {
        // Media states 0, 2, 3 and 4 all count as inactive. States not listed leave the status
        // unchanged.
        case 0:
        case 2:
        case 3:
        case 4:
            if (mediaType == 1) {
                data.setAudioMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            } else if (mediaType == 2) {
                data.setVideoMediaStatus(ICallStateObserver.EMediaStatus.INACTIVE);
            }
            break;

        case 1:
            if (mediaType == 1) {
                data.setAudioMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
                // Active audio clears the remote-hold flag; active video does not.
                data.setRemoteHold(false);
            } else if (mediaType == 2) {
                data.setVideoMediaStatus(ICallStateObserver.EMediaStatus.ACTIVE);
            }
            break;
        default:
            break;
        }
    }

    public void updateCodecInfo(CallData data, List<Conversation.MediaInfo> mediaInfo) {
        
        StringBuilder sb = new StringBuilder();
        boolean isVideoProcessed = false;
        boolean isAudioProcessed = false;
        boolean isCodecDataUnknown = false;
        
        for (Conversation.MediaInfo mi : mediaInfo) {
            // we filter out the codecs info for media streams we do not want
            // to put in our string...
            if (mi.getMediaDirection() != 1
                    && ((data.getInConference() && mi.getMediaType() == 2)
                            || !data.getRemoteHold() && !data.getOnHold())) {
                continue;
            
            } else if (!isVideoProcessed 
                    && mi.getMediaType() == 2 
                    && !data.getInConference()) {
            
                if (sb.length() > 0) {
                    sb.append(" + ");
                }
                sb.append(mi.getVideoCodec().getPlname());
                data.getAnalyticsData().setVideoCodec(
                        mi.getVideoCodec().getPlname() + "/" + mi.getVideoCodec().getMaxFramerate());
                isVideoProcessed = true;
            } else if (!isAudioProcessed && mi.getMediaType() == 1) {
                
                if (sb.length() > 0) {
                    sb.append(" + ");
                }
                sb.append(getAudioCodecName(mi.getAudioCodec()));
                data.getAnalyticsData().setAudioCodec(
                        mi.getAudioCodec().getPlname() + "/" + mi.getAudioCodec().getPlfreq());
                
                // An audio entry without a codec name stops the scan, and the stored media codec
                // text is left as it was. With an empty list the text becomes "".
                if (mi.getAudioCodec() == null || mi.getAudioCodec().getPlname().isEmpty()) {
                    isCodecDataUnknown = true;
                    break;
                }
                isAudioProcessed = true;
            }
        }
        
        // only update the call data codec info if the audio codec is known
        if (!isCodecDataUnknown) {
            data.setMediaCodec(sb.toString());
        }

    }

    private String getAudioCodecName(Conversation.AudioCodec audioCodec) {
        // Returned for a null codec or an empty payload name.
        String name = "No codec";
        if (audioCodec != null && !audioCodec.getPlname().isEmpty()) {
            String codecName = audioCodec.getPlname();
            int codecFreq = audioCodec.getPlfreq();
            
            if (codecName.equals("PCMU") && codecFreq == 8000) {
                name = "G711u";
            } else if (codecName.equals("PCMA") && codecFreq == 8000) {
                name = "G711a";
            } else if (codecName.equals("SILK")) {
                if (codecFreq == 8000) {
                    name = "SILK-NB";
                } else if (codecFreq == 16000) {
                    name = "SILK-WB";
                } else if (codecFreq == 24000) {
                    name = "SILK-SWB";
                } else {
                    // Unlisted SILK rates fall back to name plus rate, e.g. SILK at 12000 gives
                    // "SILK12000".
                    name = codecName + codecFreq;
                }
            } else if (codecName.equals("G722") && codecFreq == 16000) {
                name = "G722";
            } else if (codecName.equals("iLBC") && codecFreq == 8000) {
                name = "iLBC";
            } else if (codecName.equals("G729") && codecFreq == 8000) {
                name = "G729";
            } else if (codecName.equals("GSM") && codecFreq == 8000) {
                name = "GSM";
            } else if (codecName.equals("AMR-WB") && codecFreq == 16000) {
                name = "AMR-WB";
            } else if (codecName.equalsIgnoreCase("opus") && codecFreq == 48000) {
                name = "Opus";
            } else if (codecName.equals("ILBC") && codecFreq == 8000) {
                name = "iLBC";
            } else if (codecName.equalsIgnoreCase("speex")) {
                if (codecFreq == 8000) {
                    name = "Speex-NB";
                } else if (codecFreq == 16000) {
                    name = "Speex-WB";
                } else {
                    name = codecName + codecFreq;
                }
            } else {
                // Any other name or rate pairing is shown as name followed by rate, e.g. PCMU at
                // 16000 gives "PCMU16000".
                name = codecName + codecFreq;
            }

        }
        
        return name;
    }

}
