/*
 * Stand-in for the service directory of the Good Dynamics (MDM) container, through which the
 * applications inside the container find each other's services (such as the secure browser)
 * and call them. No container can be had here: no application provides any service, and
 * nothing can be sent.
 */
package gdservices;

import java.util.Collections;
import java.util.List;

public final class ServiceDirectory {

    private ServiceDirectory() {
    }

    /**
     * Addresses of the applications that provide the service in the version.
     */
    public static List<String> getProvidersOf(String serviceId, String version) {
        return Collections.emptyList();
    }

    /**
     * Calls the method of the service in the application; false when it cannot be called.
     */
    public static boolean sendTo(String application, String serviceId, String version, String method, String parameter) {
        return false;
    }
}
