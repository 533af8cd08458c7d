/*
 * Identifies the handset once, in the constructor, by matching Build.MANUFACTURER and Build.MODEL
 * against fixed lists and storing the results as enum values that the getters return. The
 * manufacturer match ignores case. The model match runs a fixed chain of substring, prefix and
 * exact checks, and the first branch that matches wins. Values that match nothing become Unknown
 * and are logged as a warning. A set of models built at the end of the constructor drives
 * isDeviceIdBuggy, while the firmware, API level and verbose model getters read Build fresh on
 * each call.
 */
package com.lanvino.common.util.device;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Device {
    private final static String TAG = "Device";

    /**
     * Manufacturers the constructor can recognise; Unknown stands for any other Build.MANUFACTURER
     * value.
     */
    public static enum EManufacturer {
        Acer, Alcatel, Amazon, Asus, HTC, LGE, Motorola, Samsung, Sony, Widefly, ZTE, Xiaomi, ZebraTechnologies, Unknown
    }

    /**
     * Models the constructor can assign. ModelsNeedSpeakerToggle is shared by several model
     * families that match one branch, so it names a group rather than one device; Unknown covers
     * anything unmatched.
     */
    public static enum EModel {
        AcerA501,
        AlcatelA450TL,
        AsusTransformer,
        Dmp5000,
        GoogleNexus4,
        GoogleNexus5,
        GoogleNexus7,
        GoogleNexus7_2013,
        GoogleNexusOne,
        GooglePixelXL,
        GooglePixel2,
        HtcOne,
        KindleFire1stGen,
        KindleFire2ndGen,
        KindleFireHD7_2ndGen,
        KindleFireHD7_3rdGen,
        KindleFireHD89_2ndGen,
        KindleFireHDX7_3rdGen, // Kindle Fire (HD) model #KFTHWI/KFTHWA
        KindleFireHDX89_3rdGen, // Kindle Fire (HD) model #KFAPWI/KFAPWA
        Mc40n0,
        Mi5,
        ModelsNeedSpeakerToggle,
        MotorolaMilestone,
        Note3,
        SamsungGalaxyNote8,
        SamsungGalaxyS1,
        SamsungGalaxyS2,
        SamsungGalaxyS3,
        SamsungGalaxyS4,
        SamsungGalaxyTab4_80,
        SamsungP3100,
        SamsungP5110,
        SamsungP7500,
        SamsungP7510,
        SonyXperiaLT30P,
        WideflyWF360,
        Xoom2,
        SamsungS8Plus,
        SamsungS9Plus,
        Unknown
    }

    /**
     * Models for which isDeviceIdBuggy returns true; filled once, after mModel has been set.
     */
    private Set<EModel> mDeviceIdBuggyModels;
    private EManufacturer mManufacturer;
    private EModel mModel;
    /**
     * Created eagerly and handed out by getScreen; it carries no device data.
     */
    private Screen mScreen = new Screen();

    public Device(Context context) {
        // String.valueOf turns a null Build.MANUFACTURER into the text "null", so the comparisons
        // below cannot throw and that case ends up as Unknown.
        String manufacturer = String.valueOf(Build.MANUFACTURER);
        if (manufacturer.equalsIgnoreCase("Acer")) {
            mManufacturer = EManufacturer.Acer;
        } else if (manufacturer.equalsIgnoreCase("Amazon")) {
            mManufacturer = EManufacturer.Amazon;
        } else if (manufacturer.equalsIgnoreCase("Asus")) {
            mManufacturer = EManufacturer.Asus;
        } else if (manufacturer.equalsIgnoreCase("HTC")) {
            mManufacturer = EManufacturer.HTC;
        } else if (manufacturer.equalsIgnoreCase("LGE")) {
            mManufacturer = EManufacturer.LGE;
        } else if (manufacturer.equalsIgnoreCase("Motorola")) {
            mManufacturer = EManufacturer.Motorola;
        } else if (manufacturer.equalsIgnoreCase("Samsung")) {
            mManufacturer = EManufacturer.Samsung;
        } else if (manufacturer.equalsIgnoreCase("Widefly")) {
            mManufacturer = EManufacturer.Widefly;
        } else if (manufacturer.equalsIgnoreCase("zte")) {
            mManufacturer = EManufacturer.ZTE;
        } else if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            mManufacturer = EManufacturer.Xiaomi;
        } else if (manufacturer.equalsIgnoreCase("Zebra Technologies")) {
            mManufacturer = EManufacturer.ZebraTechnologies;
        } else if (manufacturer.equalsIgnoreCase("Alcatel")) {
            mManufacturer = EManufacturer.Alcatel;
        } else {
            mManufacturer = EManufacturer.Unknown;
            Log.w(TAG, manufacturer + ": add me to the manufacturers list");
        }

        // Lowercased with Locale.ROOT so the result does not depend on the device's default
        // locale; every literal used with contains or startsWith below must therefore be
        // lowercase, while the equalsIgnoreCase branches accept any case.
        String model = String.valueOf(Build.MODEL).toLowerCase(Locale.ROOT);
        // Branch order matters: contains and startsWith checks are broad, so an earlier pattern
        // hides any later branch that the same model would also satisfy.
        if (model.contains("milestone")) {
            mModel = EModel.MotorolaMilestone;
        } else if (model.contains("transformer")) {
            mModel = EModel.AsusTransformer;
        } else if (model.contains("nexus 4")) {
            mModel = EModel.GoogleNexus4;
        } else if (model.contains("nexus 5")) {
            mModel = EModel.GoogleNexus5;
        } else if (model.contains("nexus 7")) {
            // Both Nexus 7 generations report a model containing "nexus 7", so the screen size
            // decides between them.
            Point screenSize = AndroidUtils.Screen.getScreenSize(context);
            int maxSize = Math.max(screenSize.x, screenSize.y); //define size immune to orientation
            // Example: a 1920x1200 screen gives maxSize 1920, which is at least 1824 and selects
            // GoogleNexus7_2013; a 1280x800 screen gives 1280 and selects GoogleNexus7.
            if (maxSize >= 1824) {
                mModel = EModel.GoogleNexus7_2013;
            } else {
                mModel = EModel.GoogleNexus7; //otherwise assume that size is less
            }
        } else if (model.contains("razr") || model.startsWith("xt907") || model.startsWith("vertu ti") || model.startsWith("xt925")) {
            mModel = EModel.ModelsNeedSpeakerToggle;
        } else if (model.contains("gt-p7500")) {
            mModel = EModel.SamsungP7500;
        } else if (model.contains("gt-p7510")) {
            mModel = EModel.SamsungP7510;
        } else if (model.contains("gt-p5110")) {
            mModel = EModel.SamsungP5110;
        } else if (model.contains("gt-p3100")) {
            mModel = EModel.SamsungP3100;
        } else if (model.contains("a501")) {
            mModel = EModel.AcerA501;
        } else if (model.contains("lt30p")) {
            mModel = EModel.SonyXperiaLT30P;
        } else if (model.contains("dmp5000")) {
            mModel = EModel.Dmp5000;
        } else if (model.equalsIgnoreCase("htc one")) {
            mModel = EModel.HtcOne;
        } else if (model.contains("sm-n9005")) {
            mModel = EModel.Note3;
        } else if (model.startsWith("gt-i9300") ||
                model.startsWith("gt-i9305") ||
                model.startsWith("gt-i9308") ||
                model.startsWith("sch-i535") ||
                model.startsWith("sch-i939") ||
                model.startsWith("sch-j021") ||
                model.startsWith("sch-r530") ||
                model.startsWith("sgh-i747") ||
                model.startsWith("sgh-n035") ||
                model.startsWith("sgh-n064") ||
                model.startsWith("sgh-t999") ||
                model.startsWith("shv-e210") ||
                model.startsWith("sph-l710")) {
            mModel = EModel.SamsungGalaxyS3;
        } else if (model.startsWith("gt-i9500") ||
                model.startsWith("gt-i9502") ||
                model.startsWith("gt-i9505") ||
                model.startsWith("gt-i9506") ||
                model.startsWith("gt-i9508") ||
                model.startsWith("sch-i545") ||
                model.startsWith("sch-i959") ||
                model.startsWith("sch-r970") ||
                model.startsWith("sgh-i337") ||
                model.startsWith("sgh-m919") ||
                model.startsWith("sgh-n045") ||
                model.startsWith("shv-e300") ||
                model.startsWith("sph-l720")) {
            mModel = EModel.SamsungGalaxyS4;
        } else if (model.startsWith("gt-i9000")) {
            mModel = EModel.SamsungGalaxyS1;
        } else if (model.startsWith("gt-i9100")) {
            mModel = EModel.SamsungGalaxyS2;
        } else if (model.startsWith("sgh-i467") || model.startsWith("gt-n51")) {
            mModel = EModel.SamsungGalaxyNote8;
        } else if (model.equalsIgnoreCase("kfapwi") || model.equalsIgnoreCase("kfapwa")) {
            mModel = EModel.KindleFireHDX89_3rdGen;
        } else if (model.equalsIgnoreCase("KFOT")) {
            mModel = EModel.KindleFire2ndGen;
        } else if (model.equalsIgnoreCase("Kindle Fire")) {
            mModel = EModel.KindleFire1stGen;
        } else if (model.equalsIgnoreCase("kfthwi") || model.equalsIgnoreCase("kfthwa")) {
            mModel = EModel.KindleFireHDX7_3rdGen;
        } else if (model.equalsIgnoreCase("kfsowi")) {
            mModel = EModel.KindleFireHD7_3rdGen;
        } else if (model.equalsIgnoreCase("kfjwa") || model.equalsIgnoreCase("kfjwi")) {
            mModel = EModel.KindleFireHD89_2ndGen;
        } else if (model.equalsIgnoreCase("kftt")) {
            mModel = EModel.KindleFireHD7_2ndGen;
        } else if (model.equalsIgnoreCase("xoom 2")) {
            mModel = EModel.Xoom2;
        } else if (model.equalsIgnoreCase("nexus one")) {
            mModel = EModel.GoogleNexusOne;
        } else if (model.equalsIgnoreCase("Pixel XL")) {
            mModel = EModel.GooglePixelXL;
        } else if (model.equalsIgnoreCase("Pixel 2")) {
            mModel = EModel.GooglePixel2;
        } else if (model.startsWith("sm-t330")) {
            mModel = EModel.SamsungGalaxyTab4_80;
        } else if (model.equalsIgnoreCase("WF360")) {
            mModel = EModel.WideflyWF360;
        } else if (model.equalsIgnoreCase("mi 5")) {
            mModel = EModel.Mi5;
        } else if (model.equalsIgnoreCase("mc40n0")) {
            mModel = EModel.Mc40n0;
        } else if (model.equalsIgnoreCase("A450TL")) {
            mModel = EModel.AlcatelA450TL;
        } else if (model.equalsIgnoreCase("SM-G955W")) {
            mModel = EModel.SamsungS8Plus;
        } else if (model.equalsIgnoreCase("SM-G965W")) {
            mModel = EModel.SamsungS9Plus;
        } else {
            mModel = EModel.Unknown;
            Log.w(TAG, model + ": add me to the model list");
        }

        // Only WideflyWF360 is added, so isDeviceIdBuggy is true for that model alone.
        mDeviceIdBuggyModels = new HashSet<>();
        mDeviceIdBuggyModels.add(EModel.WideflyWF360);
    }

    public EManufacturer getManufacturer() {
        return mManufacturer;
    }

    public EModel getModel() {
        return mModel;
    }

    public Screen getScreen() {
        return mScreen;
    }

    /**
     * Tests whether the detected model is in the set; Unknown is never added, so unrecognised
     * devices return false.
     */
    public boolean isDeviceIdBuggy() {
        return mDeviceIdBuggyModels.contains(mModel);
    }

    public String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Uses the raw Build values, not the lowercased copy, in the form "MODEL [MANUFACTURER]".
     */
    public String getDeviceModelVerbose() {
        return Build.MODEL + " [" + Build.MANUFACTURER + "]";
    }
}
