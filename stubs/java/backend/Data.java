// Part of the stand-in for the app's backend (the real server can't be had):
// the read-only reference data, loaded from /backend/data.xml on the classpath.
package backend;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

final class Data {

    static final class Center {
        final Map<String, String> a; // all attributes, e.g. name, add, tel, fax, hours, driver
        final String cd;
        final double lat, lng;
        final boolean pickup, week, weekend, sunday;
        final int capacity;
        final List<Integer> options = new ArrayList<>();

        Center(Map<String, String> a) {
            this.a = a;
            cd = a.get("cd");
            lat = Double.parseDouble(a.get("lat"));
            lng = Double.parseDouble(a.get("lng"));
            pickup = "1".equals(a.get("pickup"));
            week = "1".equals(a.get("week"));
            weekend = "1".equals(a.get("weekend"));
            sunday = "1".equals(a.get("sunday"));
            capacity = Integer.parseInt(a.get("capacity"));
            for (String s : a.get("options").split(",")) options.add(Integer.parseInt(s.trim()));
        }

        String name() {
            return a.get("name");
        }
    }

    static final class Option {
        int idx;
        String name, memo;
        boolean pickup;
        final Map<Integer, String> services = new LinkedHashMap<>(); // sd_idx -> name
    }

    final Map<String, Center> centers = new LinkedHashMap<>();
    final Map<Integer, Option> options = new LinkedHashMap<>();
    // The plain rows, as attribute maps: models and insurers by cd.
    final Map<String, Map<String, String>> models = new LinkedHashMap<>(), insurers = new LinkedHashMap<>();
    List<Map<String, String>> events, notices, addresses;

    static Data load() {
        try (InputStream in = Data.class.getResourceAsStream("/backend/data.xml")) {
            if (in == null) throw new IllegalStateException("/backend/data.xml is not on the classpath");
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            Data d = new Data();
            for (Map<String, String> a : rows(doc.getDocumentElement(), "center")) d.centers.put(a.get("cd"), new Center(a));
            NodeList nl = doc.getElementsByTagName("option");
            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                Option o = new Option();
                o.idx = Integer.parseInt(e.getAttribute("idx"));
                o.name = e.getAttribute("name");
                o.memo = e.getAttribute("memo");
                o.pickup = "Y".equals(e.getAttribute("pickup"));
                for (Map<String, String> s : rows(e, "service")) o.services.put(Integer.parseInt(s.get("idx")), s.get("name"));
                d.options.put(o.idx, o);
            }
            for (Map<String, String> a : rows(doc.getDocumentElement(), "model")) d.models.put(a.get("cd"), a);
            for (Map<String, String> a : rows(doc.getDocumentElement(), "insurer")) d.insurers.put(a.get("cd"), a);
            d.events = rows(doc.getDocumentElement(), "event");
            d.notices = rows(doc.getDocumentElement(), "notice");
            d.addresses = rows(doc.getDocumentElement(), "address");
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("cannot load /backend/data.xml: " + e, e);
        }
    }

    /** The attributes of each element named tag under root, trimmed. */
    private static List<Map<String, String>> rows(Element root, String tag) {
        List<Map<String, String>> list = new ArrayList<>();
        NodeList nl = root.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            NamedNodeMap at = nl.item(i).getAttributes();
            Map<String, String> a = new HashMap<>();
            for (int j = 0; j < at.getLength(); j++) a.put(at.item(j).getNodeName(), at.item(j).getNodeValue().trim());
            list.add(a);
        }
        return list;
    }
}
