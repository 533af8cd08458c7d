/*
 * Turns XSI response strings into the service objects in two stages. First, parse builds an
 * in-memory tree of Node elements from a SAX event stream; then each public method reads named
 * elements out of that tree. Lookups come in three scopes: a direct child, the first match at any
 * depth, and all matches at any depth. The scope chosen decides whether same-named elements nested
 * elsewhere are seen. Text is trimmed; missing strings become null, missing flags false, and
 * missing or malformed integers zero. No state is kept between calls, because each method parses
 * its own document.
 */
package com.lanvino.common.util.broadworks.xml;

import com.lanvino.common.util.broadworks.object.BroadWorksAnywhere;
import com.lanvino.common.util.broadworks.object.BroadWorksAnywhereLocation;
import com.lanvino.common.util.broadworks.object.CallForwardingAlways;
import com.lanvino.common.util.broadworks.object.CallForwardingBusy;
import com.lanvino.common.util.broadworks.object.CallForwardingNoAnswer;
import com.lanvino.common.util.broadworks.object.CallLogs;
import com.lanvino.common.util.broadworks.object.CallLogsEntry;
import com.lanvino.common.util.broadworks.object.CriteriaActivation;
import com.lanvino.common.util.broadworks.object.DirectoryDetails;
import com.lanvino.common.util.broadworks.object.DoNotDisturb;
import com.lanvino.common.util.broadworks.object.EnhancedCallLogs;
import com.lanvino.common.util.broadworks.object.EnhancedCallLogsEntry;
import com.lanvino.common.util.broadworks.object.Enterprise;
import com.lanvino.common.util.broadworks.object.EnterpriseDirectory;
import com.lanvino.common.util.broadworks.object.ErrorInfo;
import com.lanvino.common.util.broadworks.object.Location;
import com.lanvino.common.util.broadworks.object.Locations;
import com.lanvino.common.util.broadworks.object.Personal;
import com.lanvino.common.util.broadworks.object.RemoteOffice;
import com.lanvino.common.util.broadworks.object.Service;
import com.lanvino.common.util.broadworks.object.SimRingLocation;
import com.lanvino.common.util.broadworks.object.SimRingLocations;
import com.lanvino.common.util.broadworks.object.SimultaneousRingPersonal;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the XSI documents of the BroadWorks server into the objects of
 * com.lanvino.common.util.broadworks.object. Elements are matched by local name, so the XSI
 * namespace and any prefix are ignored; elements a document does not carry leave the field unset.
 */
public class XsiParser {

	/**
	 * An element of the parsed document with its text and child elements.
	 */
	private static class Node {
		/**
		 * Local name with any prefix removed by parse, e.g. "xsi:active" becomes "active".
		 */
		final String name;
		/**
		 * Collects all character data written directly in this element, including whitespace
		 * between children, because SAX may deliver text in several chunks; the readers trim it.
		 */
		final StringBuilder text = new StringBuilder();
		/**
		 * Kept in document order, which is why the lists the parser builds follow server order.
		 */
		final List<Node> children = new ArrayList<>();

		Node(String aName) {
			name = aName;
		}

		/** First child with the given name, or null. */
		Node child(String aName) {
			// Checks direct children only; a matching grandchild is ignored.
			for (Node child : children) {
				if (child.name.equals(aName)) {
					return child;
				}
			}
			return null;
		}

		/** First element with the given name at any depth below this one, or null. */
		Node find(String aName) {
			// Searches depth-first in document order: each child is tested, then its subtree is
			// searched, before moving on to the next child. For <a><b><c/></b><c/></a>, find("c")
			// on a returns the c inside b.
			for (Node child : children) {
				if (child.name.equals(aName)) {
					return child;
				}
				Node found = child.find(aName);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		/** All elements with the given name at any depth below this one, in document order. */
		void findAll(String aName, List<Node> result) {
			// A matching child's subtree is not searched, so a same-named element nested inside a
			// match is not collected; children that do not match are searched recursively.
			for (Node child : children) {
				if (child.name.equals(aName)) {
					result.add(child);
				} else {
					child.findAll(aName, result);
				}
			}
		}

		/** Trimmed text of the child with the given name, or null without such a child. */
		String text(String aName) {
			Node child = child(aName);
			// Whitespace-only text trims to "", which differs from the null returned for a missing
			// child.
			return child != null ? child.text.toString().trim() : null;
		}

		boolean bool(String aName) {
			// parseBoolean is true only for "true" in any case and is false for null, so a missing
			// element or text such as "1" gives false.
			return Boolean.parseBoolean(text(aName));
		}
	}

	private static Node parse(String xml) throws Exception {
		// Rejects null, empty and whitespace-only input before any parser is created.
		if (xml == null || xml.trim().isEmpty()) {
			throw new Exception("Empty XSI document");
		}
		final Deque<Node> stack = new ArrayDeque<>();
		// Unnamed sentinel that is never popped; the document's root element becomes its first
		// child.
		final Node document = new Node("");
		stack.push(document);

		// Creates a fresh factory and reader on every call, so concurrent calls share no parser
		// state.
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		DefaultHandler2 handler = new DefaultHandler2() {
			@Override
			public void startDTD(String name, String publicId, String systemId) throws SAXException {
				// Any DOCTYPE aborts the parse. This depends on the lexical-handler property set
				// below, because startDTD is reported only to a registered lexical handler.
				throw new SAXException("Document type declarations are not accepted in XSI documents");
			}

			@Override
			public void startElement(String uri, String localName, String qName, Attributes attributes) {
				// localName can be empty when namespace processing is off, which is the factory
				// default, so the qName is used instead and its prefix is stripped next.
				String name = localName != null && !localName.isEmpty() ? localName : qName;
				int colon = name.indexOf(':');
				Node node = new Node(colon >= 0 ? name.substring(colon + 1) : name);
				// Attaches the node to its parent before pushing it, so even an element with no
				// content is listed under that parent.
				stack.peek().children.add(node);
				stack.push(node);
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				// Start and end events pair up in a well-formed document, so each pop removes the
				// element just closed and the sentinel stays at the bottom.
				stack.pop();
			}

			@Override
			public void characters(char[] ch, int start, int length) {
				// Text goes only to the innermost open element; a parent does not collect its
				// children's text.
				stack.peek().text.append(ch, start, length);
			}
		};
		reader.setContentHandler(handler);
		// Registers the handler for lexical events, which is what makes startDTD fire at all.
		reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
		reader.parse(new InputSource(new StringReader(xml)));

		// Reached only if the reader returns without reporting a single element.
		if (document.children.isEmpty()) {
			throw new Exception("XSI document has no root element");
		}
		return document.children.get(0);
	}

	/**
	 * Services document: one "service" element with a "name" per assigned service.
	 */
	public static List<Service> parseAvailableServices(String xml) throws Exception {
		List<Node> nodes = new ArrayList<>();
		// findAll stops at each matching service element, so a service nested inside another
		// service is not collected.
		parse(xml).findAll("service", nodes);
		List<Service> services = new ArrayList<>();
		for (Node node : nodes) {
			String name = node.text("name");
			// A service without a name child is skipped; an empty name element still produces an
			// entry whose name is "".
			if (name != null) {
				services.add(new Service(name));
			}
		}
		return services;
	}

	public static BroadWorksAnywhere parseBroadWorksAnywhere(String xml) throws Exception {
		Node root = parse(xml);
		Locations locations = new Locations();
		List<Node> nodes = new ArrayList<>();
		// Reads every location element at any depth, in document order.
		root.findAll("location", nodes);
		for (Node node : nodes) {
			Location location = new Location();
			location.setPhoneNumber(node.text("phoneNumber"));
			location.setDescription(node.text("description"));
			location.setActive(node.bool("active"));
			locations.addLocation(location);
		}
		// Reads the alert flag only as a direct child of the root; a copy nested deeper is
		// ignored, and a missing flag gives false.
		return new BroadWorksAnywhere(root.bool("alertAllLocationsForClickToDialCalls"), locations);
	}

	public static BroadWorksAnywhereLocation parseBroadWorksAnywhereLocation(String xml) throws Exception {
		Node root = parse(xml);
		// Stays null, not an empty map, when the document has no criteriaActivation element.
		CriteriaActivation criteriaActivation = null;
		List<Node> nodes = new ArrayList<>();
		root.findAll("criteriaActivation", nodes);
		if (!nodes.isEmpty()) {
			criteriaActivation = new CriteriaActivation();
			for (Node node : nodes) {
				// A missing criteriaName child puts a null key, and a repeated name overwrites the
				// earlier flag.
				criteriaActivation.getCriteria().put(node.text("criteriaName"), node.bool("active"));
			}
		}
		// Every field here is a direct child of the root, so same-named elements inside
		// criteriaActivation or location blocks are not read.
		return new BroadWorksAnywhereLocation(root.text("phoneNumber"),
				root.text("description"),
				root.bool("active"),
				root.text("outboundAlternateNumber"),
				root.bool("broadworksCallControl"),
				root.bool("useDiversionInhibitor"),
				root.bool("answerConfirmationRequired"),
				criteriaActivation);
	}

	public static CallForwardingAlways parseCallForwardingAlways(String xml) throws Exception {
		Node root = parse(xml);
		// A missing active or ringSplash element gives false, and a missing number gives null.
		return new CallForwardingAlways(root.bool("active"), root.text("forwardToPhoneNumber"), root.bool("ringSplash"));
	}

	public static CallForwardingBusy parseCallForwardingBusy(String xml) throws Exception {
		Node root = parse(xml);
		return new CallForwardingBusy(root.bool("active"), root.text("forwardToPhoneNumber"));
	}

	public static CallForwardingNoAnswer parseCallForwardingNoAnswer(String xml) throws Exception {
		Node root = parse(xml);
		// Passes the ring count as trimmed text, e.g. "3", without checking that it is a number.
		return new CallForwardingNoAnswer(root.bool("active"), root.text("forwardToPhoneNumber"), root.text("numberOfRings"));
	}

	public static DoNotDisturb parseDoNotDisturb(String xml) throws Exception {
		Node root = parse(xml);
		return new DoNotDisturb(root.bool("active"), root.bool("ringSplash"));
	}

	public static RemoteOffice parseRemoteOffice(String xml) throws Exception {
		Node root = parse(xml);
		return new RemoteOffice(root.bool("active"), root.text("remoteOfficeNumber"));
	}

	public static SimultaneousRingPersonal parseSimultaneousRingPersonal(String xml) throws Exception {
		Node root = parse(xml);
		SimRingLocations simRingLocations = new SimRingLocations();
		List<Node> nodes = new ArrayList<>();
		root.findAll("simRingLocation", nodes);
		for (Node node : nodes) {
			SimRingLocation location = new SimRingLocation();
			location.setAddress(node.text("address"));
			location.setAnswerConfirmationRequired(node.bool("answerConfirmationRequired"));
			simRingLocations.addSimRingLocation(location);
		}
		// The active flag and the incomingCalls text come from direct children of the root, not
		// from inside any simRingLocation.
		return new SimultaneousRingPersonal(root.bool("active"), root.text("incomingCalls"), simRingLocations);
	}

	/**
	 * The entries are the elements inside "placed", "received" and "missed".
	 */
	public static CallLogs parseBasicCallLogs(String xml) throws Exception {
		Node root = parse(xml);
		CallLogs callLogs = new CallLogs();
		// find takes the first placed element at any depth; when the document has none, that list
		// stays empty.
		addCallLogsEntries(root.find("placed"), callLogs.getPlaced());
		addCallLogsEntries(root.find("received"), callLogs.getReceived());
		addCallLogsEntries(root.find("missed"), callLogs.getMissed());
		return callLogs;
	}

	private static void addCallLogsEntries(Node list, List<CallLogsEntry> entries) {
		if (list == null) {
			return;
		}
		// Every direct child counts as one entry whatever its name. Its fields are read from its
		// direct children only, and any that are missing stay null.
		for (Node node : list.children) {
			CallLogsEntry entry = new CallLogsEntry();
			entry.setCallLogId(node.text("callLogId"));
			entry.setPhoneNumber(node.text("phoneNumber"));
			entry.setName(node.text("name"));
			entry.setTime(node.text("time"));
			entries.add(entry);
		}
	}

	public static EnhancedCallLogs parseEnhancedCallLogs(String xml) throws Exception {
		Node root = parse(xml);
		EnhancedCallLogs callLogs = new EnhancedCallLogs();
		// Routes the three lists the same way as parseBasicCallLogs, but reads entries with
		// findText so that nested fields are found.
		addEnhancedCallLogsEntries(root.find("placed"), callLogs.getPlaced());
		addEnhancedCallLogsEntries(root.find("received"), callLogs.getReceived());
		addEnhancedCallLogsEntries(root.find("missed"), callLogs.getMissed());
		return callLogs;
	}

	/**
	 * Entry fields may sit directly in the entry or in a nested element, so they are looked up at
	 * any depth.
	 */
	private static void addEnhancedCallLogsEntries(Node list, List<EnhancedCallLogsEntry> entries) {
		if (list == null) {
			return;
		}
		for (Node node : list.children) {
			EnhancedCallLogsEntry entry = new EnhancedCallLogsEntry();
			// findText returns the first match anywhere in the entry's subtree, so when a name
			// appears twice, the earlier one in document order wins.
			entry.setCallLogId(findText(node, "callLogId"));
			entry.setTime(findText(node, "time"));
			entry.setAnswerTime(findText(node, "answerTime"));
			entry.setReleaseTime(findText(node, "releaseTime"));
			entry.setConnectedNumber(findText(node, "connectedNumber"));
			entry.setConnectedName(findText(node, "connectedName"));
			entry.setCallingPresentationNumber(findText(node, "callingPresentationNumber"));
			entry.setCallingPresentationName(findText(node, "callingPresentationName"));
			entries.add(entry);
		}
	}

	/**
	 * Depth-search counterpart of Node.text: the trimmed text of the first match at any depth, or
	 * null.
	 */
	private static String findText(Node node, String name) {
		Node found = node.find(name);
		return found != null ? found.text.toString().trim() : null;
	}

	/**
	 * Personal phone list: one "entry" element with "name" and "number" per contact.
	 */
	public static Personal parsePersonal(String xml) throws Exception {
		List<Node> nodes = new ArrayList<>();
		// Reads the direct name and number children of every entry element found at any depth.
		parse(xml).findAll("entry", nodes);
		Personal personal = new Personal();
		for (Node node : nodes) {
			personal.addEntry(node.text("name"), node.text("number"));
		}
		return personal;
	}

	public static Enterprise parseEnterprise(String xml) throws Exception {
		Node root = parse(xml);
		EnterpriseDirectory directory = new EnterpriseDirectory();
		List<Node> nodes = new ArrayList<>();
		// Each directoryDetails element becomes one entry, and its fields are looked up at any
		// depth with findText.
		root.findAll("directoryDetails", nodes);
		for (Node node : nodes) {
			DirectoryDetails details = new DirectoryDetails();
			details.setUserId(findText(node, "userId"));
			details.setFirstName(findText(node, "firstName"));
			details.setLastName(findText(node, "lastName"));
			details.setGroupId(findText(node, "groupId"));
			details.setNumber(findText(node, "number"));
			details.setExtension(findText(node, "extension"));
			details.setImpId(findText(node, "impId"));
			details.setBridgeId(findText(node, "bridgeId"));
			details.setRoomId(findText(node, "roomId"));
			details.setEmail(findText(node, "email"));
			details.setZip(findText(node, "zip"));
			details.setLocation(findText(node, "location"));
			details.setMobileNumber(findText(node, "mobileNumber"));
			directory.addDirectoryDetails(details);
		}
		// The paging counts are direct children of the root; each becomes 0 when missing or not a
		// plain integer.
		return new Enterprise(parseInt(root.text("startIndex")),
				parseInt(root.text("numberOfRecords")),
				parseInt(root.text("totalAvailableRecords")),
				directory);
	}

	private static int parseInt(String value) {
		try {
			// Integer.parseInt accepts an optional sign but no decimals; "25" gives 25, while
			// "2.5", "" or a value beyond int range reaches the catch and gives 0.
			return value != null ? Integer.parseInt(value) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static ErrorInfo parseErrorInfo(String xml) throws Exception {
		Node root = parse(xml);
		ErrorInfo info = new ErrorInfo();
		// Both fields are direct children of the root and are null when absent.
		info.setSummary(root.text("summary"));
		info.setErrorCode(root.text("errorCode"));
		return info;
	}
}
