/*
 * A per-phone module that builds GenbandSopiApi requests and sends them through SipSdk. The
 * requests cover client creation, address book entries and groups, global directory search,
 * authorized, banned and polite-blocked user lists, subscription and client destruction. get hands
 * phone.getModule a builder that first probes availability with a request carrying only the phone
 * handle. Each public request method fills one sub-message of a fresh GenbandSopiApi. The private
 * send then adds the phone handle, and the method returns the handle field of the resulting
 * Message.Result. Handlers are kept in a set for use by event delivery.
 */
package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipGenbandSopiHandler;
import com.rendator.sdk.pb.Genbandsopi.AddressBookEntry;
import com.rendator.sdk.pb.Genbandsopi.GenbandSopiClientSettings;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Genbandsopi.GenbandSopiApi;

import java.util.Collection;
import java.util.HashSet;

public class SipGenbandSopiApi extends ApiModule {
	/**
	 * A HashSet keeps one entry per handler, so adding the same handler twice still needs only one
	 * removal.
	 */
	private final Collection<SipGenbandSopiHandler> handlers = new HashSet<SipGenbandSopiHandler>();
	private GenbandSopiClientSettings settings;
	private final SipPhone phone;

	private SipGenbandSopiApi(SipPhone phone) {
		this.phone = phone;
	}

	public static SipGenbandSopiApi get(final SipPhone phone) {
		// The builder is passed to getModule together with the class key. How instances are stored
		// or reused is decided by getModule, not here.
		return phone.getModule(SipGenbandSopiApi.class, new ApiModule.ModuleBuilder<SipGenbandSopiApi>() {
			@Override
			public SipGenbandSopiApi build() {
				Message.Api api = new Message.Api();
				api.genbandSopi = new GenbandSopiApi();
				api.genbandSopi.phoneHandle = phone.handle();
				// When the probe reports the module unavailable, the builder returns null instead
				// of creating an instance.
				if (ApiModule.isModuleAvailable(api))
					return new SipGenbandSopiApi(phone);
				return null;
			}
		});
	}

	protected SipPhone getPhone() {
		return phone;
	}

	private Message.Result send(GenbandSopiApi genbandSopiApi) {
		Message.Api api = new Message.Api();
		api.genbandSopi = genbandSopiApi;
		// The phone handle is set here on every request, so the public methods never set it
		// themselves.
		api.genbandSopi.phoneHandle = phone.handle();
		return SipSdk.send(api);
	}

	public GenbandSopiClientSettings getSettings() {
		return settings;
	}

	public HashSet<SipGenbandSopiHandler> getHandlers() {
		// Returns a copy, so a caller can iterate it while handlers are added or removed without
		// touching the internal set.
		return new HashSet<SipGenbandSopiHandler>(handlers);
	}

	public HandlerRegistration addHandler(final SipGenbandSopiHandler handler) {
		handlers.add(handler);
		// The returned registration removes exactly this handler. Calling it after the handler is
		// already gone leaves the set unchanged.
		return new HandlerRegistration() {
			public void removeHandler() {
				SipGenbandSopiApi.this.removeHandler(handler);
			}
		};
	}

	public void removeHandler(SipGenbandSopiHandler handler) {
		handlers.remove(handler);
	}

	public int createClient(GenbandSopiClientSettings settings) {
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.createClient = new GenbandSopiApi.CreateClient();
		// The settings are converted with getNano. Passing null settings throws
		// NullPointerException at this call.
		genbandSopiApi.createClient.settings = settings.getNano();
		// Returns the result's handle. The other request methods take a genbandSopiClientHandle to
		// name the client they act on.
		return send(genbandSopiApi).handle;
	}

	public int requestAddressBook(int genbandSopiClientHandle) {
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.requestAddressBook = new GenbandSopiApi.RequestAddressBook();
		genbandSopiApi.requestAddressBook.genbandSopiClientHandle = genbandSopiClientHandle;
		// Only the request's result handle is returned here, not any address book data.
		return send(genbandSopiApi).handle;
	}

	public int addAddressBookEntry(int genbandSopiClientHandle, AddressBookEntry addressBookEntry) {
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.addAddressBookEntry = new GenbandSopiApi.AddAddressBookEntry();
		genbandSopiApi.addAddressBookEntry.genbandSopiClientHandle = genbandSopiClientHandle;
		// The entry is converted with getNano, so a null entry throws NullPointerException before
		// anything is sent.
		genbandSopiApi.addAddressBookEntry.addressBookEntry = addressBookEntry.getNano();
		return send(genbandSopiApi).handle;
	}

	public int updateAddressBookEntry(int genbandSopiClientHandle, String entryId, AddressBookEntry addressBookEntry) {
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.updateAddressBookEntry = new GenbandSopiApi.UpdateAddressBookEntry();
		genbandSopiApi.updateAddressBookEntry.genbandSopiClientHandle = genbandSopiClientHandle;
		genbandSopiApi.updateAddressBookEntry.addressBookEntry  = addressBookEntry.getNano();
		// Update identifies the entry by entryId, while deleteAddressBookEntry identifies it by
		// entryName.
		genbandSopiApi.updateAddressBookEntry.entryId = entryId;
		return send(genbandSopiApi).handle;
	}

	public  int deleteAddressBookEntry(int genbandSopiClientHandle,String entryName) {
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.deleteAddressBookEntry = new GenbandSopiApi.DeleteAddressBookEntry();
		genbandSopiApi.deleteAddressBookEntry.genbandSopiClientHandle = genbandSopiClientHandle;
		// Delete takes a name, not the entryId used by update.
		genbandSopiApi.deleteAddressBookEntry.entryName = entryName;
		return  send(genbandSopiApi).handle;
	}

	public  int  getAddressBookGroups(int genbandSopiClientHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.getAddressBookGroups = new GenbandSopiApi.GetAddressBookGroups();
		genbandSopiApi.getAddressBookGroups.genbandSopiClientHandle  = genbandSopiClientHandle;
		// This request carries only the client handle, and the returned value is the result's
		// handle.
		return  send(genbandSopiApi).handle;
	}

	public  int  addAddressBookGroup(int genbandSopiClientHandle,String groupName){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.addAddressBookGroup  = new GenbandSopiApi.AddAddressBookGroup();
		genbandSopiApi.addAddressBookGroup.genbandSopiClientHandle  = genbandSopiClientHandle;
		// The group name is passed unchanged, with no check for null or empty values here.
		genbandSopiApi.addAddressBookGroup.groupName = groupName;
		return  send(genbandSopiApi).handle;
	}
	public  int  updateAddressBookGroup(int genbandSopiClientHandle,String oldGroupName,String newGroupName){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.updateAddressBookGroup  = new GenbandSopiApi.UpdateAddressBookGroup();
		genbandSopiApi.updateAddressBookGroup.genbandSopiClientHandle  = genbandSopiClientHandle;
		genbandSopiApi.updateAddressBookGroup.oldGroupName = oldGroupName;
		// Renaming sends both the old and the new name in one request. No check here compares the
		// two names.
		genbandSopiApi.updateAddressBookGroup.newGroupName = newGroupName;
		return  send(genbandSopiApi).handle;

	}
	public  int  deleteAddressBookGroup(int genbandSopiClientHandle,String groupName){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.deleteAddressBookGroup  = new GenbandSopiApi.DeleteAddressBookGroup();
		genbandSopiApi.deleteAddressBookGroup.genbandSopiClientHandle  = genbandSopiClientHandle;
		// Deletes a group by name in the same way addAddressBookGroup adds one.
		genbandSopiApi.deleteAddressBookGroup.groupName = groupName;
		return  send(genbandSopiApi).handle;
	}
	public  int  searchGlobalDirectory(int genbandSopiClientHandle,String searchQuery,int maxCount){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.searchGlobalDirectory  = new GenbandSopiApi.SearchGlobalDirectory();
		genbandSopiApi.searchGlobalDirectory.genbandSopiClientHandle  = genbandSopiClientHandle;
		genbandSopiApi.searchGlobalDirectory.searchQuery = searchQuery;
		// maxCount and searchQuery are passed unchanged. No range or null check is made here.
		genbandSopiApi.searchGlobalDirectory.maxCount = maxCount;
		return  send(genbandSopiApi).handle;

	}

	public  int  AddAuthorizedUser(int genbandSopiClientHandle,String userName){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.addAuthorizedUser = new GenbandSopiApi.AddAuthorizedUser();
		genbandSopiApi.addAuthorizedUser.genbandSopiClientHandle = genbandSopiClientHandle;
		// The authorized, banned and polite-blocked user lists each follow the same add, remove
		// and get pattern. Add and remove send the client handle and userName, and get sends only
		// the client handle.
		genbandSopiApi.addAuthorizedUser.userName = userName;
		return send(genbandSopiApi).handle;

	}

	public int RemoveAuthorizedUser(int genbandSopiClientHandle,String userName){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.removeAuthorizedUser = new GenbandSopiApi.RemoveAuthorizedUser();
		genbandSopiApi.removeAuthorizedUser.genbandSopiClientHandle = genbandSopiClientHandle;
		// Mirrors AddAuthorizedUser, using the removeAuthorizedUser sub-message.
		genbandSopiApi.removeAuthorizedUser.userName = userName;
		return  send(genbandSopiApi).handle;
	}

	public int GetAuthorizedUsers(int genbandSopiClientHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.getAuthorizedUsers = new GenbandSopiApi.GetAuthorizedUsers();
		genbandSopiApi.getAuthorizedUsers.genbandSopiClientHandle = genbandSopiClientHandle;
		return  send(genbandSopiApi).handle;
	}

	public  int AddBannedUser(int genbandSopiClientHandle,String userName){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.addBannedUser  = new GenbandSopiApi.AddBannedUser();
		genbandSopiApi.addBannedUser.genbandSopiClientHandle = genbandSopiClientHandle;
		// Uses the addBannedUser sub-message, built the same way as the authorized-user requests.
		genbandSopiApi.addBannedUser.userName = userName;
		return  send(genbandSopiApi).handle;
	}

	public int RemoveBannedUser(int genbandSopiClientHandle,String userName){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.removeBannedUser = new GenbandSopiApi.RemoveBannedUser();
		genbandSopiApi.removeBannedUser.genbandSopiClientHandle = genbandSopiClientHandle;
		genbandSopiApi.removeBannedUser.userName = userName;
		return send(genbandSopiApi).handle;
	}

	public int GetBannedUsers(int genbandSopiClientHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.getBannedUsers = new GenbandSopiApi.GetBannedUsers();
		genbandSopiApi.getBannedUsers.genbandSopiClientHandle = genbandSopiClientHandle;
		return  send(genbandSopiApi).handle;
	}

	public int AddPoliteBlockedUser(int genbandSopiClientHandle,String userName ){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.addPoliteBlockedUser = new GenbandSopiApi.AddPoliteBlockedUser();
		genbandSopiApi.addPoliteBlockedUser.genbandSopiClientHandle = genbandSopiClientHandle;
		// Uses the addPoliteBlockedUser sub-message, with the same fields as the other list
		// additions.
		genbandSopiApi.addPoliteBlockedUser.userName = userName;
		return  send(genbandSopiApi).handle;
	}

	public int RemovePoliteBlockedUser(int genbandSopiClientHandle,String userName ){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.removePoliteBlockedUser = new GenbandSopiApi.RemovePoliteBlockedUser();
		genbandSopiApi.removePoliteBlockedUser.genbandSopiClientHandle = genbandSopiClientHandle;
		genbandSopiApi.removePoliteBlockedUser.userName = userName;
		return  send(genbandSopiApi).handle;
	}

	public int GetPoliteBlockedUsers(int genbandSopiClientHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.getPoliteBlockedUsers = new GenbandSopiApi.GetPoliteBlockedUsers();
		genbandSopiApi.getPoliteBlockedUsers.genbandSopiClientHandle = genbandSopiClientHandle;
		return  send(genbandSopiApi).handle;
	}

	public  int setSubscriptionHandler(int accountHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.setSubscriptionHandler = new GenbandSopiApi.SetSubscriptionHandler();
		// Unlike subscribe, this request carries only an account handle and no client handle.
		genbandSopiApi.setSubscriptionHandler.accountHandle  = accountHandle;
		return  send(genbandSopiApi).handle;

	}

	public int subscribe(int genbandSopiClientHandle,int accountHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.subscribe = new GenbandSopiApi.Subscribe();
		genbandSopiApi.subscribe.genbandSopiClientHandle = genbandSopiClientHandle;
		// Subscribe sends both the client handle and the account handle in one request.
		genbandSopiApi.subscribe.accountHandle = accountHandle;
		return  send(genbandSopiApi).handle;
	}

	public int unsubscribe(int genbandSopiClientHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.unsubscribe = new GenbandSopiApi.Unsubscribe();
		// Unsubscribe sends only the client handle.
		genbandSopiApi.unsubscribe.genbandSopiClientHandle = genbandSopiClientHandle;
		return send(genbandSopiApi).handle;
	}

	public int destroy(int genbandSopiClientHandle){
		GenbandSopiApi genbandSopiApi = new GenbandSopiApi();
		genbandSopiApi.destroy = new GenbandSopiApi.Destroy();
		// Destroy sends only the client handle. It leaves this object's handlers and settings
		// field untouched.
		genbandSopiApi.destroy.genbandSopiClientHandle = genbandSopiClientHandle;
		return  send(genbandSopiApi).handle;
	}
}
