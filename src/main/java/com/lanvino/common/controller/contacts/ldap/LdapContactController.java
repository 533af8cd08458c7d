package com.lanvino.common.controller.contacts.ldap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Filter;
import android.widget.Filterable;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.uireusable.dataprovider.IFilterableSimpleDataProvider;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;
import com.rendator.sdk.SipLdapApi;
import com.rendator.sdk.handler.SipLdapHandler;
import com.rendator.sdk.pb.Ldap;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LdapContactController
        extends RCtrlBase<ILdapContactCtrlObserver, ILdapContactCtrlEvents>
        implements ILdapContactCtrlEvents {

    private static final String             LOG_TAG         = "LdapContactController";
    private LdapDataProvider                mDataProvider;
    private boolean                         isDataLoading   = false;

    @NonNull
    private List<LdapContactDataObject>     mDirectorySearchData  = new ArrayList<>();
    private String                          errorMessage    = null;
    private Ldap.LdapErrorType              mCurrentError         = Ldap.LdapErrorType.NoError;

    private SipLdapApi              mLdapApi;
    private int                     mLdapHandle;
    private ISettingsCtrlActions    mSettingsCtrl;
    private NetworkModule mNetworkModule;

    private static boolean  mTestAccountEnabled   = false;

    private int             mTotalFilters       = 0;
    private Ldap.LdapState        mCurrentState       = Ldap.LdapState.Disconnected;
    private String          mCurSearchString    = "";

    private @Nullable Disposable mCheckServerAvailabilityDisposable = null;

    private SipLdapHandler mLdapHandler = new SipLdapHandler.SipLdapHandlerAdapter() {
        @Override
        public void onLdapData(SipLdapApi api, Ldap.onLdapDataEvent e) {
            Log.i(LOG_TAG, "onStateChanged state");
            List<LdapContactDataObject> foundContacts = new ArrayList<>();

            for (final Ldap.LdapDataEntry dataEntry : e.getDataEntry()) {
                Log.i(LOG_TAG, "============ LDAP DATA  =============== ");
                Log.i(LOG_TAG, "onStateChanged: DisplayName = " + dataEntry.getDisplayName());
                Log.i(LOG_TAG, "onStateChanged: FirstName = " + dataEntry.getFirstName());
                Log.i(LOG_TAG, "onStateChanged: LastName = " + dataEntry.getLastName());
                Log.i(LOG_TAG, "onStateChanged: Softphone = " + dataEntry.getSoftphone());
                Log.i(LOG_TAG, "onStateChanged: JobTitle = " + dataEntry.getJobTitle());
                Log.i(LOG_TAG, "onStateChanged: Department = " + dataEntry.getDepartment());
                Log.i(LOG_TAG, "onStateChanged: City = " + dataEntry.getCity());
                Log.i(LOG_TAG, "onStateChanged: WorkPhone = " + dataEntry.getWorkPhone());
                Log.i(LOG_TAG, "onStateChanged: OfficePhone = " + dataEntry.getOfficePhone());
                Log.i(LOG_TAG, "onStateChanged: HomePhone = " + dataEntry.getHomePhone());
                Log.i(LOG_TAG, "onStateChanged: MobilePhone = " + dataEntry.getMobilePhone());
                Log.i(LOG_TAG, "onStateChanged: Email = " + dataEntry.getEmail());
                Log.i(LOG_TAG, "onStateChanged: Jabber = " + dataEntry.getJabber());

                LdapContactDataObject ldapContact = new LdapContactDataObject(dataEntry.getDisplayName(),
                        -1,
                        dataEntry.getFirstName(),
                        dataEntry.getLastName(),
                        dataEntry.getMobilePhone());

                if (dataEntry.getEmail().length() != 0) {
                    ldapContact.setEmailAddress(dataEntry.getEmail());
                }
                if (dataEntry.getOfficePhone().length() != 0) {
                    ldapContact.setOfficePhoneNumber(dataEntry.getOfficePhone());
                }
                if (dataEntry.getWorkPhone().length() != 0) {
                    ldapContact.setBusinessPhoneNumber(dataEntry.getWorkPhone());
                }
                if (dataEntry.getHomePhone().length() != 0) {
                    ldapContact.setHomePhoneNumber(dataEntry.getHomePhone());
                }
                if (dataEntry.getSoftphone().length() != 0) {
                    ldapContact.setSoftphone(dataEntry.getSoftphone());
                }
                if (dataEntry.getDepartment().length() != 0) {
                    ldapContact.setDepartment(dataEntry.getDepartment());
                }
                if (dataEntry.getJabber().length() != 0) {
                    ldapContact.setJabber(dataEntry.getJabber());
                }
                if (dataEntry.getJobTitle().length() != 0) {
                    ldapContact.setJobTitle(dataEntry.getJobTitle());
                }
                if (dataEntry.getCity().length() != 0) {
                    ldapContact.setCity(dataEntry.getCity());
                }

                foundContacts.add(ldapContact);
            }
            mDirectorySearchData = foundContacts;
            fireOnDirectoryContactListUpdated();
        }

        @Override
        public void onStateChanged(SipLdapApi api, Ldap.onStateChangedEvent e) {
            Log.i(LOG_TAG, "onStateChanged state = " + e.getLdapState());
            mCurrentState = e.getLdapState();

            if (mCurrentState == Ldap.LdapState.Connected
                    && !mCurSearchString.isEmpty()) {
                setDirectorySearchString(mCurSearchString);
            }
        }

        @Override
        public void onError(SipLdapApi api, Ldap.onErrorEvent e) {
            Log.e(LOG_TAG, "onError type = " + e.getErrorType()+ "("+e.getErrorText()+")");
            mCurrentError = e.getErrorType();
            errorMessage = e.getErrorText();
            if (mCurrentError ==  Ldap.LdapErrorType.LdapConnectionError ||
                    mCurrentError ==  Ldap.LdapErrorType.LdapSearchError) {
                disconnect();
            }
            if (mCurrentError != Ldap.LdapErrorType.NoError) {
                mDirectorySearchData.clear();
                fireOnDirectoryContactListUpdated();
            }
        }
    };

    public LdapContactController(@NonNull Context ctx) {
        super(ctx);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);
        Log.d(LOG_TAG, "onStartCtrl()");
        mSettingsCtrl = rootController.getSettingsCtrl().getEvents();

        new Handler(Looper.getMainLooper()).post(() -> mDataProvider = new LdapDataProvider());
        mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        disconnect();
    }

    @Override
    public IFilterableSimpleDataProvider<LdapContactDataObject> getDataProvider() {
        return mDataProvider;
    }

    @Override
    public void onStackManagerInitialized(@NonNull SipStackManager stackManager) {
        super.onStackManagerInitialized(stackManager);
        mLdapApi = SipLdapApi.get(stackManager.getSipPhone());
        mLdapHandle = mLdapApi.CreateClient();
        mLdapApi.addHandler(mLdapHandler);
    }

    @Override
    public LdapContactDataObject getContact(String aId) {
        return getContactByKey(aId);
    }

    @Override
    public int getDirectoryListSize() {
        return mDirectorySearchData.size();
    }

    @Override
    @Nullable
    public LdapContactDataObject getDirectoryContactItem(int aPos) {
        if (aPos < 0 || aPos >= mDirectorySearchData.size()) {
            Log.e(LOG_TAG, "Position [" + aPos + "] is out of bounds [0, " + (mDirectorySearchData.size() - 1));
            return null;
        }
        LdapContactDataObject dataObject = mDirectorySearchData.get(aPos);
        dataObject.setId(aPos);
        return dataObject;
    }

    @Override
    public void setDirectorySearchString(String searchString) {
        Log.d(LOG_TAG, "setDirectorySearchString " + searchString);

        if (mCurrentState == Ldap.LdapState.Connecting) {
            errorMessage = "Connecting to server...";
            mCurSearchString = searchString;
            Log.d(LOG_TAG, "setDirectorySearchString: " + errorMessage);
            return;
        } else {
            isDataLoading = true;
        }

        if (mCurrentState == Ldap.LdapState.Disconnected) {
            Log.d(LOG_TAG, "setDirectorySearchString: reconnect");
            connect();
            mCurSearchString = searchString;
            return; //Callback will call again this function upon connection
        }

        if (searchString.isEmpty()) {
            mCurSearchString = "";
            mDirectorySearchData.clear();
            fireOnDirectoryContactListUpdated();
            return;
        }

        mCurSearchString = searchString;

        String basedn = mSettingsCtrl.getStr(ESetting.LdapRootDN);
        String searchBase = removeParenthesesIfExists(mSettingsCtrl.getStr(ESetting.LdapSearchBaseDN));

        int scopeSetting = mSettingsCtrl.getInt(ESetting.LdapSearchScope);
        Log.d(LOG_TAG, "scope setting is " + scopeSetting);

        Ldap.LdapSearchScope scope;
        switch(scopeSetting)
        {
            case 0 : scope = Ldap.LdapSearchScope.Base; break;
            case 1 : scope = Ldap.LdapSearchScope.OneLevel; break;
            case 2 : scope = Ldap.LdapSearchScope.SubTree; break;
            case 3 : scope = Ldap.LdapSearchScope.Children; break;
            default :
                throw new IllegalArgumentException("LdapSearchScope invalid = "+scopeSetting);
        }

        String firstName = "";
        String lastName = "";
        String firstLastSearch = "";
        boolean twoWords = false;

        if (searchString.contains(" ")) {
            twoWords = true;
            firstName = searchString.substring(0, searchString.indexOf(" "));
            lastName = searchString.substring(searchString.indexOf(" ") + 1);
            firstLastSearch = lastName + "* " + firstName;
        }

        mTotalFilters = 0;
        String searchPattern = "";
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterDisplayName, ESetting.DisplayName, searchString);
        if (twoWords) { searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterDisplayName, ESetting.DisplayName, firstLastSearch); }
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterFirstName, ESetting.FirstName, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterLastName, ESetting.LastName, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterSoftphone, ESetting.Softphone, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterJobTitle, ESetting.JobTitle, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterDepartment, ESetting.Department, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterCity, ESetting.City, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterWorkPhone, ESetting.WorkPhone, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterOfficePhone, ESetting.OfficePhone, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterHomePhone, ESetting.HomePhone, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterMobilePhone, ESetting.MobilePhone, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterEmail, ESetting.Email, searchString);
        searchPattern = searchPattern + addLdapFilterIfEnabled(ESetting.LdapFilterJabber, ESetting.Jabber, searchString);

        if (mTestAccountEnabled) {
            searchBase = "cn=users,dc=cubestation2";
            scope = Ldap.LdapSearchScope.SubTree;
        }

        if (!TextUtils.isEmpty(searchBase)) {
            if (searchBase.contains("&"))
                searchPattern = "(" + searchBase + "(|" + searchPattern + "))";
            else
                searchPattern = "(&(" + searchBase + ")(|" + searchPattern + "))";
        }
        else if (mTotalFilters > 1) {
            searchPattern = "(|" + searchPattern + ")";
        }
        Log.d(LOG_TAG, "searchPattern: " + searchPattern);

        if (mLdapApi != null) {
            if (mTestAccountEnabled) {
                int resMax = 0;
                int sizeLimit = 0;
                boolean async = false;
                mLdapApi.Search(mLdapHandle, "(uid=M*)", searchBase, scope, sizeLimit, resMax, async);
            }
            else {
                int resMax = 15;
                int sizeLimit = 0;
                boolean async = false;
                mLdapApi.Search(mLdapHandle, searchPattern, basedn, scope, resMax, sizeLimit, async);
            }
        }
    }

    @Override
    public LdapContactDataObject getContact(@NonNull String number, @Nullable String displayName) {
        List<LdapContactDataObject> contactsWithSameNumbers = new ArrayList<>();

        for (LdapContactDataObject contact : mDirectorySearchData) {
            if ((contact.getSoftphone() != null && Validator.getSanitizedPhoneNumber(contact.getSoftphone()).equals(number))
                    || (contact.getMobile() != null && Validator.getSanitizedPhoneNumber(contact.getMobile()).equals(number))
                    || (contact.getHomePhoneNumber() != null && Validator.getSanitizedPhoneNumber(contact.getHomePhoneNumber()).equals(number))
                    || (contact.getBusinessPhoneNumber() != null && Validator.getSanitizedPhoneNumber(contact.getBusinessPhoneNumber()).equals(number))
                    || (contact.getOfficePhoneNumber() != null && Validator.getSanitizedPhoneNumber(contact.getOfficePhoneNumber()).equals(number))) {
                contactsWithSameNumbers.add(contact);
            }
        }

        for (LdapContactDataObject contact : contactsWithSameNumbers) {
            String contactName = (contact.getFirstName() + " " + contact.getLastName()).trim();
            if (TextUtils.isEmpty(contactName)) {
                contactName = contact.getName();
            }

            if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase(contactName)) {
                return contact;
            }
        }

        return null;
    }

    private LdapContactDataObject getContactByKey(String aId) {
        Log.d(LOG_TAG, "getContactByKey " + aId);
        for (LdapContactDataObject contact : mDirectorySearchData) {
            if ((contact.getName() != null) && (contact.getName().equals(aId))) {
                return contact;
            }
        }
        return null;
    }

    private void fireOnDirectoryContactListUpdated() {
        isDataLoading = false;
        notifyObserver(ILdapContactCtrlObserver::onDirectoryContactListUpdated);
    }

    @Override
    public String getAndEraseErrorMessage() {
        String err = errorMessage;
        errorMessage = null;
        return err;
    }

    @Override
    public boolean isLdapSearchInProgress() {
        return mDataProvider.isFiltering;
    }

    @Override
    public int getError() {
        return mCurrentError.getValue();
    }

    @Override
    public String getErrorDescription() {
        return errorMessage;
    }

    @Override
    public String getSearchErrorDescription(){
        if (mNetworkModule != null && mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE) {
            return getContext().getResources().getString(R.string.tNoInternetConnection);
        } else {
            String error = getContext().getResources().getString(getLdapError());
            int errorCode = getError();
            if ((errorCode == 1) || (errorCode == 2)) { error = String.format("%s\n ( %s )", error, errorMessage); }
            return error;
        }
    }

    private int getLdapError() {
        switch (getError()) {
            case 1: return R.string.tLdapConnectionError;
            case 2: return R.string.tLdapSearchError;
            default: return R.string.tNoResults;
        }
    }

    @Override
    public boolean connect() {
        Log.d(LOG_TAG, "Connect: ");
        dispose(mCheckServerAvailabilityDisposable);
        mCheckServerAvailabilityDisposable = isLdapServerAvailable()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                        serverAvailable -> {
                            Log.d(LOG_TAG, "Ldap server available: " + serverAvailable);
                            if (serverAvailable) {
                                applyLdapSettings();
                                if(mLdapApi != null){
                                    mLdapApi.Connect(mLdapHandle);
                                }

                            } else {
                                mCurrentError = Ldap.LdapErrorType.LdapConnectionError;
                                fireOnDirectoryContactListUpdated();
                            }
                        },
                        error -> {
                            Log.w(LOG_TAG, "Check LDAP server availability error", error);
                            mCurrentError = Ldap.LdapErrorType.LdapConnectionError;
                            fireOnDirectoryContactListUpdated();
                        });
        return true;
    }

    @Override
    public void disconnect() {
        Log.d(LOG_TAG, "Disconnect: ");
        dispose(mCheckServerAvailabilityDisposable);
        if(mLdapApi != null) {
            mLdapApi.Disconnect(mLdapHandle);
        }
    }

    private Single<Boolean> isLdapServerAvailable() {
        String ldapIp = mSettingsCtrl.getStr(ESetting.LdapServer);
        if (TextUtils.isEmpty(ldapIp)) {
            return Single.just(false);
        }

        // host is passed as a single argument so it cannot add further ping options
        String[] pingCmd = {"ping", "-c", "1", "-w", "3", ldapIp};
        return Single.fromCallable(() -> {
            Process pingProcess = Runtime.getRuntime().exec(pingCmd);
            int exitValue = pingProcess.waitFor();
            return (exitValue == 0);
        });
    }

    private void applyLdapSettings()
    {
        Ldap.LdapClientSettings devSettings = new Ldap.LdapClientSettings();

        String hostName = mSettingsCtrl.getStr(ESetting.LdapServer);
        if(hostName == null || hostName.length() == 0){
            Log.e(LOG_TAG ,"Bad ldap server setting");
            mCurrentError = Ldap.LdapErrorType.LdapConnectionError;
            return;
        }

        int timeout = 15;

        String encryptionSetting = mSettingsCtrl.getStr(ESetting.LdapEncryption);

        Ldap.LdapEncryption encryption;
        switch (encryptionSetting)
        {
            case "none": encryption = Ldap.LdapEncryption.None; break;
            case "ldaps": encryption = Ldap.LdapEncryption.Ldaps; break;
            case "starttls": encryption = Ldap.LdapEncryption.Starttls; break;
            default:
                encryption = Ldap.LdapEncryption.None;
        }

        String certStrategySetting = mSettingsCtrl.getStr(ESetting.LdapCertStrategy);
        Ldap.LdapCertStrategy certStrategy;
        switch (certStrategySetting)
        {
            case "never": certStrategy = Ldap.LdapCertStrategy.Never; break;
            case "hard": certStrategy = Ldap.LdapCertStrategy.Hard; break;
            case "demand": certStrategy = Ldap.LdapCertStrategy.Demand; break;
            case "allow": certStrategy = Ldap.LdapCertStrategy.Allow; break;
            default:
                certStrategy = Ldap.LdapCertStrategy.Hard;
        }

        if (encryption == Ldap.LdapEncryption.None && mSettingsCtrl.getBool(ESetting.LdapUseSSL)) {
            //no encryption selected, but SSL enabled
            encryption = Ldap.LdapEncryption.Ldaps;
        }

        String prefix = "";

        if (encryption == Ldap.LdapEncryption.Ldaps) {
            prefix = "ldaps://";
        } else {
            prefix = "ldap://";
        }

        String server = prefix + hostName;
        String userNameFullPath = mSettingsCtrl.getStr(ESetting.LdapUserName);
        String password = mSettingsCtrl.getStr(ESetting.LdapPassword);


        if (mTestAccountEnabled) {
            server = "ldap://192.168.1.65:389/dc=cubestation2??one?(objectClass=*)";
            userNameFullPath = "uid=MyLdapUser1,cn=users,dc=cubestation2";
            password = "TEST_PASSWORD_PLACEHOLDER";
        }

        devSettings.setUserName(userNameFullPath);
        devSettings.setPassword(password);
        devSettings.setServerUrl(server);
        devSettings.setEncryption(encryption);
        devSettings.setCertStrategy(certStrategy);
        devSettings.setConnectionTimeout(timeout);

        if(mLdapApi != null) {
            mLdapApi.ApplySettings(mLdapHandle, devSettings);
        }

        Ldap.LdapDataMap mapping = new Ldap.LdapDataMap();
        mapping.setDisplayName(mSettingsCtrl.getStr(ESetting.DisplayName).trim());
        mapping.setFirstName(mSettingsCtrl.getStr(ESetting.FirstName).trim());
        mapping.setLastName(mSettingsCtrl.getStr(ESetting.LastName).trim());
        mapping.setMobilePhone(mSettingsCtrl.getStr(ESetting.MobilePhone).trim());
        mapping.setOfficePhone(mSettingsCtrl.getStr(ESetting.OfficePhone).trim());
        mapping.setEmail(mSettingsCtrl.getStr(ESetting.Email).trim());
        mapping.setWorkPhone(mSettingsCtrl.getStr(ESetting.WorkPhone).trim());
        mapping.setHomePhone(mSettingsCtrl.getStr(ESetting.HomePhone).trim());
        mapping.setSoftphone(mSettingsCtrl.getStr(ESetting.Softphone).trim());
        mapping.setDepartment(mSettingsCtrl.getStr(ESetting.Department).trim());
        mapping.setJabber(mSettingsCtrl.getStr(ESetting.Jabber).trim());
        mapping.setJobTitle(mSettingsCtrl.getStr(ESetting.JobTitle).trim());
        mapping.setCity(mSettingsCtrl.getStr(ESetting.City).trim());

        if(mLdapApi != null) {
            mLdapApi.SetDataMap(mLdapHandle, mapping);
        }
    }

    private String removeParenthesesIfExists(String setting) {
        if (setting.matches("\\(.+\\)")) {
            setting = setting.substring(1, setting.length() - 1);
        }
        return setting;
    }

    private String addLdapFilterIfEnabled(ESetting setting, ESetting preference, String searchKeyword)
    {
        String ending = "*)";
        if (searchKeyword.contains("*")) {
            ending = ")";
        }

        String pattern = "";
        if (mSettingsCtrl.getBool(setting) && !TextUtils.isEmpty(mSettingsCtrl.getStr(preference))) {
            mTotalFilters ++;
            pattern =  "(" + mSettingsCtrl.getStr(preference) + "=" + escapeLdapFilterValue(searchKeyword) + ending;
        }
        return pattern;
    }

    // escapes filter special characters (RFC 4515), keeping '*' as a wildcard
    private static String escapeLdapFilterValue(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\u0000': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public boolean isDataLoading() {
        return isDataLoading;
    }

    @Override
    public ILdapContactCtrlEvents getEvents() {
        return this;
    }

    public class LdapDataProvider extends Filter implements IFilterableSimpleDataProvider<LdapContactDataObject>, Filterable
    {
        private boolean isFiltering;

        @Override
        protected FilterResults performFiltering(CharSequence aPrefix) {
            isFiltering = true;
            FilterResults filterResults = new FilterResults();

            if (aPrefix != null && aPrefix.length() != 0) {
                try {
                    Log.d(LOG_TAG, "loadDirectoryContactData " + aPrefix);

                    setDirectorySearchString(aPrefix.toString());

                    Collections.sort(mDirectorySearchData);

                    filterResults.values = mDirectorySearchData;
                    filterResults.count = mDirectorySearchData.size();
                }
                catch (Exception e) {
                    errorMessage = "Directory searching has failed.";
                    filterResults.values = new ArrayList<LdapContactDataObject>();
                    filterResults.count = 0;
                    Log.e(LOG_TAG, "Directory searching has failed. " + e.getMessage());
                }
            }
            else {
                filterResults.values = new ArrayList<LdapContactDataObject>();
                filterResults.count = 0;
            }
            isFiltering = false;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence aPrefix, FilterResults aResults) {
            mDirectorySearchData = (ArrayList<LdapContactDataObject>)aResults.values;
            fireOnDirectoryContactListUpdated();
        }

        @Override
        public void clean() {}

        @Override
        public Filter getFilter() {
            return this;
        }

        @Override
        public int getItemsCount() {
            return mDirectorySearchData.size();
        }

        @Override
        public LdapContactDataObject getItemAt(int aPosition) {
            return mDirectorySearchData.get(aPosition);
        }
    }
}
