/*
 * Assembles what a conference join needs from app settings, optional link data and the accounts
 * controller: subscription requests, conference descriptions and collaboration accounts, plus
 * creating and removing a dedicated SIP account. Identity helpers such as getSipUsername,
 * getAtSipDomain and getDisplayName each call findPrimaryAccount again rather than caching, so
 * every request reflects the accounts as they are at call time. createSubscriptionRequest draws on
 * getAppId, getSipAddress and getCapabilities, and createCollabAccount on getDisplayName and
 * getXmppUserName. createDirectSipAccount decodes provisioning data into SDK AccountSettings,
 * copies the first entry into an account template and hands it to the accounts controller, whose
 * result decides the returned value.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import com.lanvino.common.controller.accounts.Account
import com.lanvino.common.controller.accounts.AccountsFilter
import com.lanvino.common.controller.accounts.EAccountResult
import com.lanvino.common.controller.accounts.IAccountsCtrlActions
import com.lanvino.common.controller.collaboration.ICollaborationActions.PART_CAPABILITY_BRIA
import com.lanvino.common.controller.collaboration.ICollaborationActions.PART_CAPABILITY_CALL
import com.lanvino.common.controller.collaboration.ICollaborationActions.PART_CAPABILITY_CHAT
import com.lanvino.common.controller.collaboration.ICollaborationActions.PART_CAPABILITY_SHARE
import com.lanvino.common.controller.collaboration.ICollaborationActions.PART_CAPABILITY_VIDEO
import com.lanvino.common.controller.collaboration.account.SimpleVccsAccount
import com.lanvino.common.controller.collaboration.rx.api.ConferenceEntityManager
import com.lanvino.common.controller.collaboration.rx.entities.LinkInfo
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.lanvino.common.controller.collaboration.utils.SimpleVccsConference
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsCtrlActions
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EEncryptAudio
import com.lanvino.common.controller.settings.branding.ESipTransportType
import com.lanvino.common.util.Utils
import com.rendator.sdk.SipAccountApi
import com.rendator.sdk.pb.Account.AccountSettings
import io.reactivex.Observable

/**
 * Holds no mutable state of its own; every value is read on demand from settings, the accounts
 * controller or the SDK API passed in here.
 */
class ConferenceEntityManagerImpl(private val context: Context,
                                  private val settings: ISettingsCtrlActions,
                                  private val accountsCtrl: IAccountsCtrlActions,
                                  private val sipAccountApi: SipAccountApi): ConferenceEntityManager{
    companion object {
        /**
         * Port applied only when a conference is built from settings; link-based conferences take
         * the port the link carries.
         */
        const val DEFAULT_URL_PORT = 8990
    }

    /**
     * Combines caller-supplied codes with values read at call time: the device-derived app id, the
     * primary account's SIP address and the capability bit mask; bridgeSip may be null and is
     * passed through unchanged.
     */
    override fun createSubscriptionRequest(accountId: Int,
                                           bridgeSip: String?,
                                           subscriptionCode: String,
                                           pinCode: String,
                                           participantType:Int): SubscriptionRequest {
        val appId = getAppId(context)

        val sipAddress = getSipAddress()
        val capabilities = getCapabilities()

        return SubscriptionRequest(accountId, capabilities = capabilities, appId = appId, pinCode = pinCode,
                bridgeSip = bridgeSip, subscriptionCode = subscriptionCode, sipAddress = sipAddress, participantType = participantType)
    }

    /**
     * Chooses the source by whether linkInfo is present: a link supplies server, port, group,
     * codes and URLs, otherwise settings supply URL and group with the default port.
     */
    override fun createConference(linkInfo: LinkInfo?): SimpleVccsConference {

        val sVccsGroup = settings.getStr(ESetting.VccsGroup)
        val sCPuser = settings.getStr(ESetting.ProvisioningUsername)
        val sCPpassword = settings.getStr(ESetting.ProvisioningPassword)
        val sVccsURL = settings.getStr(ESetting.VccsUrl)


        val conference: SimpleVccsConference
        if (linkInfo != null) { // join with an appLink
            var username = ""
            var password = ""
            val groupName = linkInfo.groupName
            val portNumber = linkInfo.portNumber
            val serverName = linkInfo.serverName
            val subscriptionCode = linkInfo.conferenceCode
            val originalURL = linkInfo.original
            val websocketURL = linkInfo.webSocketUrl
            // Provisioning credentials are attached only when the link names the configured group;
            // for link group "teamA" against a setting of "teamB", username and password stay
            // empty strings.
            if (groupName == sVccsGroup) {
                username = sCPuser
                password = sCPpassword
            }
            conference = SimpleVccsConference.builder()
                    .setWebSocketURL(websocketURL)
                    .setOriginalURL(originalURL)
                    .setServerName(serverName)
                    .setPortNumber(portNumber)
                    .setGroupName(groupName)
                    .setSubscriptionCode(subscriptionCode)
                    .setUsername(username)
                    .setPassword(password)
                    .build()
        } else { // join with a setting
            // The settings branch sets no server name, original URL or subscription code, so those
            // are left at whatever the builder defaults to.
            conference = SimpleVccsConference.builder()
                    .setWebSocketURL(sVccsURL)
                    .setPortNumber(DEFAULT_URL_PORT)
                    .setGroupName(sVccsGroup)
                    .setUsername(sCPuser)
                    .setPassword(sCPpassword)
                    .build()
        }

        return conference
    }

    /**
     * Each field prefers the conference's value when it is not blank and otherwise falls back to
     * settings; a null conference behaves like one with every field blank.
     */
    override fun createCollabAccount(conference: SimpleVccsConference?): SimpleVccsAccount {

        val sVccsGroup = settings.getStr(ESetting.VccsGroup)
        val sCPuser = settings.getStr(ESetting.ProvisioningUsername)
        val sCPpassword = settings.getStr(ESetting.ProvisioningPassword)
        val sVccsURL = settings.getStr(ESetting.VccsUrl)

        val accDisplayName = getDisplayName()
        val accXmppName = getXmppUserName()
        val confGroupname = conference?.groupName ?: ""
        val confUsername = conference?.username ?: ""
        val confPassword = conference?.password ?: ""
        val confWebSockUrl = conference?.webSocketURL ?: ""

        val resultGroup = if (confGroupname.isNotBlank()) confGroupname else sVccsGroup
        // Password falls back to the provisioning password only for the configured group;
        // conference group "x" with a blank password, setting group "y", gives "" rather than the
        // provisioning password.
        val resultPass = if (confPassword.isNotBlank()) confPassword else if (resultGroup == sVccsGroup) sCPpassword else ""
        val resultUser = if (confUsername.isNotBlank()) confUsername else sCPuser
        val resultUrl = if (confWebSockUrl.isNotBlank()) confWebSockUrl else sVccsURL
        // Even a username taken from the conference is discarded when the resulting group is not
        // the configured one, so username and password are only paired with that group.
        val resultUsr = if (resultGroup == sVccsGroup) resultUser else "" //username only applies to the configured VCCS group
        return SimpleVccsAccount(resultGroup,resultUsr, resultPass, accDisplayName, accXmppName, resultUrl)


    }

    /**
     * Falls back to the first SIP account from the provider when no primary account is set;
     * blockingFirst(null) yields null if that list is empty.
     */
    override fun findPrimaryAccount(): Account? {
        val account = accountsCtrl.primaryAccount
        return if(account != null) account
                else Observable.fromIterable(accountsCtrl.accountsProvider.getAccounts(AccountsFilter.SIP)).blockingFirst(null)
    }

    override fun getXmppChatAccount(): Account? {
        // Picks the first enabled XMPP account; a null or empty list gives null.
        val accounts = accountsCtrl.getAccounts(AccountsFilter.ENABLED_XMPP)
        return accounts?.firstOrNull()
    }

    /**
     * Returns "username@domain" of the XMPP chat account, or "" when there is none.
     */
    override fun getXmppUserName(): String {
        val xmppChatAccount = getXmppChatAccount()
        if (xmppChatAccount != null) {
            val username = xmppChatAccount.getStr(EAccountSetting.UserName) + "@" + // $NON-NLS-1$
                    xmppChatAccount.getStr(EAccountSetting.Domain)
            return username
        }
        return ""

    }

    /**
     * Uses the primary account's display name, treating null or whitespace-only as missing and
     * then falling back to the SIP username; with no account at all the result is "".
     */
    override fun getDisplayName(): String {
        val primaryAccount = findPrimaryAccount()
        if (primaryAccount != null) {
            var accDisplayName = primaryAccount.getStr(EAccountSetting.DisplayName)
            if (accDisplayName == null) accDisplayName = "" // $NON-NLS-1$
            if (accDisplayName.trim().isEmpty()) accDisplayName = getSipUsername()
            if (accDisplayName != null) {
                return accDisplayName
            }
        }
        return ""
    }

    override fun getCapabilities(): Int {
        // Video needs both the feature flag and the user setting; sharing depends on a single
        // setting.
        val allowVideo = settings.getBool(ESetting.FeatureVideo) && settings.getBool(ESetting.VideoEnabled)
        val allowSharing = settings.getBool(ESetting.ScreenshareEnabled)

        // capability bit flags: Bria, call and chat always, plus video and screen sharing
        var capabilities = 0
        // The three base flags are always present, so the mask is never zero; video and share bits
        // are ORed in only when allowed.
        capabilities = capabilities or (PART_CAPABILITY_BRIA or PART_CAPABILITY_CALL or PART_CAPABILITY_CHAT)
        capabilities = if (allowVideo) capabilities or PART_CAPABILITY_VIDEO else capabilities
        capabilities = if (allowSharing) capabilities or PART_CAPABILITY_SHARE else capabilities

        return capabilities
    }

    override fun getSipAddress(): String {
        // With no primary account both parts are "", so the address is ""; otherwise the result
        // has the form user@domain.
        return getSipUsername() + getAtSipDomain()
    }

    override fun getSipUsername(): String {
        val primaryAccount = findPrimaryAccount()
        if (primaryAccount != null) {
            val sipUsername = primaryAccount.getStr(EAccountSetting.UserName)
            if (sipUsername != null) {
                return sipUsername
            }
        }
        return ""
    }

    /**
     * Prefixes the domain with "@" so it can be appended straight to the SIP username.
     */
    override fun getAtSipDomain(): String {
        val primaryAccount = findPrimaryAccount()
        if(primaryAccount != null) {
            val atSipDomain = "@" + primaryAccount.getStr(EAccountSetting.Domain)
            if (atSipDomain != null) {
                return atSipDomain
            }
        }
        return ""
    }

    /**
     * The lint suppression rests on the explicit permission check that guards the device-id call
     * below.
     */
    @SuppressLint("MissingPermission")
    override fun getAppId(context: Context): String {

        // With READ_PHONE_STATE granted the hashed device id is used; otherwise the id is a fixed
        // prefix plus the system serial number, so it still varies per device.
        val appId: String =
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
                Utils.System.getHashedDeviceId(context)
            else
                "device_id_permission_not_granted_" + Utils.System.getSystemSerialNumber()
        return appId
    }

    /**
     * Protobuf ApplicationMessage.SubscribeResponse.accountSettings.sipSettings object to create DirectSIP account
     */
    override fun createDirectSipAccount(directSipProvisioningJson: String): String? {

        val accountSettingsList : ArrayList<AccountSettings> = ArrayList()
        // The SDK fills the list passed in rather than returning one; only its first entry is used
        // below.
        sipAccountApi.decodeProvisioningResponse(directSipProvisioningJson, accountSettingsList)

        var bridgeSet : AccountSettings? = null
        // An empty decode result leaves bridgeSet null, which makes the method return null without
        // creating any account.
        if(accountSettingsList.isNotEmpty()){
            bridgeSet = accountSettingsList[0]
        }

        //TODO : use accountSettingsList[0] to configure Account and make sure that account sipSettings are differnet from self
        if(bridgeSet != null){
            // Starts from a copy seeded with the generic SIP template, so settings not set below
            // keep their generic defaults.
            val collabDirectTemplate = AccountTemplate("Direct VCCS Template",
                    settings.getGenericTemplate(EAccountType.Sip))

            val setting = bridgeSet
            // The mapped transport is stored on the template and also decides whether audio
            // encryption is forced.
            val transport = ESipTransportType.mapFromSdkValue(setting.sipTransportType)

            collabDirectTemplate.set(EAccountSetting.AccountName, "Collab SIP")
            // This account is for joining the conference only, so it does not accept incoming
            // calls.
            collabDirectTemplate.set(EAccountSetting.AllowIncomingCalls, false)
            collabDirectTemplate.set(EAccountSetting.UserName, setting.username)
            collabDirectTemplate.set(EAccountSetting.Domain, setting.domain)
            collabDirectTemplate.set(EAccountSetting.Password, setting.password)
            collabDirectTemplate.set(EAccountSetting.SipTransport, transport)
            collabDirectTemplate.set(EAccountSetting.OutProxy, setting.outboundProxy)
            // All signalling is forced through the provisioned outbound proxy rather than resolved
            // from the domain.
            collabDirectTemplate.set(EAccountSetting.AlwaysRouteViaOutboundProxy, true)
            val acceptedCertPublicKeys = setting.acceptedCertPublicKeys
            // Accepted certificate keys are stored only when present; the spread operator turns
            // the array into a list.
            if (acceptedCertPublicKeys.isNotEmpty()) {
                collabDirectTemplate.set(EAccountSetting.CertPublicKeysAccepted, listOf(*acceptedCertPublicKeys))
            }
            // With TLS transport, audio encryption is set to Always; other transports keep the
            // template's setting.
            if (transport == ESipTransportType.TLS) {
                collabDirectTemplate.set(EAccountSetting.EncryptAudio, EEncryptAudio.Always)
            }
            // Disable the push notification
            collabDirectTemplate.set(EAccountSetting.UsePushNotifications, false)

            // Put speaker on automatically so the video is shown full screen
            collabDirectTemplate.set(EAccountSetting.AutoSpeakerOn, true)


            // Only EAccountResult.Success yields a value, its resultDetails cast to String; any
            // other result returns null.
            val accountResult = accountsCtrl.createAccount(collabDirectTemplate)
            return if (accountResult == EAccountResult.Success) accountResult.resultDetails as String else null

        }else{
            return null
        }




    }


    /**
     * Looks the account up by nickname and reports NotFound without calling removeAccount when
     * none matches; otherwise the controller's own result is returned.
     */
    override fun removeSipAccount(accNickName: String) : EAccountResult {

        val accountToDel : Account? = accountsCtrl.getAccount(accNickName)
        if(accountToDel != null) {
            val accResult: EAccountResult = accountsCtrl.removeAccount(accountToDel)
            return accResult
        }else {
            return EAccountResult.NotFound
        }



    }

}
