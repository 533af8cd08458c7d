/*
 * Exposes LDAP client commands for one phone as a per-phone module. get asks the phone for its
 * module and supplies a builder that probes whether the module is available and yields null when
 * it is not. Each command fills one field of a fresh Ldap.LdapApi, and send stamps the phone
 * handle on it before calling SipSdk.send. Handlers are kept in a set and handed out only as
 * copies.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipLdapHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Ldap;

import java.util.Collection;
import java.util.HashSet;

public class SipLdapApi extends ApiModule {

    /**
     * Gets or creates a new SipLdapApi for the given phone.
     * @param phone {@link SipPhone}
     * @return Api for this SipPhone
     */
    public static SipLdapApi get(final SipPhone phone) {
        return phone.getModule(SipLdapApi.class, new ApiModule.ModuleBuilder<SipLdapApi>() {
            @Override
            public SipLdapApi build() {
                Log.w("LDAP", "SipLdapApi build " );
                Message.Api api = new Message.Api();
                api.ldap = new Ldap.LdapApi();
                api.ldap.phoneHandle = phone.handle();
                // The probe request sets only the phone handle and no command field. A false
                // result makes build return null instead of a module.
                if (ApiModule.isModuleAvailable(api)) {
                    Log.w("LDAP", "SipLdapApi module available " );
                    return new SipLdapApi(phone);
                }
                return null;
            }
        });
    }

    /**
     * Because this is a HashSet, adding the same handler twice keeps one entry, judged by the
     * handler's equals and hashCode.
     */
    private final Collection<SipLdapHandler> handlers = new HashSet<SipLdapHandler>();
    private final SipPhone phone;

    private SipLdapApi(SipPhone phone) {
        this.phone = phone;
    }

	protected SipPhone getPhone() {
		return phone;
	}

	private Message.Result send(Ldap.LdapApi ldap) {
        Message.Api api = new Message.Api();
        api.ldap = ldap;
        api.ldap.phoneHandle = phone.handle();
        return SipSdk.send(api);
    }

    /**
     * Returns the handlers for the SipLdapApi
     * @return HashSet of {@link SipLdapHandler}
     */
    public HashSet<SipLdapHandler> getHandlers() {
        // Returns a new set, so callers iterating it are unaffected by handlers added or removed
        // in the meantime.
        return new HashSet<SipLdapHandler>(handlers);
    }

    /**
     * Adds a {@link SipLdapHandler} to the SipLdapApi
     * @param handler {@link SipLdapHandler} to add
     * @return {@link HandlerRegistration} for the new handler
     */
    public HandlerRegistration addHandler(final SipLdapHandler handler) {
        handlers.add(handler);
        // The registration captures this api and the handler, so calling removeHandler on it
        // removes exactly that handler.
        return new HandlerRegistration() {
            @Override
            public void removeHandler() {
                SipLdapApi.this.removeHandler(handler);
            }
        };
    }

    /**
     * Removes a {@link SipLdapHandler} from the SipLdapApi
     * @param handler {@link SipLdapHandler} to remove
     */
    public void removeHandler(SipLdapHandler handler) {
        handlers.remove(handler);
    }

    public int CreateClient(){
    	Log.w("LDAP", "SipLdapApi CreateClient " );
    	Ldap.LdapApi api = new Ldap.LdapApi();
        api.createClient = new Ldap.LdapApi.CreateClient();
        // The result's handle field is the new client's handle, which ApplySettings, Connect,
        // SetDataMap, Search and Disconnect take as their first argument.
        return send(api).handle;
    }

    public void ApplySettings(int ldapClientHandle, com.rendator.sdk.pb.Ldap.LdapClientSettings settings) {
    	Ldap.LdapApi api = new Ldap.LdapApi();
    	api.applySettings = new Ldap.LdapApi.ApplySettings();
    	api.applySettings.ldapClientHandle = ldapClientHandle;
    	// getNano converts the settings wrapper into the nano message that the request field
    	// holds.
    	api.applySettings.settings = settings.getNano();
    	send(api);
    }

    public void Connect(int ldapClientHandle) {
    	Ldap.LdapApi api = new Ldap.LdapApi();
    	api.connect = new Ldap.LdapApi.Connect();
    	api.connect.ldapClientHandle = ldapClientHandle;
    	send(api);
    }

    public void Disconnect(int ldapClientHandle) {
    	Ldap.LdapApi api = new Ldap.LdapApi();
    	api.disconnect = new Ldap.LdapApi.Disconnect();
    	api.disconnect.ldapClientHandle = ldapClientHandle;
    	send(api);
    }

    public void SetDataMap(int ldapClientHandle, com.rendator.sdk.pb.Ldap.LdapDataMap ldapDataMap){
        Ldap.LdapApi api = new Ldap.LdapApi();
        api.setDataMap = new Ldap.LdapApi.SetDataMap();
        api.setDataMap.ldapClientHandle = ldapClientHandle;
        api.setDataMap.ldapDataMap = ldapDataMap.getNano();
        send(api);
    }

    public void Search(int ldapClientHandle, String searchPattern, String rootDN, com.rendator.sdk.pb.Ldap.LdapSearchScope scopeSetting, int timeout,
    		int maxsize, boolean opErrIgnore){
    	Ldap.LdapApi api = new Ldap.LdapApi();
        api.search = new Ldap.LdapApi.Search();
        api.search.ldapClientHandle = ldapClientHandle;
        api.search.searchPattern = searchPattern;
        api.search.rootDn = rootDN;
        // The scope enum is sent as its integer value, so a null scope throws NullPointerException
        // here.
        api.search.scopeSetting = scopeSetting.getValue();
        api.search.timeout = timeout;
        api.search.maxsize = maxsize;
        api.search.opErrIgnore = opErrIgnore;
        // Like the other void commands here, the result of send is dropped, so the caller gets no
        // success flag or handle back.
        send(api);
    }
}
