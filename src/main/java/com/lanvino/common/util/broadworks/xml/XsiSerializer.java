/*
 * Turns BroadWorks service objects into XSI XML text for request bodies. Each serialize overload
 * opens a Document with the root element name, chains element calls in a fixed order that sets the
 * order of the child elements, and closes with finish, passing the same root name again. Nested
 * lists are written with paired start and end calls around the repeated entries. Object values
 * that are null produce no element at all, while boolean values always produce one. Nothing is
 * shared between calls: every call builds and discards its own Document.
 */
package com.lanvino.common.util.broadworks.xml;

import android.util.Xml;

import com.lanvino.common.util.broadworks.object.BroadWorksAnywhere;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhereLocation;
import com.lanvino.common.util.broadworks.object.CallForwardingAlways;
import com.lanvino.common.util.broadworks.object.CallForwardingBusy;
import com.lanvino.common.util.broadworks.object.CallForwardingNoAnswer;
import com.lanvino.common.util.broadworks.object.DoNotDisturb;
import com.lanvino.common.util.broadworks.object.RemoteOffice;
import com.lanvino.common.util.broadworks.object.SimRingLocation;
import com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

/**
 * Writes the service objects as the XSI documents the BroadWorks server takes in PUT and POST
 * requests. Fields without a value are left out, so the server keeps what it has for them.
 */
public class XsiSerializer {

	/**
	 * Every element, nested list entries included, is written in this one namespace.
	 */
	private static final String XSI_NAMESPACE = "http://schema.broadsoft.com/xsi";

	/**
	 * One XSI document under construction.
	 */
	private static class Document {
		/**
		 * The serializer writes into this buffer, and finish returns its text; a Document is used
		 * for exactly one root element.
		 */
		private final StringWriter writer = new StringWriter();
		private final XmlSerializer serializer = Xml.newSerializer();

		/**
		 * Order matters here: the output must be set before anything is written, and the empty
		 * prefix must be bound before the root tag opens, so the namespace is declared once as the
		 * default on the root and no child needs a prefix. startDocument writes the XML
		 * declaration with UTF-8 and no standalone attribute.
		 */
		Document(String root) throws IOException {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", null);
			serializer.setPrefix("", XSI_NAMESPACE);
			serializer.startTag(XSI_NAMESPACE, root);
		}

		/**
		 * Opens a nested element; each start needs a matching end with the same name, in reverse
		 * order, before finish closes the root.
		 */
		Document start(String name) throws IOException {
			serializer.startTag(XSI_NAMESPACE, name);
			return this;
		}

		Document end(String name) throws IOException {
			serializer.endTag(XSI_NAMESPACE, name);
			return this;
		}

		/**
		 * The null check is what keeps unset fields out of the document. The value goes through
		 * text, so the serializer escapes characters such as & and < in numbers or descriptions.
		 */
		Document element(String name, String value) throws IOException {
			if (value != null) {
				serializer.startTag(XSI_NAMESPACE, name);
				serializer.text(value);
				serializer.endTag(XSI_NAMESPACE, name);
			}
			return this;
		}

		/**
		 * Writes "true" or "false"; a primitive has no null, so such a field is always sent, even
		 * if it was never set on the object.
		 */
		Document element(String name, boolean value) throws IOException {
			return element(name, String.valueOf(value));
		}

		/**
		 * Closes the root opened by the constructor and ends the document; the name must be the
		 * one given to the constructor.
		 */
		String finish(String root) throws IOException {
			serializer.endTag(XSI_NAMESPACE, root);
			serializer.endDocument();
			return writer.toString();
		}
	}

	/**
	 * Only the alert flag is written; locations are created and deleted with their own requests.
	 */
	public static String serialize(BroadWorksAnywhere anywhere) throws IOException {
		return new Document("BroadWorksAnywhere")
				.element("alertAllLocationsForClickToDialCalls", anywhere.isAlertAllLocationsForClickToDialCalls())
				.finish("BroadWorksAnywhere");
	}

	public static String serialize(BroadWorksAnywhereLocation location) throws IOException {
		Document document = new Document("BroadWorksAnywhereLocation")
				.element("phoneNumber", location.getPhoneNumber())
				.element("description", location.getDescription())
				.element("active", location.isActive())
				.element("outboundAlternateNumber", location.getOutboundAlternateNumber())
				.element("broadworksCallControl", location.isBroadworksCallControl())
				.element("useDiversionInhibitor", location.isUseDiversionInhibitor())
				.element("answerConfirmationRequired", location.isAnswerConfirmationRequired());
		// A null criteria holder leaves the whole list out, while an empty map still writes an
		// empty criteriaActivationList element.
		if (location.getCriteriaActivation() != null) {
			document.start("criteriaActivationList");
			// Entries follow the map's iteration order. Each value is a Boolean handed to the
			// boolean overload, so it is unboxed, and a null value throws NullPointerException.
			for (Map.Entry<String, Boolean> criteria : location.getCriteriaActivation().getCriteria().entrySet()) {
				document.start("criteriaActivation")
						.element("criteriaName", criteria.getKey())
						.element("active", criteria.getValue())
						.end("criteriaActivation");
			}
			document.end("criteriaActivationList");
		}
		return document.finish("BroadWorksAnywhereLocation");
	}

	public static String serialize(CallForwardingAlways callForwarding) throws IOException {
		return new Document("CallForwardingAlways")
				.element("active", callForwarding.isActive())
				.element("forwardToPhoneNumber", callForwarding.getForwardToPhoneNumber())
				.element("ringSplash", callForwarding.isRingSplash())
				.finish("CallForwardingAlways");
	}

	public static String serialize(CallForwardingBusy callForwarding) throws IOException {
		return new Document("CallForwardingBusy")
				.element("active", callForwarding.isActive())
				.element("forwardToPhoneNumber", callForwarding.getForwardToPhoneNumber())
				.finish("CallForwardingBusy");
	}

	public static String serialize(CallForwardingNoAnswer callForwarding) throws IOException {
		return new Document("CallForwardingNoAnswer")
				.element("active", callForwarding.isActive())
				.element("forwardToPhoneNumber", callForwarding.getForwardToPhoneNumber())
				.element("numberOfRings", callForwarding.getNumberOfRings())
				.finish("CallForwardingNoAnswer");
	}

	public static String serialize(DoNotDisturb doNotDisturb) throws IOException {
		return new Document("DoNotDisturb")
				.element("active", doNotDisturb.isActive())
				.element("ringSplash", doNotDisturb.isRingSplash())
				.finish("DoNotDisturb");
	}

	public static String serialize(RemoteOffice remoteOffice) throws IOException {
		return new Document("RemoteOffice")
				.element("active", remoteOffice.isActive())
				.element("remoteOfficeNumber", remoteOffice.getRemoteOfficeNumber())
				.finish("RemoteOffice");
	}

	public static String serialize(SimultaneousRingPersonal simultaneousRing) throws IOException {
		Document document = new Document("SimultaneousRingPersonal")
				.element("active", simultaneousRing.isActive())
				.element("incomingCalls", simultaneousRing.getIncomingCalls());
		// Same rule as the criteria list: a null holder omits simRingLocations, while an empty
		// list writes the element with no entries.
		if (simultaneousRing.getSimRingLocations() != null) {
			document.start("simRingLocations");
			// Each location becomes one simRingLocation entry, in list order, carrying its address
			// and confirmation flag.
			for (SimRingLocation location : simultaneousRing.getSimRingLocations().getSimRingLocation()) {
				document.start("simRingLocation")
						.element("address", location.getAddress())
						.element("answerConfirmationRequired", location.isAnswerConfirmationRequired())
						.end("simRingLocation");
			}
			document.end("simRingLocations");
		}
		return document.finish("SimultaneousRingPersonal");
	}
}
