/*
 * Keeps a searchable LDAP directory for the app on top of the SDK's LDAP client. When the SIP
 * stack manager observable emits, it creates a client handle and registers a callback handler.
 * connect() pushes connection settings and an attribute mapping from Settings before connecting.
 * setDirectorySearchString turns user input into a filter and calls Search. Results arrive in
 * onLdapData, replace the cached list, and weakly held observers are notified. The lookup methods
 * then read that cached list. Because mApi is lateinit, any call that reaches it before the stack
 * manager emits throws UninitializedPropertyAccessException.
 */
package com.lanvino.common.controller.contacts.ldap

import android.content.Context
import android.text.TextUtils

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.network.NetworkModule
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable
import com.lanvino.common.util.INotificationAction
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.lanvino.common.util.Validator
import com.rendator.sdk.SipLdapApi
import com.rendator.sdk.SipPhone
import com.rendator.sdk.handler.SipLdapHandler
import com.rendator.sdk.pb.Ldap
import com.rendator.sdk.pb.Ldap.LdapCertStrategy
import com.rendator.sdk.pb.Ldap.LdapClientSettings
import com.rendator.sdk.pb.Ldap.LdapDataMap
import com.rendator.sdk.pb.Ldap.LdapEncryption
import com.rendator.sdk.pb.Ldap.LdapSearchScope

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LdapModule(val mContext: Context, val mNetworkModule: NetworkModule) {

    private val TAG = LdapModule::class.java.simpleName
    /**
     * Cached result of the latest search. It is replaced wholesale on each data event and cleared
     * on errors or an empty query. getLdapList hands out this same object, so callers see later
     * changes.
     */
    private var mDirectorySearchData = ArrayList<LdapContactDataObject>()

    /**
     * Observers are registered through attachWeakObserver and are all notified with the same
     * notification action.
     */
    private val m_observableAdapter = SyncObservableDelegate<ILdapModuleObserver>()

    /**
     * Written only by the onStateChanged callback. setDirectorySearchString reads it to decide
     * whether to search, reconnect or drop the query.
     */
    private var mCurrentState: Ldap.LdapState = Ldap.LdapState.Disconnected
    /**
     * Set by onError, and by applyDataSettings when no server is configured. Inside this class it
     * is read only by onError's disconnect and clear checks.
     */
    private var mCurrentError: Ldap.LdapErrorType = Ldap.LdapErrorType.NoError

    private lateinit var mApi: SipLdapApi
    /**
     * Client id returned by CreateClient. Every SDK call passes it to address this client.
     */
    private var mLdapHandle: Int = 0
    /**
     * Per-search count of filter clauses actually emitted. It is reset before each filter build
     * and decides whether the clauses need an OR wrapper.
     */
    private var mTotalFilters: Int = 0

    /**
     * True from connect() until the next directory-list notification, which comes from results, an
     * error or an empty query.
     */
    var isDataLoading: Boolean = false
        private set

    private val mHandlerSipLdapHandler = object : SipLdapHandler.SipLdapHandlerAdapter() {

        // Converts every returned entry first and swaps the cache only afterwards, so the cached
        // list is never partly filled. Mobile phone goes through the constructor. The other fields
        // are copied only when non-empty, so empty server values leave the object's defaults in
        // place.
        override fun onLdapData(api: SipLdapApi?, evt: Ldap.onLdapDataEvent) {
            Log.i(TAG, "onStateChanged state")
            val ldapContactDataObjects = ArrayList<LdapContactDataObject>()
            for (entry in evt.dataEntry) {
                Log.i(TAG, "============ LDAP DATA  =============== ")
                Log.i(TAG, "onStateChanged: DisplayName = " + entry.displayName)
                Log.i(TAG, "onStateChanged: FirstName = " + entry.firstName)
                Log.i(TAG, "onStateChanged: LastName = " + entry.lastName)
                Log.i(TAG, "onStateChanged: Softphone = " + entry.softphone)
                Log.i(TAG, "onStateChanged: JobTitle = " + entry.jobTitle)
                Log.i(TAG, "onStateChanged: Department = " + entry.department)
                Log.i(TAG, "onStateChanged: City = " + entry.city)
                Log.i(TAG, "onStateChanged: WorkPhone = " + entry.workPhone)
                Log.i(TAG, "onStateChanged: OfficePhone = " + entry.officePhone)
                Log.i(TAG, "onStateChanged: HomePhone = " + entry.homePhone)
                Log.i(TAG, "onStateChanged: MobilePhone = " + entry.mobilePhone)
                Log.i(TAG, "onStateChanged: Email = " + entry.email)
                Log.i(TAG, "onStateChanged: Jabber = " + entry.jabber)

                // The id of -1 is overwritten with the list position when the item is fetched
                // through getDirectoryContactItem.
                val contact = LdapContactDataObject(entry.displayName, -1, entry.firstName,
                        entry.lastName, entry.mobilePhone)
                if (entry.email.isNotEmpty()) {
                    contact.emailAddress = entry.email
                }
                if (entry.officePhone.isNotEmpty()) {
                    contact.officePhoneNumber = entry.officePhone
                }
                if (entry.workPhone.isNotEmpty()) {
                    contact.businessPhoneNumber = entry.workPhone
                }
                if (entry.homePhone.isNotEmpty()) {
                    contact.homePhoneNumber = entry.homePhone
                }

                if (entry.softphone.isNotEmpty()) {
                    contact.softphone = entry.softphone
                }

                if (entry.department.isNotEmpty()) {
                    contact.department = entry.department
                }

                if (entry.jabber.isNotEmpty()) {
                    contact.jabber = entry.jabber
                }

                if (entry.jobTitle.isNotEmpty()) {
                    contact.jobTitle = entry.jobTitle
                }

                if (entry.city.isNotEmpty()) {
                    contact.city = entry.city
                }

                ldapContactDataObjects.add(contact)
            }
            // Clear then addAll keeps the same list instance, so references already returned by
            // getLdapList stay valid.
            mDirectorySearchData.clear()
            mDirectorySearchData.addAll(ldapContactDataObjects)
            fireOnDirectoryListUpdated()
        }

        override fun onStateChanged(api: SipLdapApi?, evt: Ldap.onStateChangedEvent) {
            Log.i(TAG, "onStateChanged state = " + evt.ldapState)
            mCurrentState = evt.ldapState
        }

        // Connection and search errors also close the connection. Once the state callback reports
        // Disconnected, the next search reconnects. Any real error empties the list and notifies
        // observers, which also resets isDataLoading.
        override fun onError(api: SipLdapApi?, evt: Ldap.onErrorEvent) {
            mCurrentError = evt.errorType
            if (mCurrentError == Ldap.LdapErrorType.LdapConnectionError
                    || mCurrentError == Ldap.LdapErrorType.LdapSearchError) {
                disconnect()
            }
            if (mCurrentError != Ldap.LdapErrorType.NoError) {
                mDirectorySearchData.clear()
                fireOnDirectoryListUpdated()
            }
        }
    }


    /**
     * Subscribed at construction. initLdapApi runs for each emitted stack manager, creating a new
     * client handle each time, and stream errors are rethrown as RuntimeException.
     */
    private val mStackManagerDisposable: Disposable = SipStackManagerInstanceObservable.getObservable()
            .subscribe(Consumer<SipStackManager> { stackManager -> initLdapApi(stackManager) },
                    Consumer<Throwable> { throwable -> throw RuntimeException(throwable) })

    private fun initLdapApi(sipStackManager: SipStackManager) {
        // The cast fails with ClassCastException if sipPhone is not a SipPhone.
        mApi = SipLdapApi.get(sipStackManager.sipPhone as SipPhone)
        mLdapHandle = mApi.CreateClient()
        mApi.addHandler(mHandlerSipLdapHandler)

    }

    fun disconnect() {
        mApi.Disconnect(mLdapHandle)
    }

    /**
     * Settings are applied before Connect so the connection uses current values. If the server
     * setting is empty, applyDataSettings returns early and Connect is still issued with whatever
     * settings the client already holds.
     */
    fun connect() {
        isDataLoading = true
        applyDataSettings()
        mApi.Connect(mLdapHandle)
    }

    /**
     * Disconnects first and then removes the handler, so no further callbacks reach this module
     * afterwards.
     */
    fun destroy() {
        disconnect()
        mApi.removeHandler(mHandlerSipLdapHandler)
    }

    /**
     * Reads connection and mapping settings fresh on every call, so changes take effect on the
     * next connect().
     */
    private fun applyDataSettings() {
        val dataSettings = LdapClientSettings()
        val serverUrl = Settings.get(mContext).getStr(ESetting.LdapServer)
        if (TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, "Bad ldap server setting")
            mCurrentError = Ldap.LdapErrorType.LdapConnectionError
            return
        }
        // Unrecognised or empty encryption strings fall back to None. Matching is case-sensitive,
        // so "LDAPS" also maps to None.
        var encryption: Ldap.LdapEncryption = when (Settings.get(mContext).getStr(ESetting.LdapEncryption)) {
            "none" -> LdapEncryption.None
            "ldaps" -> LdapEncryption.Ldaps
            "starttls" -> LdapEncryption.Starttls
            else -> LdapEncryption.None
        }
        // Unknown certificate-strategy strings default to Hard.
        val strategy = when (Settings.get(mContext).getStr(ESetting.LdapCertStrategy)) {
            "demand" -> LdapCertStrategy.Demand
            "hard" -> LdapCertStrategy.Hard
            "allow" -> LdapCertStrategy.Allow
            "never" -> LdapCertStrategy.Never
            else -> LdapCertStrategy.Hard
        }
        // The boolean only upgrades None to Ldaps. For example, "starttls" with LdapUseSSL true
        // stays Starttls.
        if (encryption == LdapEncryption.None && Settings.get(mContext).getBool(ESetting.LdapUseSSL)) {
            encryption = LdapEncryption.Ldaps
        }
        val serverPrefix: String
        if (encryption == LdapEncryption.Ldaps) {
            serverPrefix = "ldaps://"
        } else {
            serverPrefix = "ldap://"
        }

        val server = serverPrefix + serverUrl

        val userName = Settings.get(mContext).getStr(ESetting.LdapUserName)
        val password = Settings.get(mContext).getStr(ESetting.LdapPassword)
        dataSettings.userName = userName
        dataSettings.password = password
        dataSettings.serverUrl = server
        dataSettings.encryption = encryption
        dataSettings.certStrategy = strategy
        dataSettings.connectionTimeout = 15

        mApi.ApplySettings(mLdapHandle, dataSettings)

        // Each contact field's setting holds the LDAP attribute name to read for it. Trimming with
        // it <= ' ' strips spaces and control characters from both ends.
        val dataMap = LdapDataMap()
        dataMap.displayName = Settings.get(mContext).getStr(ESetting.DisplayName).trim { it <= ' ' }
        dataMap.firstName = Settings.get(mContext).getStr(ESetting.FirstName).trim { it <= ' ' }
        dataMap.lastName = Settings.get(mContext).getStr(ESetting.LastName).trim { it <= ' ' }
        dataMap.mobilePhone = Settings.get(mContext).getStr(ESetting.MobilePhone).trim { it <= ' ' }
        dataMap.officePhone = Settings.get(mContext).getStr(ESetting.OfficePhone).trim { it <= ' ' }
        dataMap.email = Settings.get(mContext).getStr(ESetting.Email).trim { it <= ' ' }
        dataMap.workPhone = Settings.get(mContext).getStr(ESetting.WorkPhone).trim { it <= ' ' }
        dataMap.homePhone = Settings.get(mContext).getStr(ESetting.HomePhone).trim { it <= ' ' }
        dataMap.softphone = Settings.get(mContext).getStr(ESetting.Softphone).trim { it <= ' ' }
        dataMap.department = Settings.get(mContext).getStr(ESetting.Department).trim { it <= ' ' }
        dataMap.jabber = Settings.get(mContext).getStr(ESetting.Jabber).trim { it <= ' ' }
        dataMap.jobTitle = Settings.get(mContext).getStr(ESetting.JobTitle).trim { it <= ' ' }
        dataMap.city = Settings.get(mContext).getStr(ESetting.City).trim { it <= ' ' }
        mApi.SetDataMap(mLdapHandle, dataMap)
    }


    /**
     * First gathers every cached contact whose softphone, mobile, home, business or office number,
     * after sanitizing, equals number. Email and jabber are not compared. Only the contact side is
     * sanitized, so number must already be in sanitized form. It then returns the first match
     * whose "first last" name, or name when that is blank, equals displayName ignoring case. With
     * a null or empty displayName, the first phone match is returned.
     */
    fun getContact(number: String, displayName: String?): LdapContactDataObject? {
        Log.d(TAG, "getContact " + number)

        val contacts = ArrayList<LdapContactDataObject>()

        for (contact in mDirectorySearchData) {
            if (contact.softphone != null && Validator.getSanitizedPhoneNumber(contact.softphone) == number
                    || contact.mobile != null && Validator.getSanitizedPhoneNumber(contact.mobile) == number
                    || contact.homePhoneNumber != null && Validator.getSanitizedPhoneNumber(contact.homePhoneNumber) == number
                    || contact.businessPhoneNumber != null && Validator.getSanitizedPhoneNumber(contact.businessPhoneNumber) == number
                    || contact.officePhoneNumber != null && Validator.getSanitizedPhoneNumber(contact.officePhoneNumber) == number) {
                contacts.add(contact)
            }
        }

        for (contact in contacts) {
            // For example, firstName "Ann" and lastName "" gives "Ann", because trimming removes
            // the joining space.
            var compareName = (contact.firstName + " " + contact.lastName).trim { it <= ' ' }
            if (TextUtils.isEmpty(compareName)) {
                compareName = contact.name
            }

            if (!TextUtils.isEmpty(displayName)) {
                if (!displayName!!.equals(compareName, ignoreCase = true)) {
                    continue
                }
            }
            return contact
        }
        return null
    }

    /**
     * Exact, case-sensitive match on name. It returns the first hit in list order, and a null key
     * never matches because entries with a null name are skipped.
     */
    fun getContact(key: String?): LdapContactDataObject? {
        Log.d(TAG, "getContactByKey " + key)
        for (entry in mDirectorySearchData) {
            if (entry.name != null && entry.name == key) {
                return entry
            }
        }
        return null
    }


    /**
     * Also writes the position into the cached object's id, so later reads through getLdapList see
     * it. On an empty list the range is 0..-1, so every position returns null.
     */
    fun getDirectoryContactItem(position: Int): LdapContactDataObject? {
        if (position in 0..(mDirectorySearchData.size - 1)) {
            val result = mDirectorySearchData[position]
            result.id = position
            return result
        }
        Log.e(TAG, "Position [$position] is out of bounds [0, ${mDirectorySearchData.size - 1}")
        return null
    }

    fun getLdapList(): List<LdapContactDataObject> {
        return mDirectorySearchData
    }

    fun attachWeakObserver(observer: ILdapModuleObserver) {
        m_observableAdapter.attachWeakObserver(observer)
    }

    fun detachObserver(observer: ILdapModuleObserver) {
        m_observableAdapter.detachObserver(observer)
    }

    /**
     * A single reusable action, shared by every list-update notification.
     */
    private val directoryListUpdatedNotification = object : INotificationAction<ILdapModuleObserver> {
        override fun execute(observer: ILdapModuleObserver) {
            observer.onDirectoryListUpdated()
        }
    }

    private fun notifyObserver(notification: INotificationAction<ILdapModuleObserver>) {
        m_observableAdapter.notifyObservers(notification)
    }

    /**
     * isDataLoading is cleared before notifying so observers already see the finished state.
     */
    private fun fireOnDirectoryListUpdated() {
        isDataLoading = false
        notifyObserver(directoryListUpdatedNotification)
    }

    /**
     * While Connecting the query is dropped. When Disconnected it only calls Connect, without
     * re-applying settings, and the query is also dropped, so the caller must search again after
     * connecting.
     */
    fun setDirectorySearchString(searchString: String) {
        Log.d(TAG, "setDirectorySearchString $searchString")
        if (mCurrentState === Ldap.LdapState.Connecting) {
            Log.d(TAG, "setDirectorySearchString: Connecting to server...")
            return
        }

        if (mCurrentState === Ldap.LdapState.Disconnected) {
            Log.d(TAG, "setDirectorySearchString: reconnect")
            mApi.Connect(mLdapHandle)
            return
        }

        // An empty query clears the cache and notifies without contacting the server.
        if (searchString.isEmpty()) {
            mDirectorySearchData.clear()
            fireOnDirectoryListUpdated()
            isDataLoading = false
            return
        }

        // The root DN is the search base passed to Search. The "search base" setting is used
        // instead as an extra filter clause combined with the built filter.
        val baseDN = Settings.get(mContext).getStr(ESetting.LdapRootDN)
        val searchBase = Settings.get(mContext).getStr(ESetting.LdapSearchBaseDN)
        val searchBaseDN = removeParenthesesIfExists(searchBase)
        val searchBaseScopeInt = Settings.get(mContext).getInt(ESetting.LdapSearchScope)
        Log.d(TAG, "scope setting is $searchBaseScopeInt")
        // Only 0 to 3 are valid. Any other stored value throws IllegalArgumentException out of
        // this call.
        val searchBaseScope: Ldap.LdapSearchScope = when (searchBaseScopeInt) {
            0 -> LdapSearchScope.Base
            1 -> LdapSearchScope.OneLevel
            2 -> LdapSearchScope.SubTree
            3 -> LdapSearchScope.Children
            else -> throw IllegalArgumentException("LdapSearchScope invalid = $searchBaseScopeInt")
        }

        // For "first last" input, also search the display name as "last* first"
        var searchStringReordered = ""
        // Splits at the first space only: "ann lee" gives "lee* ann", and "a b c" gives "b c* a".
        val hasSpace = searchString.contains(" ")
        if (hasSpace) {
            val insertPoint = searchString.indexOf(" ")
            val first = searchString.substring(0, insertPoint)
            val last = searchString.substring(searchString.indexOf(" ") + 1, searchString.length)
            searchStringReordered = "$last* $first"
        }

        mTotalFilters = 0
        var filter = ""
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterDisplayName, ESetting.DisplayName, searchString)
        // The reordered needle already contains '*', so no trailing wildcard is added. This
        // yields, for example, "(displayName=lee* ann)".
        filter += if (hasSpace) addLdapFilterIfEnabled(ESetting.LdapFilterDisplayName,
                ESetting.DisplayName, searchStringReordered) else ""
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterFirstName, ESetting.FirstName, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterLastName, ESetting.LastName, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterSoftphone, ESetting.Softphone, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterJobTitle, ESetting.JobTitle, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterDepartment, ESetting.Department, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterCity, ESetting.City, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterWorkPhone, ESetting.WorkPhone, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterOfficePhone, ESetting.OfficePhone, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterHomePhone, ESetting.HomePhone, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterMobilePhone, ESetting.MobilePhone, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterEmail, ESetting.Email, searchString)
        filter += addLdapFilterIfEnabled(ESetting.LdapFilterJabber, ESetting.Jabber, searchString)

        // A base clause containing '&' is taken as an AND list with its outer parentheses removed
        // and gets the OR group appended inside it. "(&(a=b)(c=d))" becomes "(&(a=b)(c=d)(|…))". A
        // plain clause "(objectClass=x)" becomes "(&(objectClass=x)(|…))".
        if (!TextUtils.isEmpty(searchBaseDN)) {
            filter = if (searchBaseDN.contains("&")) {
                "($searchBaseDN(|$filter))"
            } else {
                "(&($searchBaseDN)(|$filter))"
            }
        } else if (mTotalFilters > 1) {
            filter = "(|$filter)"
        }

        Log.d(TAG, "searchPattern: " + filter)
        mApi.Search(mLdapHandle, filter, baseDN, searchBaseScope, 15, 0, false)
    }

    // Builds "(attribute=needle*)" when the filter is enabled and its attribute name is set
    private fun addLdapFilterIfEnabled(ldapFilter: ESetting, ldapFilterValue: ESetting, needle: String): String {
        // Input that already contains a '*' is taken as the user's own wildcard pattern, so only
        // ")" is appended. Otherwise "jo" becomes "jo*)".
        val ending = if (needle.contains("*")) ")" else "*)"
        if (Settings.get(mContext).getBool(ldapFilter)
                && !TextUtils.isEmpty(Settings.get(mContext).getStr(ldapFilterValue))) {
            mTotalFilters++
            return "(" + Settings.get(mContext).getStr(ldapFilterValue) + "=" + escapeLdapFilterValue(needle) + ending
        }
        return ""
    }

    // Escapes filter syntax characters in a value; '*' is kept as a wildcard
    private fun escapeLdapFilterValue(value: String): String {
        // '*' passes through unchanged so user wildcards keep working. For example, "a(b" becomes
        // "a\28b".
        val escaped = StringBuilder()
        for (c in value) {
            when (c) {
                '\\' -> escaped.append("\\5c")
                '(' -> escaped.append("\\28")
                ')' -> escaped.append("\\29")
                '\u0000' -> escaped.append("\\00")
                else -> escaped.append(c)
            }
        }
        return escaped.toString()
    }

    /**
     * Strips one outer pair only when the whole string starts with '(' and ends with ')' with at
     * least one character between. "(cn=x)" becomes "cn=x", while "()" and "cn=x" are returned
     * unchanged.
     */
    private fun removeParenthesesIfExists(input: String): String {
        val regex = Regex("\\(.+\\)")
        return if (input.matches(regex)) input.substring(1, input.length - 1) else input
    }
}
