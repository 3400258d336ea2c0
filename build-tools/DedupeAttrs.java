/*
 * Rewrites Android values XML files so each enum or flag attr is defined only once across the
 * resource directories given as arguments, taken in argument order. main walks every values and
 * values-* file of each directory, gets its attr elements from attrs, and checks each name against
 * the names already defined by earlier files. A repeated top-level definition is removed, and a
 * repeated one inside declare-styleable is stripped back to a bare reference. Only changed files
 * are written back in place.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * aapt 1 refuses an enum/flag {@code <attr>} that is defined in two -S resource directories
 * ("Attribute X already defined with incompatible format"), e.g. when both
 * com.android.support:appcompat-v7:28.0.0 and androidx.appcompat:appcompat:1.0.0 are present.
 * Keep the first definition (res dirs are given in priority order, the app's first, which is never
 * changed) and turn later ones into plain references, as the Android Gradle plugin's merger does.
 *
 * Usage: java DedupeAttrs.java APP_RES_DIR LIB_RES_DIR...
 */
public class DedupeAttrs {
    public static void main(String[] args) throws Exception {
        Set<String> defined = new HashSet<>();
        int changedFiles = 0;
        for (int i = 0; i < args.length; i++) {
            // The first directory is only read: its names go into defined, and even a name
            // repeated across its own files is left in place.
            boolean readOnly = i == 0;
            for (File xml : valuesFiles(new File(args[i]))) {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
                Set<String> here = new HashSet<>();
                boolean changed = false;
                for (Element attr : attrs(doc.getDocumentElement())) {
                    String name = attr.getAttribute("name");
                    boolean topLevel = attr.getParentNode() == doc.getDocumentElement();
                    // A top-level attr always counts; inside declare-styleable only one with a
                    // format or child elements (enum or flag values) is a definition, while an
                    // attr there with just a name is already a reference and is skipped.
                    boolean definition = topLevel || attr.hasAttribute("format") || hasElementChild(attr);
                    if (name.contains(":") || !definition) continue;
                    if (defined.contains(name) && !readOnly) {
                        if (topLevel) {
                            // Detaching during the loop does not disturb iteration, because attrs
                            // returned a list built before any change.
                            attr.getParentNode().removeChild(attr);
                        } else {
                            // Dropping format and all children leaves an attr with just its name,
                            // so the styleable still lists it but no longer defines it.
                            attr.removeAttribute("format");
                            while (attr.getFirstChild() != null) attr.removeChild(attr.getFirstChild());
                        }
                        changed = true;
                    } else {
                        here.add(name);
                    }
                }
                // Names are added only after the whole file, so two definitions of one name in the
                // same file do not strip each other.
                defined.addAll(here);
                if (changed) {
                    Transformer t = TransformerFactory.newInstance().newTransformer();
                    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                    t.transform(new DOMSource(doc), new StreamResult(xml));
                    changedFiles++;
                }
            }
        }
        if (changedFiles > 0) System.out.println("DedupeAttrs: de-duplicated <attr> definitions in " + changedFiles + " values file(s)");
    }

    /**
     * Sorting directories and files by name fixes the order, so which definition counts as first
     * does not depend on listFiles; e.g. values comes before values-v21. A missing or unreadable
     * directory yields an empty list.
     */
    private static List<File> valuesFiles(File resDir) {
        List<File> out = new ArrayList<>();
        File[] dirs = resDir.listFiles((d, n) -> n.equals("values") || n.startsWith("values-"));
        if (dirs == null) return out;
        java.util.Arrays.sort(dirs);
        for (File d : dirs) {
            File[] xmls = d.listFiles((x, n) -> n.endsWith(".xml"));
            if (xmls == null) continue;
            java.util.Arrays.sort(xmls);
            out.addAll(java.util.Arrays.asList(xmls));
        }
        return out;
    }

    /** Top-level <attr> and <declare-styleable>/<attr>, in document order. */
    private static List<Element> attrs(Element root) {
        List<Element> out = new ArrayList<>();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            if (e.getTagName().equals("attr")) out.add(e);
            if (e.getTagName().equals("declare-styleable")) {
                for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element && ((Element) c).getTagName().equals("attr")) out.add((Element) c);
                }
            }
        }
        return out;
    }

    private static boolean hasElementChild(Element e) {
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) return true;
        }
        return false;
    }
}
