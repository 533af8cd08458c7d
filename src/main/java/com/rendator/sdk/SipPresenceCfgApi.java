package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Sippresencecfg;

/**
 * The sip presence config module Class provides
the interface to configure some of the features of the Presence module.
 * 
 */
public class SipPresenceCfgApi extends ApiModule {
	/**
	 * Values sent as the model to setSipPresenceModel and returned by getSipPresenceModel.
	 */
	public final static int EDEFAULT_PRESENCE_MODEL = 0;
	public final static int EGENBAND_PRESENCE_MODEL = 1;
	
	private final SipPhone phone;

    public static SipPresenceCfgApi get(final SipPhone phone) {
        return phone.getModule(SipPresenceCfgApi.class,
        		new ModuleBuilder<SipPresenceCfgApi>() {
		            @Override
		            public SipPresenceCfgApi build() {
				        Message.Api presenceApi = new Message.Api();
				        presenceApi.sipPresenceCfg = new com.rendator.sdk.pb.nano.Sippresencecfg.SipPresenceConfigurationApi();
				        presenceApi.sipPresenceCfg.phoneHandle = phone.handle();
				        if (ApiModule.isModuleAvailable(presenceApi)) {
				            return new SipPresenceCfgApi(phone);
				        }
						// else module not available
				        return null;
				    }});
    }
    

    private SipPresenceCfgApi(SipPhone phone) {

        this.phone = phone;
    }

    private Message.Result send(Sippresencecfg.SipPresenceConfigurationApi pb) {
        Message.Api api = new Message.Api();
        api.sipPresenceCfg = pb;
        api.sipPresenceCfg.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }
    
	
	/**
	 * Sets the presence model
	 * 
	 * @param model The model to use for subsequent messages
	 */
	public void setSipPresenceModel(int model) {
		Sippresencecfg.SipPresenceConfigurationApi pb = new Sippresencecfg.SipPresenceConfigurationApi();
		pb.setSipPresenceModel = new Sippresencecfg.SipPresenceConfigurationApi.SetSipPresenceModel();
		pb.setSipPresenceModel.model = model;
		send(pb);
	}
    
    /**
     * Gets the current presence model
     * @return The current model
     */
    public int getSipPresenceModel() {
        Sippresencecfg.SipPresenceConfigurationApi pb = new Sippresencecfg.SipPresenceConfigurationApi();
        pb.getSipPresenceModel = new Sippresencecfg.SipPresenceConfigurationApi.GetSipPresenceModel();
        // The model is returned through the result's handle field.
        return send(pb).handle;
    }

}
