/*
 * Keeps, per phone, the recorders this module created, so that events naming a recorder handle can
 * be mapped back to their CpRecording object.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Recording.RecordingApi;

import java.util.ArrayList;
import java.util.List;

public class CpRecordingApi extends ApiModule {

    private final SipPhone phone;
    /**
     * Only recorders made by newRecording are listed, and nothing here removes them.
     */
    private final List<CpRecording> recorders;

    private CpRecordingApi(SipPhone phone) {
        this.recorders = new ArrayList<>();
        this.phone = phone;
    }

    /**
     * Returns the recording API of the given phone, or null if the module is not available.
     */
    public static CpRecordingApi get(final SipPhone phone) {
        return phone.getModule(CpRecordingApi.class, new ModuleBuilder<CpRecordingApi>() {
            @Override
            public CpRecordingApi build() {
                com.rendator.sdk.pb.Message.Api api = new com.rendator.sdk.pb.Message.Api();
                api.recording = new RecordingApi();
                api.recording.phoneHandle = phone.handle();

                if (isModuleAvailable(api)) {
                    return new CpRecordingApi(phone);
                }

                return null;
            }
        });
    }

    public CpRecording getRecording(int handle) {
        // Scans the list and returns the first recorder with a matching handle, or null when none
        // was created through this API.
        for (CpRecording recording : recorders) {
            if (recording.handle() == handle) {
                return recording;
            }
        }

        return null;
    }

    public CpRecording newRecording(String filePath) {
        // Constructing the recording sends the create request, so the recorder exists on the SDK
        // side before it is listed.
        CpRecording recording = new CpRecording(phone, filePath);
        recorders.add(recording);

        return recording;
    }
}
