// Stands in for the Uppaal model library (Java API for Uppaal XML files): a network of timed automata,
// read from and written to Uppaal XML files.
package de.tudarmstadt.es.juppaal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import de.tudarmstadt.es.juppaal.labels.Synchronization;
import de.tudarmstadt.es.juppaal.labels.Synchronization.SyncType;
import de.tudarmstadt.es.juppaal.labels.Update;

public class NTA {

	private static final String DTD_PUBLIC = "-//Uppaal Team//DTD Flat System 1.1//EN";
	private static final String DTD_SYSTEM = "http://www.it.uu.se/research/group/darts/uppaal/flat-1_2.dtd";

	private final List<Automaton> automata = new ArrayList<>();
	private Declaration declarations;
	private SystemDeclaration systemDeclaration;
	private String systemName;

	public NTA() {
	}

	/** Reads the Uppaal XML file; a missing or unreadable file is reported and gives no automata. */
	public NTA(String path) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			DocumentBuilder builder = factory.newDocumentBuilder();
			read(builder.parse(new File(path)).getDocumentElement());
		} catch (Exception e) {
			automata.clear();
			System.err.println("Could not read Uppaal model " + path + ": " + e);
		}
	}

	private void read(Element nta) {
		for (Element element : children(nta, "declaration")) {
			declarations = new Declaration(element.getTextContent());
		}
		for (Element element : children(nta, "system")) {
			systemDeclaration = new SystemDeclaration(element.getTextContent());
		}
		for (Element template : children(nta, "template")) {
			Automaton automaton = new Automaton(text(template, "name"));
			for (Element element : children(template, "declaration")) {
				automaton.setDeclaration(new Declaration(element.getTextContent()));
			}
			Map<String, Location> locations = new HashMap<>();
			for (Element element : children(template, "location")) {
				Location location = new Location(automaton, text(element, "name"));
				String invariant = label(element, "invariant");
				if (invariant != null) {
					location.setInvariant(invariant);
				}
				location.setComment(label(element, "comments"));
				locations.put(element.getAttribute("id"), location);
			}
			for (Element element : children(template, "init")) {
				automaton.setInit(locations.get(element.getAttribute("ref")));
			}
			for (Element element : children(template, "transition")) {
				Location source = locations.get(children(element, "source").get(0).getAttribute("ref"));
				Location target = locations.get(children(element, "target").get(0).getAttribute("ref"));
				Transition transition = new Transition(automaton, source, target);
				String guard = label(element, "guard");
				if (guard != null) {
					transition.setGuard(guard);
				}
				String sync = label(element, "synchronisation");
				if (sync != null) {
					transition.setSync(sync.endsWith("!") ? new Synchronization(chop(sync), SyncType.INITIATOR)
							: sync.endsWith("?") ? new Synchronization(chop(sync), SyncType.RECEIVER)
									: new Synchronization(sync, SyncType.INTERNAL));
				}
				String update = label(element, "assignment");
				if (update != null) {
					transition.setUpdate(new Update(update));
				}
			}
			automata.add(automaton);
		}
	}

	private static String chop(String sync) {
		return sync.substring(0, sync.length() - 1).trim();
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && node.getNodeName().equals(tag)) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/** The trimmed text of the first child with this tag, or null. */
	private static String text(Element parent, String tag) {
		List<Element> elements = children(parent, tag);
		return elements.isEmpty() ? null : elements.get(0).getTextContent().trim();
	}

	/** The trimmed text of the label of this kind, or null when there is none or it is empty. */
	private static String label(Element parent, String kind) {
		for (Element element : children(parent, "label")) {
			String text = element.getTextContent().trim();
			if (element.getAttribute("kind").equals(kind) && !text.isEmpty()) {
				return text;
			}
		}
		return null;
	}

	public List<Automaton> getAutomata() {
		return automata;
	}

	public void addAutomaton(Automaton automaton) {
		automata.add(automaton);
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public SystemDeclaration getSystemDeclaration() {
		return systemDeclaration;
	}

	public Declaration getDeclarations() {
		return declarations;
	}

	public void setSystemDeclaration(SystemDeclaration systemDeclaration) {
		this.systemDeclaration = systemDeclaration;
	}

	public void setDeclarations(Declaration declarations) {
		this.declarations = declarations;
	}

	/** Writes the model as Uppaal XML; an I/O error is reported, not thrown. */
	public void writeModelToFile(String path) {
		write(path, false);
	}

	/** Like writeModelToFile, with the locations of each automaton placed on a circle. */
	public void writePrettyLayoutModelToFile(String path) {
		write(path, true);
	}

	private void write(String path, boolean layout) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element nta = document.createElement("nta");
			document.appendChild(nta);
			if (systemName != null) {
				nta.appendChild(document.createComment(" " + systemName + " "));
			}
			if (declarations != null) {
				append(nta, "declaration", declarations.toString());
			}
			int id = 0;
			for (Automaton automaton : automata) {
				Element template = append(nta, "template", null);
				append(template, "name", automaton.getName().toString());
				if (automaton.getDeclaration() != null) {
					append(template, "declaration", automaton.getDeclaration().toString());
				}
				Map<Location, String> ids = new HashMap<>();
				List<Location> locations = automaton.getLocations();
				for (int i = 0; i < locations.size(); i++) {
					Location location = locations.get(i);
					Element element = append(template, "location", null);
					ids.put(location, "id" + id++);
					element.setAttribute("id", ids.get(location));
					if (layout) {
						double angle = 2 * Math.PI * i / locations.size();
						element.setAttribute("x", String.valueOf(Math.round(50 * locations.size() * Math.cos(angle))));
						element.setAttribute("y", String.valueOf(Math.round(50 * locations.size() * Math.sin(angle))));
					}
					if (location.getName() != null) {
						append(element, "name", location.getName().toString());
					}
					appendLabel(element, "invariant", location.getInvariant());
					appendLabel(element, "comments", location.getComment());
				}
				if (automaton.getInit() != null) {
					append(template, "init", null).setAttribute("ref", ids.get(automaton.getInit()));
				}
				for (Transition transition : automaton.getTransitions()) {
					Element element = append(template, "transition", null);
					append(element, "source", null).setAttribute("ref", ids.get(transition.getSource()));
					append(element, "target", null).setAttribute("ref", ids.get(transition.getTarget()));
					appendLabel(element, "guard", transition.getGuard());
					appendLabel(element, "synchronisation", transition.getSync());
					appendLabel(element, "assignment", transition.getUpdate());
				}
			}
			append(nta, "system", systemDeclaration != null ? systemDeclaration.toString()
					: "system " + automata.stream().map(a -> a.getName().toString()).collect(Collectors.joining(", ")) + ";");

			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, DTD_PUBLIC);
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, DTD_SYSTEM);
			try (OutputStream out = new FileOutputStream(path)) {
				transformer.transform(new DOMSource(document), new StreamResult(out));
			}
		} catch (Exception e) {
			System.err.println("Could not write Uppaal model " + path + ": " + e);
		}
	}

	private static Element append(Element parent, String tag, String text) {
		Element element = parent.getOwnerDocument().createElement(tag);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}

	private static void appendLabel(Element parent, String kind, Object label) {
		if (label != null && !label.toString().isEmpty()) {
			append(parent, "label", label.toString()).setAttribute("kind", kind);
		}
	}
}
