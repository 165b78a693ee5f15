// Stand-in for the outside ITAM SSO login (HLW_GY_PARA/ITAM_SSO) and the ITIM user query service
// (HLW_GY_PARA/ITIM_SERVICE). Run: java stubs/ItamItimServer.java [PORT]  (default 8090, 127.0.0.1 only)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ItamItimServer {
    // ssoId -> password, uid in hxzg, gs, fpxt, nwbg2
    static final String[][] USERS = {
        {"sso1", "sso1pwd", "hx001", "gs001", "fp001", "nw001"},
        {"sso2", "sso2pwd", "hx002", "gs002", "fp002", "nw002"},
    };
    static final String[] DCS = {"hxzg", "gs", "fpxt", "nwbg2"};

    static String[] find(String id) {
        for (String[] u : USERS) if (u[0].equals(id)) return u;
        return null;
    }

    static void send(HttpExchange ex, String type, String body) throws java.io.IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            ex.getResponseHeaders().add("Set-Cookie", "PD-H-SESSION-ID=" + System.nanoTime() + "; Path=/");
            send(ex, "text/html", "<html><body>ITAM SSO</body></html>");
        });
        server.createContext("/pkmslogin.form", ex -> {
            Map<String, String> f = new HashMap<>();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String kv : body.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            String[] u = find(f.get("username"));
            boolean ok = "POST".equals(ex.getRequestMethod()) && "pwd".equals(f.get("login-form-type"))
                    && u != null && u[1].equals(f.get("password"));
            send(ex, "text/html", ok ? "<html><body>Login OK</body></html>" : "<html><body>Wrong password</body></html>");
        });
        server.createContext("/ItimService/queryUser", ex -> {
            String q = ex.getRequestURI().getRawQuery();
            String[] u = find(q == null ? "" : URLDecoder.decode(q, "UTF-8"));
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><users>");
            for (int i = 0; u != null && i < DCS.length; i++)
                sb.append("<user><dc>").append(DCS[i]).append("</dc><uid>").append(u[i + 2]).append("</uid></user>");
            send(ex, "text/xml", sb.append("</users>").toString());
        });
        server.start();
        System.out.println("ItamItimServer on 127.0.0.1:" + port);
    }
}
