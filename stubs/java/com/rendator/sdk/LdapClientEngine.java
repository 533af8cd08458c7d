package com.rendator.sdk;

import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Ldap;

import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPConnectionOptions;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.LDAPURL;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.extensions.StartTLSExtendedRequest;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;

import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the LDAP client part of the native engine (the ldap module); part of the engine
 * stand-in {@link JniPbBridge}, which hands it the ldap requests. The protocol is spoken by the
 * UnboundID LDAP SDK. Per client handle it keeps the applied settings and data map:
 * <ul>
 * <li>connect connects to the server URL (ldaps, or StartTLS when asked; a certificate strategy of
 * never or allow takes any certificate) within the connection timeout, binds with the user and
 * password (anonymously without a user) and sends Connected, or a connection error;</li>
 * <li>search runs the filter on the root DN with the scope, time limit and size limit given and
 * sends one data event with an entry per result, each field read from the attribute its data map
 * names; a filter that is a bare list in parentheses, "((a=x*)(b=x*))" as the app sends for several
 * search fields, matches any of them; a failed search sends a search error (unless operation errors
 * are to be ignored, when the entries found so far are sent);</li>
 * <li>disconnect closes the connection and sends Disconnected.</li>
 * </ul>
 */
final class LdapClientEngine {

    private static final int CONNECTED = 2;
    private static final int DISCONNECTED = 0;
    private static final int CONNECTION_ERROR = 1;
    private static final int SEARCH_ERROR = 2;
    private static final int LDAPS = 1;
    private static final int STARTTLS = 2;
    private static final int CERT_NEVER = 0;
    private static final int CERT_ALLOW = 3;
    private static final SearchScope[] SCOPES = {SearchScope.BASE, SearchScope.ONE, SearchScope.SUB, SearchScope.SUBORDINATE_SUBTREE};

    private static final class Client {
        Ldap.LdapClientSettings settings = new Ldap.LdapClientSettings();
        Ldap.LdapDataMap dataMap = new Ldap.LdapDataMap();
        LDAPConnection connection;
    }

    private static final Map<Integer, Client> clients = new HashMap<>();

    private LdapClientEngine() {
    }

    static void addRules(Map<String, JniPbBridge.Rule> rules) {
        rules.put("ldap.applySettings", (a, r) -> client(a.ldap.applySettings.ldapClientHandle).settings = a.ldap.applySettings.settings);
        rules.put("ldap.setDataMap", (a, r) -> client(a.ldap.setDataMap.ldapClientHandle).dataMap = a.ldap.setDataMap.ldapDataMap);
        rules.put("ldap.connect", (a, r) -> connect(a.ldap.phoneHandle, a.ldap.connect.ldapClientHandle));
        rules.put("ldap.disconnect", (a, r) -> {
            close(client(a.ldap.disconnect.ldapClientHandle));
            Message.Events e = events(a.ldap.phoneHandle);
            e.ldap.onStateChanged = new Ldap.LdapEvents.OnStateChangedEvent();
            e.ldap.onStateChanged.ldapClientHandle = a.ldap.disconnect.ldapClientHandle;
            e.ldap.onStateChanged.state = DISCONNECTED;
            JniPbBridge.queue(a.ldap.phoneHandle, e);
        });
        rules.put("ldap.search", (a, r) -> search(a.ldap.phoneHandle, a.ldap.search));
    }

    private static Client client(int handle) {
        synchronized (clients) {
            return clients.computeIfAbsent(handle, h -> new Client());
        }
    }

    private static void close(Client client) {
        synchronized (client) {
            if (client.connection != null) {
                client.connection.close();
                client.connection = null;
            }
        }
    }

    private static void connect(int phoneHandle, int handle) {
        Client client = client(handle);
        close(client);
        Message.Events e = events(phoneHandle);
        Ldap.LdapClientSettings s = client.settings;
        try {
            LDAPURL url = new LDAPURL(s.serverUrl);
            LDAPConnectionOptions options = new LDAPConnectionOptions();
            options.setConnectTimeoutMillis(s.connectionTimeout * 1000);
            SSLUtil ssl = s.certStrategy == CERT_NEVER || s.certStrategy == CERT_ALLOW ? new SSLUtil(new TrustAllTrustManager()) : new SSLUtil();
            LDAPConnection connection = s.encryption == LDAPS || url.getScheme().equals("ldaps")
                    ? new LDAPConnection(ssl.createSSLSocketFactory(), options, url.getHost(), url.getPort())
                    : new LDAPConnection(options, url.getHost(), url.getPort());
            try {
                if (s.encryption == STARTTLS) {
                    SSLContext context = ssl.createSSLContext();
                    ResultCode code = connection.processExtendedOperation(new StartTLSExtendedRequest(context)).getResultCode();
                    if (code != ResultCode.SUCCESS) throw new LDAPException(code, "StartTLS failed");
                }
                if (!s.username.isEmpty()) connection.bind(s.username, s.password);
            } catch (LDAPException ex) {
                connection.close();
                throw ex;
            }
            synchronized (client) {
                client.connection = connection;
            }
            e.ldap.onStateChanged = new Ldap.LdapEvents.OnStateChangedEvent();
            e.ldap.onStateChanged.ldapClientHandle = handle;
            e.ldap.onStateChanged.state = CONNECTED;
        } catch (LDAPException | GeneralSecurityException ex) {
            e.ldap.onError = error(handle, CONNECTION_ERROR, ex.getMessage());
        }
        JniPbBridge.queue(phoneHandle, e);
    }

    private static void search(int phoneHandle, Ldap.LdapApi.Search search) {
        Client client = client(search.ldapClientHandle);
        Message.Events e = events(phoneHandle);
        LDAPConnection connection;
        synchronized (client) {
            connection = client.connection;
        }
        if (connection == null) {
            e.ldap.onError = error(search.ldapClientHandle, SEARCH_ERROR, "not connected");
            JniPbBridge.queue(phoneHandle, e);
            return;
        }
        List<SearchResultEntry> found;
        try {
            SearchRequest request = new SearchRequest(search.rootDn, SCOPES[search.scopeSetting], Filter.create(search.searchPattern), attributes(client.dataMap));
            request.setTimeLimitSeconds(search.timeout);
            request.setSizeLimit(search.maxsize);
            found = connection.search(request).getSearchEntries();
        } catch (LDAPSearchException ex) {
            if (!search.opErrIgnore && ex.getResultCode() != ResultCode.SIZE_LIMIT_EXCEEDED) {
                e.ldap.onError = error(search.ldapClientHandle, SEARCH_ERROR, ex.getMessage());
                JniPbBridge.queue(phoneHandle, e);
                return;
            }
            found = ex.getSearchEntries();
        } catch (LDAPException ex) {
            e.ldap.onError = error(search.ldapClientHandle, SEARCH_ERROR, ex.getMessage());
            JniPbBridge.queue(phoneHandle, e);
            return;
        }
        e.ldap.ldapData = new Ldap.LdapEvents.OnLdapDataEvent();
        e.ldap.ldapData.ldapClientHandle = search.ldapClientHandle;
        List<Ldap.LdapDataEntry> entries = new ArrayList<>();
        for (SearchResultEntry result : found) {
            entries.add(entry(client.dataMap, result));
        }
        e.ldap.ldapData.dataEntry = entries.toArray(new Ldap.LdapDataEntry[0]);
        JniPbBridge.queue(phoneHandle, e);
    }


    /** The data map's fields (all strings: the LDAP attribute name of each entry field). */
    private static List<Field> fields() {
        List<Field> fields = new ArrayList<>();
        for (Field f : Ldap.LdapDataMap.class.getFields()) {
            if (f.getType() == String.class) fields.add(f);
        }
        return fields;
    }

    private static String[] attributes(Ldap.LdapDataMap map) {
        List<String> names = new ArrayList<>();
        for (Field f : fields()) {
            String name = (String) get(f, map);
            if (!name.isEmpty()) names.add(name);
        }
        return names.toArray(new String[0]);
    }

    /** Each field of the entry is the value of the attribute that the data map names for it. */
    private static Ldap.LdapDataEntry entry(Ldap.LdapDataMap map, SearchResultEntry found) {
        Ldap.LdapDataEntry entry = new Ldap.LdapDataEntry();
        try {
            for (Field f : fields()) {
                String name = (String) get(f, map);
                String value = name.isEmpty() ? null : found.getAttributeValue(name);
                Ldap.LdapDataEntry.class.getField(f.getName()).set(entry, value == null ? "" : value);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        return entry;
    }

    private static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private static Ldap.LdapEvents.OnErrorEvent error(int handle, int type, String text) {
        Ldap.LdapEvents.OnErrorEvent error = new Ldap.LdapEvents.OnErrorEvent();
        error.ldapClientHandle = handle;
        error.errorType = type;
        error.errorText = text == null ? "" : text;
        return error;
    }

    private static Message.Events events(int phoneHandle) {
        Message.Events e = new Message.Events();
        e.ldap = new Ldap.LdapEvents();
        e.ldap.phoneHandle = phoneHandle;
        return e;
    }
}
