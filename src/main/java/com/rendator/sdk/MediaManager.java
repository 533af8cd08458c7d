/*
 * Drives the native media stack for one SipPhone. The stack is initialized once, either explicitly
 * through initializeMediaStack or by ensureInitialized with default settings. The settings passed
 * that first time are kept and returned by getSettings. Every other setter builds a MediaApi
 * message with one field filled and passes it to send, which stamps the phone handle, forwards it
 * to SipSdk.send and discards the result. get creates an instance only when
 * ApiModule.isModuleAvailable accepts a probe message.
 */
package com.rendator.sdk;

import com.rendator.sdk.pb.Media;
import com.rendator.sdk.pb.Message;

public class MediaManager extends ApiModule {
    private SipPhone phone;
    /**
     * Holds the settings from the first initialization; null means the stack has not been
     * initialized, which both initializeMediaStack and ensureInitialized test.
     */
    private Media.MediaStackSettings settings;

    public static MediaManager get(final SipPhone phone) {
        return phone.getModule(MediaManager.class, new ModuleBuilder<MediaManager>() {
            @Override
            public MediaManager build() {
                Message.Api api = new Message.Api();
                api.media = new com.rendator.sdk.pb.nano.Media.MediaApi();
                api.media.phoneHandle = phone.handle();
                if (ApiModule.isModuleAvailable(api)) {
                    return new MediaManager(phone);
                } else {
                    return null;
                }
            }
        });
    }

    private MediaManager(SipPhone phone) {
        this.phone = phone;
    }

    @Override
    protected SipPhone getPhone() {
        return phone;
    }

    private Message.Result send(com.rendator.sdk.pb.nano.Media.MediaApi media) {
        // The phone handle is stamped before the message is wrapped, so callers never set it.
        media.phoneHandle = phone.handle();
        Message.Api api = new Message.Api();
        api.media = media;

        return SipSdk.send(api);
    }

    public Media.MediaStackSettings getSettings() {
        return settings;
    }

    void ensureInitialized() {
        // Initializes only when nothing has been done yet, so calling it after an explicit
        // initializeMediaStack does nothing instead of throwing.
        if (settings == null) {
            initializeMediaStack(new Media.MediaStackSettings());
        }
    }

    public void initializeMediaStack( Media.MediaStackSettings settings ) {
        if (this.settings != null) {
            throw new IllegalStateException("Media stack already initialized. Multiple initialization is not supported");
        }

        // Stored before the message is sent, so any later call is refused even if this send does
        // not succeed.
        this.settings = settings;

        com.rendator.sdk.pb.nano.Media.MediaApi message = new com.rendator.sdk.pb.nano.Media.MediaApi();
        message.initializeMediaStack = new com.rendator.sdk.pb.nano.Media.MediaApi.InitializeMediaStack();
        // The settings pass to the native side in nano form, produced by getNano.
        message.initializeMediaStack.settings = settings.getNano();

        send(message);
    }

    public void updateMediaSettings( Media.MediaStackSettings settings ) {
        com.rendator.sdk.pb.nano.Media.MediaApi message = new com.rendator.sdk.pb.nano.Media.MediaApi();
        message.updateMediaSettings = new com.rendator.sdk.pb.nano.Media.MediaApi.UpdateMediaSettings();
        // Only sends the new settings; the stored field keeps the initial object, so getSettings
        // still returns that.
        message.updateMediaSettings.settings = settings.getNano();

        send(message);
    }

    public  void setRtpKeepAliveIntervalSeconds( int rtpKeepAliveIntervalSeconds ) {
        com.rendator.sdk.pb.nano.Media.MediaApi message = new com.rendator.sdk.pb.nano.Media.MediaApi();
        message.setRtpKeepAliveIntervalSeconds = new com.rendator.sdk.pb.nano.Media.MediaApi.SetRtpKeepAliveIntervalSeconds();
        message.setRtpKeepAliveIntervalSeconds.rtpKeepAliveIntervalSeconds =  rtpKeepAliveIntervalSeconds;

        // The interval is passed as given, with no range check on zero or negative values.
        send(message);
    }

    public  void setMoHEnabled( boolean enabled ) {
        com.rendator.sdk.pb.nano.Media.MediaApi message = new com.rendator.sdk.pb.nano.Media.MediaApi();
        message.setMoHEnabled = new com.rendator.sdk.pb.nano.Media.MediaApi.SetMoHEnabled();
        message.setMoHEnabled.enabled =  enabled;

        send(message);
    }

    public  void setDevicePerformanceProfile( int profile ) {
        com.rendator.sdk.pb.nano.Media.MediaApi message = new com.rendator.sdk.pb.nano.Media.MediaApi();
        message.setDevicePerformanceProfile = new com.rendator.sdk.pb.nano.Media.MediaApi.SetDevicePerformanceProfile();
        message.setDevicePerformanceProfile.profile =  profile;

        send(message);
    }

	public void setRtcpXrStatisticsSummaryReportsEnabled( boolean enabled ) 
		{
		com.rendator.sdk.pb.nano.Media.MediaApi message = new com.rendator.sdk.pb.nano.Media.MediaApi();
		message.setRtcpXrStatisticsSummaryReportsEnabled = new com.rendator.sdk.pb.nano.Media.MediaApi.SetRtcpXrStatisticsSummaryReportsEnabled();
    message.setRtcpXrStatisticsSummaryReportsEnabled.enabled =  enabled;

    send(message);
		}
							
	public void setRtcpXrVoIPMetricsReportsEnabled( boolean enabled ) 
		{
		com.rendator.sdk.pb.nano.Media.MediaApi message = new com.rendator.sdk.pb.nano.Media.MediaApi();
		message.setRtcpXrVoIPMetricsReportsEnabled = new com.rendator.sdk.pb.nano.Media.MediaApi.SetRtcpXrVoIPMetricsReportsEnabled();
    message.setRtcpXrVoIPMetricsReportsEnabled.enabled =  enabled;

    send(message);
		}
							
}
