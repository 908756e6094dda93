/*
 * Stand-in for the app's SOAP web service (webservice.asmx), which can't be had here. It answers
 * the four operations that the app calls, computing each answer from the request and from the
 * versions and notifications it holds:
 *   GetAppVersion(Appname)                           the highest version held for Appname
 *   GetPopsNotificationCust/Company/Rep(..., Wclientid, id)
 *                                                    "0" when that role and client hold no
 *                                                    notification above id, else a POPS XML string
 *                                                    with one Notification element for each
 * Data, one tab-separated line each ('#' starts a comment):
 *   version       Appname  version
 *   notification  Cust|Company|Rep  Wclientid  id  dt  name  place  Noti
 * Run: java stubs/java/stubs/webservice/WebServiceStub.java [data file] [port]
 */
package stubs.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class WebServiceStub {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NOTIFICATION = "GetPopsNotification";

    private final Map<String, String> versions = new HashMap<>();
    private final List<String[]> notifications = new ArrayList<>();
    private HttpServer server;

    public WebServiceStub(List<String> lines) {
        for (String line : lines) {
            String[] fields = line.split("\t");
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            } else if (fields[0].equals("version")) {
                versions.merge(fields[1], fields[2], (held, other) -> Double.parseDouble(held) >= Double.parseDouble(other) ? held : other);
            } else if (fields[0].equals("notification") && fields.length == 8) {
                notifications.add(fields);
            } else {
                throw new IllegalArgumentException("not a data line: " + line);
            }
        }
    }

    /** Starts serving on 127.0.0.1 (port 0 takes a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path and HTTP method on this server reaches handle, and the SOAPAction header is
        // never read, so the operation comes only from the name of the Body's first element; an
        // ASMX service answers only at its own .asmx path.
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element operation = firstChild(factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0));
            Map<String, String> parameters = new HashMap<>();
            for (Element parameter = firstChild(operation); parameter != null; parameter = next(parameter)) {
                parameters.put(parameter.getLocalName(), parameter.getTextContent());
            }
            String name = operation.getLocalName();
            body = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>"
                    + escape(answer(name, parameters)) + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    String answer(String operation, Map<String, String> parameters) {
        if (operation.equals("GetAppVersion")) {
            String version = versions.get(parameters.get("Appname"));
            if (version == null) {
                throw new IllegalArgumentException("no version held for " + parameters.get("Appname"));
            }
            return version;
        }
        if (!operation.startsWith(NOTIFICATION)) {
            throw new IllegalArgumentException("unknown operation " + operation);
        }
        String role = operation.substring(NOTIFICATION.length());
        int after = Integer.parseInt(parameters.get("id"));
        StringBuilder pops = new StringBuilder();
        for (String[] held : notifications) {
            if (held[1].equals(role) && held[2].equals(parameters.get("Wclientid")) && Integer.parseInt(held[3]) > after) {
                pops.append("<Notification><name>").append(escape(held[5])).append("</name><place>").append(escape(held[6]))
                        .append("</place><Noti>").append(escape(held[7])).append("</Noti><dt>").append(escape(held[4]))
                        .append("</dt><id>").append(held[3]).append("</id></Notification>");
            }
        }
        return pops.length() == 0 ? "0" : "<POPS>" + pops + "</POPS>";
    }

    private static Element firstChild(Node node) {
        Node child = node.getFirstChild();
        return child == null || child instanceof Element ? (Element) child : next(child);
    }

    private static Element next(Node node) {
        Node sibling = node.getNextSibling();
        while (sibling != null && !(sibling instanceof Element)) {
            sibling = sibling.getNextSibling();
        }
        return (Element) sibling;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception {
        WebServiceStub stub = new WebServiceStub(Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/webservice-data.tsv")));
        String base = stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Web service stand-in at " + base + "/webservice.asmx; point the app at it with -Dsoap.base.url=" + base);
    }
}
