/*
 * Records on the request whether the login or refresh succeeded and the server's message, and
 * stores the refresh schedule and address in the settings when given. Unlike the other processors,
 * a missing login_response is an error.
 */
package com.lanvino.common.controller.provisioning.core.processors;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.Variant;

import org.w3c.dom.Element;

/**
 * IProvisioningXmlProcessor implementation that reads the server's answer to the login or refresh
 * request:
 * <pre>
 * &lt;login_response success="true" message="..." refresh="3600" refresh_url="https://..."/&gt;
 * </pre>
 * success tells whether the server accepted the credentials and message why it did not. refresh,
 * when present, is the refresh interval in seconds or a daily "HH:mm:ss" time, and refresh_url the
 * address refreshes are sent to.
 */
public class LoginResponseProcessor implements IProvisioningXmlProcessor {

	@Override
	public void process(ProvisioningRequest request) {
		Element response = (Element) request.getResponseDoc().getElementsByTagName("login_response").item(0);
		if (response == null) {
			// Throwing here signals that the response is unusable; other processors only log when
			// their section is absent.
			throw new IllegalArgumentException("login_response not found");
		}

		// The success text is converted through a boolean Variant rather than
		// Boolean.parseBoolean.
		request.setResponseSuccess(new Variant(Variant.EVariantType.eBoolean, response.getAttribute("success")).getBoolean());
		// getAttribute gives "" when there is no message.
		request.setResponseMessage(response.getAttribute("message"));

		// hasAttribute guards keep the stored refresh interval and URL when a response omits them,
		// instead of overwriting them with "".
		if (response.hasAttribute("refresh")) {
			request.getSettings().set(ESetting.ProvisioningRefreshTimeValue, response.getAttribute("refresh"));
		}
		if (response.hasAttribute("refresh_url")) {
			request.getSettings().set(ESetting.ProvisioningRefreshUrl, response.getAttribute("refresh_url"));
		}
	}
}
