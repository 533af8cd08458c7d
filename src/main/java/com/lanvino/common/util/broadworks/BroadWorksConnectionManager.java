/*
 * Wraps the BroadWorks Xsi-Actions REST interface in static calls that each build a URL, send one
 * HTTP request and, for loads, parse the XML reply. Service settings go through getFromServer and
 * setToServer under the user's services path. Call logs and directories go through the directory
 * helpers under the directories path. Creating or deleting an Anywhere location and starting a
 * call go straight to xsiPOSTConnection or xsiDELETEConnection. XsiSerializer turns typed objects
 * into XML before a PUT or POST, and XsiParser turns XML replies back into objects. The four xsi*
 * HTTP helpers share handleHttpResponse, and the class holds no state besides its log tag, so
 * calls need no particular order.
 */
package com.lanvino.common.util.broadworks;

import android.net.Uri;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lanvino.common.mdm.Factories;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhere;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhereLocation;
import com.lanvino.common.util.broadworks.object.CallForwardingAlways;
import com.lanvino.common.util.broadworks.object.CallForwardingBusy;
import com.lanvino.common.util.broadworks.object.CallForwardingNoAnswer;
import com.lanvino.common.util.broadworks.object.CallLogs;
import com.lanvino.common.util.broadworks.object.DoNotDisturb;
import com.lanvino.common.util.broadworks.object.EnhancedCallLogs;
import com.lanvino.common.util.broadworks.object.Enterprise;
import com.lanvino.common.util.broadworks.object.ErrorInfo;
import com.lanvino.common.util.broadworks.object.Personal;
import com.lanvino.common.util.broadworks.object.RemoteOffice;
import com.lanvino.common.util.broadworks.object.Service;
import com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal;
import com.lanvino.common.util.broadworks.xml.XsiParser;
import com.lanvino.common.util.broadworks.xml.XsiSerializer;
import com.lanvino.common.util.http.HttpBasicUtility;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Provides transactions to Broadworks server
 */
public class BroadWorksConnectionManager {
	/**
	 * Log tag for the debug and error lines written by the request and response helpers.
	 */
	private static final String TAG = "BroadWorksConnectionManager";

	/**
	 * Load list of available services
	 * @throws BroadWorksException
	 */
	public static List<Service> loadAvailableServices(String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		// An empty service name yields a URL ending in "/services/", the user's services root, and
		// that reply is handed to the available-services parser.
		String xml = getFromServer("", iUsername, iPassword, iPasswordAuth, iServer);
		List<Service> services = null;
		try {
			services = XsiParser.parseAvailableServices(xml);
		} catch (Exception e) {
			// Parser failures are rethrown as BroadWorksException carrying only the original
			// message; the load and set methods below wrap the same way.
			throw new BroadWorksException(e.getMessage());
		}
		return services;
	}

	/**
	 * Load BroadWorks Anywhere service.
	 * @throws BroadWorksException
	 */
	public static BroadWorksAnywhere loadBroadWorksAnywhere(String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		String xml = getFromServer("BroadWorksAnywhere", iUsername, iPassword, iPasswordAuth, iServer);
		BroadWorksAnywhere anywhere = null;
		try {
			anywhere = XsiParser.parseBroadWorksAnywhere(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return anywhere;
	}

	/**
	 * Set BroadWorks Anywhere service.
	 * @throws BroadWorksException
	 */
	public static void setBroadWorksAnywhere(BroadWorksAnywhere anywhere, String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		String xml = null;
		try {
			// Serialization runs before any connection is opened, so a serializer failure sends
			// nothing to the server.
			xml = XsiSerializer.serialize(anywhere);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		// setToServer sends the XML as the body of a PUT to .../services/BroadWorksAnywhere.
		setToServer("BroadWorksAnywhere", xml, iUsername, iPassword, iPasswordAuth, iServer);
	}

    /**
     * Call enterprise number
     * @throws BroadWorksException
     */
    public static void callEnterpriseNumber(String iEnterpriseNumber, String iUsername, String iPassword, String iPasswordAuth, String iServer)
            throws BroadWorksException {
        // Starting a call is a POST to the user's calls/new URL with the number as the address
        // query parameter. The body is the fixed CallStartInfo document from createXsiCallNumber,
        // not a serialized object. The reply body is discarded; only an error body or a status
        // other than 200 or 201 raises.
        xsiPOSTConnection(createCallXsiUrl(iEnterpriseNumber, iUsername, iPassword, iServer), createXsiCallNumber(), iUsername, iPassword, iPasswordAuth);
    }


	/**
	 * Load BroadWorks Anywhere Location service.
	 * @throws BroadWorksException
	 */
	public static BroadWorksAnywhereLocation loadBroadWorksAnywhereLocation(String iUsername, String iPassword, 
			String iPasswordAuth, String iServer, String iLocation)
			throws BroadWorksException {
		// The location string is appended as a path segment without encoding, so it must already
		// be path-safe; location L gives .../services/BroadWorksAnywhere/Location/L.
		String xml = getFromServer("BroadWorksAnywhere/Location/" + iLocation, iUsername, iPassword, iPasswordAuth, iServer);
		BroadWorksAnywhereLocation anywhere = null;
		try {
			anywhere = XsiParser.parseBroadWorksAnywhereLocation(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return anywhere;
	}

	/**
	 * Set BroadWorks Anywhere Location service.
	 * @throws BroadWorksException
	 */
    public static void setBroadWorksAnywhereLocation(BroadWorksAnywhereLocation anywhere, String iUsername, String iPassword,
                                                     String iPasswordAuth, String iServer, String iLocation)
            throws BroadWorksException {
		String xml = null;
		try {
			xml = XsiSerializer.serialize(anywhere);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		// Targets the same single-location path as the load above, so a location read with one
		// iLocation value is written back under the same value.
		setToServer("BroadWorksAnywhere/Location/" + iLocation, xml, iUsername, iPassword, iPasswordAuth, iServer);
	}

    /**
     * Delete BroadWorks Anywhere Location service.
     * @throws BroadWorksException
     */
    public static void deleteBroadWorksAnywhereLocation(String iUsername, String iPassword,
                                                     String iPasswordAuth, String iServer, String iLocation)
            throws BroadWorksException {
        // Sends no body and ignores any reply body; success is judged by status alone.
        xsiDELETEConnection(createXsiUrl("BroadWorksAnywhere/Location/" + iLocation, iUsername, iPassword, iServer), iUsername, iPassword, iPasswordAuth);
    }

    /**
     * Create BroadWorks Anywhere Location service.
     * @throws BroadWorksException
     */
    public static void createBroadWorksAnywhereLocation(BroadWorksAnywhereLocation anywhere, String iUsername, String iPassword,
                                                        String iPasswordAuth, String iServer)
            throws BroadWorksException {
        String xml = null;
        try {
            xml = XsiSerializer.serialize(anywhere);
        } catch (Exception e) {
            throw new BroadWorksException(e.getMessage());
        }
        // Creation posts to the Location collection with no location segment, unlike set and
        // delete, which address one location; the reply body is not returned to the caller.
        xsiPOSTConnection(createXsiUrl("BroadWorksAnywhere/Location", iUsername, iPassword, iServer), xml, iUsername, iPassword, iPasswordAuth);
    }

	/**
	 * Load "Call Forwarding Always" service.
	 * @throws BroadWorksException
	 */
	public static CallForwardingAlways loadCallForwardingAlways(String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		// This and the following service pairs share one shape. The service name string becomes
		// the last URL path segment, and the load and set for a service must use the same string
		// so they hit the same resource.
		String xml = getFromServer("CallForwardingAlways", iUsername, iPassword, iPasswordAuth, iServer);
		CallForwardingAlways callForward = null;
		try {
			callForward = XsiParser.parseCallForwardingAlways(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return callForward;
	}

	/**
	 * Set "Call Forwarding Always" service.
	 * @throws BroadWorksException
	 */
	public static void setCallForwardingAlways(CallForwardingAlways callForward, String iUsername, String iPassword,
			String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = null;
		try {
			xml = XsiSerializer.serialize(callForward);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		setToServer("CallForwardingAlways", xml, iUsername, iPassword, iPasswordAuth, iServer);
	}

	/**
	 * Load "Call Forwarding Busy" service.
	 * @throws BroadWorksException
	 */
	public static CallForwardingBusy loadCallForwardingBusy(String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		String xml = getFromServer("CallForwardingBusy", iUsername, iPassword, iPasswordAuth, iServer);
		CallForwardingBusy callForwardingBusy = null;
		try {
			callForwardingBusy = XsiParser.parseCallForwardingBusy(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return callForwardingBusy;
	}

	/**
	 * Set "Call Forwarding Busy" service.
	 * @throws BroadWorksException
	 */
	public static void setCallForwardingBusy(CallForwardingBusy callForwardingBusy, String iUsername, String iPassword,
			String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = null;
		try {
			xml = XsiSerializer.serialize(callForwardingBusy);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		setToServer("CallForwardingBusy", xml, iUsername, iPassword, iPasswordAuth, iServer);
	}

	/**
	 * Load "Call Forwarding No Answer" service.
	 * @throws BroadWorksException
	 */
	public static CallForwardingNoAnswer loadCallForwardingNoAnswer(String iUsername, String iPassword,
			String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = getFromServer("CallForwardingNoAnswer", iUsername, iPassword, iPasswordAuth, iServer);
		CallForwardingNoAnswer callForwardingNoAnswer = null;
		try {
			callForwardingNoAnswer = XsiParser.parseCallForwardingNoAnswer(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return callForwardingNoAnswer;
	}

	/**
	 * Set "Call Forwarding No Answer" service.
	 * @throws BroadWorksException
	 */
	public static void setCallForwardingNoAnswer(CallForwardingNoAnswer callForwardingNoAnswer, String iUsername,
			String iPassword, String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = null;
		try {
			xml = XsiSerializer.serialize(callForwardingNoAnswer);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		setToServer("CallForwardingNoAnswer", xml, iUsername, iPassword, iPasswordAuth, iServer);
	}

	/**
	 * Load "Do Not Disturb" service.
	 * @throws BroadWorksException
	 */
	public static DoNotDisturb loadDoNotDisturb(String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		String xml = getFromServer("DoNotDisturb", iUsername, iPassword, iPasswordAuth, iServer);
		DoNotDisturb doNotDisturb = null;
		try {
			doNotDisturb = XsiParser.parseDoNotDisturb(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return doNotDisturb;
	}

	/**
	 * Set "Do Not Disturb" service.
	 * @throws BroadWorksException
	 */
	public static void setDoNotDisturb(DoNotDisturb doNotDisturb, String iUsername, String iPassword,
			String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = null;
		try {
			xml = XsiSerializer.serialize(doNotDisturb);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		setToServer("DoNotDisturb", xml, iUsername, iPassword, iPasswordAuth, iServer);
	}

	/**
	 * Load "Remote Office" service.
	 * @throws BroadWorksException
	 */
	public static RemoteOffice loadRemoteOffice(String iUsername, String iPassword,
			String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = getFromServer("RemoteOffice", iUsername, iPassword, iPasswordAuth, iServer);
		RemoteOffice remoteOffice = null;
		try {
			remoteOffice = XsiParser.parseRemoteOffice(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return remoteOffice;
	}

	/**
	 * Set "Remote Office" service.
	 * @throws BroadWorksException
	 */
	public static void setRemoteOffice(RemoteOffice remoteOffice, String iUsername,
			String iPassword, String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = null;
		try {
			xml = XsiSerializer.serialize(remoteOffice);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		setToServer("RemoteOffice", xml, iUsername, iPassword, iPasswordAuth, iServer);
	}

	/**
	 * Load "Simultaneous Ring Personal" service.
	 * @throws BroadWorksException
	 */
	public static SimultaneousRingPersonal loadSimultaneousRingPersonal(String iUsername, String iPassword,
			String iPasswordAuth, String iServer) throws BroadWorksException {
		String xml = getFromServer("SimultaneousRingPersonal", iUsername, iPassword, iPasswordAuth, iServer);
		SimultaneousRingPersonal simultaneousRingPersonal = null;
		try {
			simultaneousRingPersonal = XsiParser.parseSimultaneousRingPersonal(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return simultaneousRingPersonal;
	}

	/**
	 * Set "Simultaneous Ring Personal" service.
	 * @throws BroadWorksException
	 */
	public static void setSimultaneousRingPersonal(SimultaneousRingPersonal simultaneousRingPersonal, String iUsername, 
			String iPassword, String iPasswordAuth, 
			String iServer) throws BroadWorksException {
		String xml = null;
		try {
			xml = XsiSerializer.serialize(simultaneousRingPersonal);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		setToServer("SimultaneousRingPersonal", xml, iUsername, iPassword, iPasswordAuth, iServer);
	}
	
	/**
	 * Load Call Logs
	 * @throws BroadWorksException
	 */
	public static CallLogs loadBasicCallLogs(String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		// Call logs sit under the directories path rather than services, hence
		// getFromDirectoryServer. The request carries no start or results parameters.
		String xml = getFromDirectoryServer("CallLogs", iUsername, iPassword, iPasswordAuth, iServer);
		CallLogs callLogs = null;
		try {
			callLogs = XsiParser.parseBasicCallLogs(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return callLogs;
	}
	
	/**
	 * Load Enhanced Call Logs with no limit and no offset
	 * @throws BroadWorksException
	 */
	public static EnhancedCallLogs loadEnhancedCallLogs(String iUsername, String iPassword, String iPasswordAuth, String iServer)
			throws BroadWorksException {
		// Passing -1 for both offset and limit leaves the query string off entirely.
		return loadEnhancedCallLogs(-1, -1, iUsername, iPassword, iPasswordAuth, iServer);
	}

	/**
	 * Adds optional paging to the EnhancedCallLogs directory request, then parses the reply.
	 */
	private static EnhancedCallLogs loadEnhancedCallLogs(int offset, int limit,
														 String iUsername,
														 String iPassword, String iPasswordAuth, String iServer) throws BroadWorksException {
		String dirName = "EnhancedCallLogs";
		// Paging is added only when both values are set, and 0 counts as set. Offset 0 with limit
		// 50 gives "EnhancedCallLogs?start=0&results=50"; offset 10 with limit -1 sends no query
		// at all.
		if(offset > -1 && limit > -1) {
			dirName = dirName + "?start=" + offset + "&results=" + limit;
		}
		String xml = getFromDirectoryServer(dirName, iUsername, iPassword, iPasswordAuth, iServer);
		EnhancedCallLogs callLogs = null;
		try {
			callLogs = XsiParser.parseEnhancedCallLogs(xml);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		}
		return callLogs;
	}

    /**
     * Delete basic call logs with given status
     * @throws BroadWorksException
     */
    public static void deleteBasicCallLogs(int status, String iUsername, String iPassword, String iPasswordAuth, String iServer)
            throws BroadWorksException {
        // Status -1 maps to an empty segment in callStatusToString, so the DELETE goes to the
        // CallLogs root. Statuses 0, 1 and 2 narrow it to received, placed or missed.
        deleteCallLog("CallLogs", status, "", iUsername, iPassword, iPasswordAuth, iServer);
    }
    
    /**
     * Delete Enhanced call logs with given status
     * @throws BroadWorksException
     */
    public static void deleteEnhancedCallLogs(int status, String iUsername, String iPassword,
                                            String iPasswordAuth, String iServer) throws BroadWorksException {
        deleteCallLog("EnhancedCallLogs", status, "", iUsername, iPassword, iPasswordAuth, iServer);
    }
    
    /**
     * Delete single basic call log
     * @throws BroadWorksException
     */
    public static void deleteBasicCallLog(int status, String logId, String iUsername, String iPassword,
                                        String iPasswordAuth, String iServer) throws BroadWorksException {
        // With status -1 the logId is dropped, because deleteCallLog appends the id only after a
        // status segment.
        deleteCallLog("CallLogs", status, logId, iUsername, iPassword, iPasswordAuth, iServer);
    }
    
    /**
     * Delete single Enhanced call log
     * @throws BroadWorksException
     */
    public static void deleteEnhancedCallLog(int status, String logId, String iUsername, String iPassword,
                                           String iPasswordAuth, String iServer) throws BroadWorksException {
        deleteCallLog("EnhancedCallLogs", status, logId, iUsername, iPassword, iPasswordAuth, iServer);
    }

    /**
     * Builds directory[/status[/logId]] and issues a DELETE under the directories path. For
     * example, ("EnhancedCallLogs", 2, "x1") gives "EnhancedCallLogs/missed/x1", while
     * ("CallLogs", -1, "x1") gives just "CallLogs".
     */
    private static void deleteCallLog(String directory, int status, String logId, String iUsername, String iPassword,
            String iPasswordAuth,
            String iServer) throws BroadWorksException {
        String path = directory;
        // An unknown status throws here, before any URL is built or request sent.
        String statusStr = callStatusToString(status);
        if(!TextUtils.isEmpty(statusStr)) {
            path += "/" + statusStr;
            if(!TextUtils.isEmpty(logId)) {
                path += "/" + logId;
            }
        }
        deleteFromDirectoryServer(path, iUsername, iPassword, iPasswordAuth, iServer);
    }

    /**
     * Maps the integer status used by the delete methods to its Xsi path segment. -1 yields an
     * empty string so no status segment is added; any value other than -1 to 2 throws.
     */
    private static String callStatusToString(int status) throws BroadWorksException {
        switch (status) {
        case -1:
            return "";
        case 0:
            return "received";
        case 1:
            return "placed";
        case 2:
            return "missed";
        default:
            throw new BroadWorksException("Unknown call status!");
        }
    }

    /**
     * Load "Personal" directory.
     * @throws BroadWorksException
     */
    public static Personal loadPersonal(String iUsername, String iPassword, String iPasswordAuth, String iServer)
            throws BroadWorksException {
        // Personal is fetched with empty name and number filters appended by hand rather than
        // through getFromDirectoryServer, which has no way to add a query.
        String xml = xsiGETConnection(
                createDirectoriesXsiUrl("Personal", iUsername, iPassword, iServer) + "?name=&number=",
                iUsername,
                iPassword, iPasswordAuth);
        Personal pers = null;
        try {
            pers = XsiParser.parsePersonal(xml);
        } catch (Exception e) {
            throw new BroadWorksException(e.getMessage());
        }
        return pers;
    }

    /**
     * Load "Enterprise" directory.
     * @throws BroadWorksException
     */
    public static Enterprise loadEnterprise(String iUsername, String iPassword, String iPasswordAuth, String iServer,
            @IntRange(from = 1) int iIndex, @IntRange(from = 1, to = 1000) int iMaxCount) throws BroadWorksException {
        // Paging goes into the URL as start and results. The IntRange annotations are lint hints
        // only, so out-of-range values are sent unchanged; index 1 with max 100 requests
        // "Enterprise?start=1&results=100".
        String xml = getFromDirectoryServer("Enterprise", iUsername, iPassword, iPasswordAuth, iServer,
                iIndex, iMaxCount);
        Enterprise enterprise = null;
        try {
            enterprise = XsiParser.parseEnterprise(xml);
        } catch (Exception e) {
            throw new BroadWorksException(e.getMessage());
        }
        return enterprise;
    }

	/**
	 * Builds the constant CallStartInfo XML body, in the Xsi namespace, that is posted when
	 * starting a call; the content is identical on every call.
	 */
	private static String createXsiCallNumber() {
        String body = "<?xml version='1.0' encoding='UTF-8'?>" +
                "<CallStartInfo xmlns='http://schema.broadsoft.com/xsi'>";

        body += "<externalTrackingId>70:1</externalTrackingId>";
        body += "</CallStartInfo>";

        return body;
    }

    private static String getXsiServerName(String iServer) {
        return URLUtil.isNetworkUrl(iServer)
                ? iServer
                : "https://" + iServer;
    }
	
	private static String createCallXsiUrl(String iNumber, String iUsername, String iPassword, String iServer) {
		// The number is percent-encoded into the query string.
		return getXsiServerName(iServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + iUsername + "/calls/new?address=" + Uri.encode(iNumber);
	}

    /**
     * Produces <server>/com.broadsoft.xsi-actions/v2.0/user/<user>/services/<service>. The
     * username and service are concatenated unencoded, so any path segments or query already
     * inside iService are carried into the URL as they are.
     */
    private static String createXsiUrl(String iService, String iUsername, String iPassword, String iServer) {
        return getXsiServerName(iServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + iUsername + "/services/"
                + iService;
    }

    /**
     * Same as createXsiUrl but under /directories/. The enhanced call log paging and call log
     * deletion rely on iService already containing any extra segments or query.
     */
    private static String createDirectoriesXsiUrl(String iService, String iUsername, String iPassword, String iServer) {
        return getXsiServerName(iServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + iUsername + "/directories/"
                + iService;
    }

    /**
     * Appends start and results after the service name, so iService must not already contain a
     * query string.
     */
    private static String createDirectoriesXsiUrl(String iService, String iUsername, String iPassword, String iServer,
            @IntRange(from = 1) int iIndex, @IntRange(from = 1, to = 1000) int iMaxCount) {
        return getXsiServerName(iServer) + "/com.broadsoft.xsi-actions/v2.0/user/" + iUsername + "/directories/"
                + iService + "?start=" + iIndex + "&results=" + iMaxCount;
    }

    /**
     * GET under the user's services path; the raw reply body is returned for a parser.
     */
    private static String getFromServer(String iService, String iUsername, String iPassword, String iPasswordAuth,
            String iServer)
            throws BroadWorksException {
		String xsiURL = createXsiUrl(iService, iUsername, iPassword, iServer);
		return xsiGETConnection(xsiURL, iUsername, iPassword, iPasswordAuth);
	}

    /**
     * GET under the directories path with no paging; iService may already carry its own query.
     */
    private static String getFromDirectoryServer(String iService, String iUsername, String iPassword,
            String iPasswordAuth, String iServer) throws BroadWorksException {
        String xsiURL = createDirectoriesXsiUrl(iService, iUsername, iPassword, iServer);
        return xsiGETConnection(xsiURL, iUsername, iPassword, iPasswordAuth);
    }

    /**
     * Paged GET under the directories path; only loadEnterprise uses it.
     */
    private static String getFromDirectoryServer(String iService, String iUsername, String iPassword,
            String iPasswordAuth,
            String iServer, @IntRange(from = 1) int iIndex, @IntRange(from = 1, to = 1000) int iMaxCount)
            throws BroadWorksException {
        String xsiURL = createDirectoriesXsiUrl(iService, iUsername, iPassword, iServer, iIndex, iMaxCount);
        return xsiGETConnection(xsiURL, iUsername, iPassword, iPasswordAuth);
    }

    /**
     * DELETE under the directories path; only deleteCallLog uses it.
     */
    private static void deleteFromDirectoryServer(String iService, String iUsername, String iPassword,
            String iPasswordAuth,
            String iServer) throws BroadWorksException {
        String xsiURL = createDirectoriesXsiUrl(iService, iUsername, iPassword, iServer);
        xsiDELETEConnection(xsiURL, iUsername, iPassword, iPasswordAuth);
    }

    /**
     * PUT of an already serialized XML body to the services path; the reply body is dropped.
     */
    private static void setToServer(String iService,
                                    String body, String iUsername, String iPassword, String iPasswordAuth,
                                    String iServer) throws BroadWorksException {
        String xsiURL = createXsiUrl(iService, iUsername, iPassword, iServer);
        xsiPUTConnection(xsiURL, body, iUsername, iPassword, iPasswordAuth);
	}

    /**
     * Opens a connection from the factory, lets HttpBasicUtility apply the method and credentials,
     * then reads the reply through handleHttpResponse. Authentication uses iUsername with
     * iPasswordAuth. Any failure, including a status other than 200 or 201, becomes a
     * BroadWorksException with the message only.
     */
    private static String xsiGETConnection(String iXsiUrl, String iUsername, String iPassword,
                                           String iPasswordAuth) throws BroadWorksException {
        CpcHttpConnection connection = null;
        try {
            URL url = new URL(iXsiUrl);
            connection =  Factories.getHttpClientFactory().newHttpConnection(url);

            Log.d(TAG, "Sent to Broadsoft server: ");
            Log.d(TAG, "xsiURL = " + iXsiUrl);

            // Set headers
            connection = HttpBasicUtility.handleHttpAuthentication(connection, iUsername,
                    iPasswordAuth, "GET", 0, null,
                    true, false, null);

            // Handle response
            return handleHttpResponse(connection);
        } catch (Exception e) {
            throw new BroadWorksException(e.getMessage());
        } finally {
            // handleHttpAuthentication returns the connection to use, so the variable is
            // reassigned and the one disconnected is whichever was last assigned. Disconnecting
            // runs on success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void xsiPUTConnection(String iXsiUrl, String iContent, String iUsername, String iPassword,
            String iPasswordAuth) throws BroadWorksException {
		CpcHttpConnection connection = null;
		try {
			URL url = new URL(iXsiUrl);
            connection = Factories.getHttpClientFactory().newHttpConnection(url);

			Log.d(TAG, ">>>>>>>>>>>> Sent to Broadsoft server:");
			Log.d(TAG, "xsiURL = " + iXsiUrl);
			// The full request body is logged at debug level, so serialized settings appear in the
			// log.
			Log.d(TAG, "Content = " + iContent);

			// The method name and body are handed to handleHttpAuthentication along with the
			// connection. PUT and POST pass the serialized XML, while GET and DELETE pass null.
			connection = HttpBasicUtility.handleHttpAuthentication(connection, iUsername,
					iPasswordAuth, "PUT", 0, null,
					false, true, iContent);

			// Handle response
			handleHttpResponse(connection);
		} catch (Exception e) {
			throw new BroadWorksException(e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
    
    /**
     * POST, used both to create Anywhere locations and to start calls. The reply body is read and
     * logged but not returned.
     */
    private static void xsiPOSTConnection(String iXsiUrl, String iContent, String iUsername, String iPassword,
                                         String iPasswordAuth) throws BroadWorksException {
        CpcHttpConnection connection = null;
        try {
            URL url = new URL(iXsiUrl);
            connection =  Factories.getHttpClientFactory().newHttpConnection(url);

            Log.d(TAG, ">>>>>>>>>>>> Sent to Broadsoft server:");
            Log.d(TAG, "xsiURL = " + iXsiUrl);
            Log.d(TAG, "Content = " + iContent);

            // Set headers
            connection = HttpBasicUtility.handleHttpAuthentication(connection, iUsername,
                    iPasswordAuth, "POST", 0, null,
                    true, true, iContent);

            // Handle response
            handleHttpResponse(connection);
        } catch (Exception e) {
            throw new BroadWorksException(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * DELETE with no body; the reply body is read and logged but not returned.
     */
    private static void xsiDELETEConnection(String iXsiUrl, String iUsername, String iPassword,
            String iPasswordAuth) throws BroadWorksException {
        CpcHttpConnection connection = null;
        try {
            URL url = new URL(iXsiUrl);
            connection =  Factories.getHttpClientFactory().newHttpConnection(url);

            Log.d(TAG, "Sent to Broadsoft server: ");
            Log.d(TAG, "xsiURL = " + iXsiUrl);

            // Set headers
            connection = HttpBasicUtility.handleHttpAuthentication(connection, iUsername,
                    iPasswordAuth, "DELETE", 0, null,
                    false, false, null);

            // Handle response
            handleHttpResponse(connection);
        } catch (Exception e) {
            throw new BroadWorksException(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

	/**
	 * Reads the status, then any error or normal body, then checks the status. The error body is
	 * parsed before the status check, so the server's error summary becomes the exception message
	 * instead of the generic status text.
	 */
	private static String handleHttpResponse(CpcHttpConnection iConnection) throws Exception {
		try {
			int status = iConnection.getResponseCode();
			Log.d(TAG, "Http response code: " + status + "; message: " + iConnection.getResponseMessage());

			String httpResponseBody = "";
			try {
				// A non-null error stream is parsed as ErrorInfo, and its summary is thrown as a
				// plain Exception, which the IOException catch below does not swallow.
				InputStream errIn = iConnection.getErrorStream();
				if(null != errIn) {
					ErrorInfo info = XsiParser.parseErrorInfo(HttpBasicUtility.readFromInputStream(errIn));
					Log.e(TAG, "Http response error: [" + info + "]");
					throw new Exception(info.getSummary());
				}
				InputStream in = iConnection.getInputStream();

				// An IOException here, or while reading the error stream, is swallowed and leaves
				// the body empty; the status check below still decides success.
				httpResponseBody = HttpBasicUtility.readFromInputStream(in);

				Log.d(TAG, "Http response body: [" + httpResponseBody + "]");
			} catch (IOException e) {
				// The body hasn't been returned
			}

			// Only 200 and 201 count as success. A 204 with an empty body, for example, still
			// throws with "The status is: 204".
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_CREATED)
				throw new Exception("Http response status is not OK. The status is: " + status);

			return httpResponseBody;
		} catch (IOException e) {
			// An IOException from reading the status or message is rethrown as a plain Exception
			// with its message, which the xsi* callers wrap again as BroadWorksException.
			throw new Exception(e.getMessage());
		}
	}
}
