/*
 * Ties each codec to its media type and to the settings that enable it on cellular and on Wi-Fi.
 * The static helpers go the other way: given a setting they find its codec by a linear scan of
 * values() and answer whether that setting belongs to an audio or video codec, or to cellular or
 * Wi-Fi. A setting that enables no codec gives null or false.
 */
package com.lanvino.common.controller.settings.branding;

import com.lanvino.common.controller.settings.ESetting;

/**
 * Codecs the application configures, each with the settings that enable it on cellular data and on
 * Wi-Fi. Video codecs use one setting for both networks.
 */
public enum ECodecType {
    G711u(EMediaType.Audio, ESetting.G711uCell, ESetting.G711uWifi),
    G711a(EMediaType.Audio, ESetting.G711aCell, ESetting.G711aWifi),
    GSM(EMediaType.Audio, ESetting.GSMCell, ESetting.GSMWifi),
    ILBC(EMediaType.Audio, ESetting.ILBCCell, ESetting.ILBCWifi),
    G729(EMediaType.Audio, ESetting.G729Cell, ESetting.G729Wifi),
    G722(EMediaType.Audio, ESetting.G722Cell, ESetting.G722Wifi),
    SILKNB(EMediaType.Audio, ESetting.SILKNBCell, ESetting.SILKNBWifi),
    SILKWB(EMediaType.Audio, ESetting.SILKWBCell, ESetting.SILKWBWifi),
    SILKHD(EMediaType.Audio, ESetting.SILKHDCell, ESetting.SILKHDWifi),
    AMRWB(EMediaType.Audio, ESetting.AMRWBCell, ESetting.AMRWBWifi),
    OPUSFB(EMediaType.Audio, ESetting.OPUSFBCell, ESetting.OPUSFBWifi),
    SPEEXNB(EMediaType.Audio, ESetting.SPEEXNBCell, ESetting.SPEEXNBWifi),
    SPEEXWB(EMediaType.Audio, ESetting.SPEEXWBCell, ESetting.SPEEXWBWifi),
    /**
     * Video codecs pass the same setting twice, so isCell(ESetting.H264) and isWifi(ESetting.H264)
     * are both true.
     */
    H264(EMediaType.Video, ESetting.H264, ESetting.H264),
    VP8(EMediaType.Video, ESetting.VP8, ESetting.VP8);

    private final EMediaType mMediaType;
    private final ESetting mCellSetting;
    private final ESetting mWifiSetting;

    ECodecType(EMediaType mediaType, ESetting cellSetting, ESetting wifiSetting) {
        mMediaType = mediaType;
        mCellSetting = cellSetting;
        mWifiSetting = wifiSetting;
    }

    public EMediaType getMediaType() {
        return mMediaType;
    }

    public ESetting getCellSetting() {
        return mCellSetting;
    }

    public ESetting getWifiSetting() {
        return mWifiSetting;
    }

    /**
     * Returns the codec enabled by the given setting, or null if the setting enables no codec.
     */
    public static ECodecType getCodecType(ESetting setting) {
        // Returns the first codec using the setting; each setting is listed under one codec only,
        // so the first match is the only one.
        for (ECodecType codec : values()) {
            if (codec.mCellSetting == setting || codec.mWifiSetting == setting) {
                return codec;
            }
        }
        return null;
    }

    public static boolean isAudio(ESetting setting) {
        ECodecType codec = getCodecType(setting);
        return codec != null && codec.mMediaType == EMediaType.Audio;
    }

    public static boolean isVideo(ESetting setting) {
        ECodecType codec = getCodecType(setting);
        return codec != null && codec.mMediaType == EMediaType.Video;
    }

    public static boolean isCell(ESetting setting) {
        ECodecType codec = getCodecType(setting);
        // Example: isCell(ESetting.G722Wifi) finds G722, whose cell setting is G722Cell, so it
        // returns false; isWifi for the same setting returns true.
        return codec != null && codec.mCellSetting == setting;
    }

    public static boolean isWifi(ESetting setting) {
        ECodecType codec = getCodecType(setting);
        return codec != null && codec.mWifiSetting == setting;
    }
}
