/*
 * Operations on BroadWorks user services: call forwarding, Anywhere, simultaneous ring, remote
 * office and do-not-disturb. Each service has a getter that declares no exception, plus a load and
 * a set that may throw BroadWorksException. The interface also covers Anywhere location
 * management, an enterprise call, a bulk reload and support queries. BroadworksCtrl reaches this
 * interface through getEvents to call reloadAllBroadWorksData after it rewrites account
 * credentials.
 */
package com.lanvino.common.controller.bw;

import com.lanvino.common.util.broadworks.BroadWorksException;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhere;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhereLocation;
import com.lanvino.common.util.broadworks.object.CallForwardingAlways;
import com.lanvino.common.util.broadworks.object.CallForwardingBusy;
import com.lanvino.common.util.broadworks.object.CallForwardingNoAnswer;
import com.lanvino.common.util.broadworks.object.DoNotDisturb;
import com.lanvino.common.util.broadworks.object.RemoteOffice;
import com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal;

public interface IBWServiceMgtCtrlActions {

    CallForwardingAlways getCallForwardingAlways();

    void loadCallForwardingAlways() throws BroadWorksException;

    void setCallForwardingAlways(CallForwardingAlways callForwarding) throws BroadWorksException;

    CallForwardingBusy getCallForwardingBusy();

    void loadCallForwardingBusy() throws BroadWorksException;

    void setCallForwardingBusy(CallForwardingBusy callForwarding) throws BroadWorksException;

    CallForwardingNoAnswer getCallForwardingNoAnswer();

    void loadCallForwardingNoAnswer() throws BroadWorksException;

    void setCallForwardingNoAnswer(CallForwardingNoAnswer callForwarding) throws BroadWorksException;

    BroadWorksAnywhere getBroadWorksAnywhere();

    void loadBroadWorksAnywhere() throws BroadWorksException;

    void setBroadWorksAnywhere(BroadWorksAnywhere broadWorksAnywhere) throws BroadWorksException;

    /**
     * A location is created from a full object but deleted by its phone number string.
     */
    void createBWBroadWorksAnywhereLocation(BroadWorksAnywhereLocation broadWorksAnywhereLocation) throws BroadWorksException;

    void deleteBWBroadWorksAnywhereLocation(String phoneNumber) throws BroadWorksException;

    void callEnterpriseNumber(String phoneNumber) throws BroadWorksException;

    SimultaneousRingPersonal getSimultaneousRingPersonal();

    void loadSimultaneousRingPersonal() throws BroadWorksException;

    void setSimultaneousRingPersonal(SimultaneousRingPersonal simultaneousRingPersonal) throws BroadWorksException;

    RemoteOffice getRemoteOffice();

    void loadRemoteOffice() throws BroadWorksException;

    void setRemoteOffice(RemoteOffice remoteOffice) throws BroadWorksException;

    DoNotDisturb getDoNotDisturb();

    void loadDoNotDisturb() throws BroadWorksException;

    void setDoNotDisturb(DoNotDisturb doNotDisturb) throws BroadWorksException;

    /**
     * Unlike the per-service loads, this declares no checked exception, so callers such as
     * BroadworksCtrl need no try block.
     */
    void reloadAllBroadWorksData();

    /**
     * Takes a service name string, while the specific support queries below take no arguments.
     */
    boolean isServiceSupported(String serviceName);

    boolean isCallForwardingAlwaysSupported();

    boolean isCallForwardingBusySupported();

    boolean isCallForwardingNoAnswerSupported();

    boolean isBroadWorksAnywhereSupported();

    boolean isSimultaneousRingPersonalSupported();

    boolean isRemoteOfficeSupported();

    boolean isDoNotDisturbSupported();

    boolean isEnterpriseCallTimePeriod();

    boolean isBasicCallLogsSupported();

    boolean isEnhancedCallLogsSupported();
}
