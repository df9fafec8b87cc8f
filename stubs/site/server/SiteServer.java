/*
 * Stand-in for the two results sites that the app scrapes (www.juegosonce.com and www.juegosonce.es),
 * which cannot be reached here. It serves their pages over HTTPS on 127.0.0.1:443, in the shapes the
 * app reads, rendered from the draws of a data file: one draw a line, "juego;aaaa-mm-dd;números;segundo",
 * "#" lines ignored. The hosts file and keystore beside it point the app's addresses here.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {
    private static final DateTimeFormatter FECHA =
            DateTimeFormatter.ofPattern("EEEE d 'de' MMMM 'de' yyyy", new Locale("es", "ES"));
    private static final String[] CUPONES = {"ordinario", "cuponazo", "finde"};
    private static final String[] JUEGOS = {"ordinario", "cuponazo", "finde", "super11", "eurojackpot", "triplex", "extraordinario"};
    private static final String[] NOMBRES = {"Cupón Diario", "Cuponazo", "Fin de semana", "Super 11", "Eurojackpot", "Triplex", "Extraordinario"};
    /** The month pages' types, in the order of the app's sorteos_param.tipos. */
    private static final String[] TIPOS = {"cupones-once-", "7-39-once-", "superonce-", "eurojackpot-", "triplex-once-"};

    /** One line of the data file. */
    static class Sorteo {
        final String juego;
        final LocalDate dia;
        final String[] numeros;
        final String segundo;

        Sorteo(String line) {
            String[] campos = line.split(";", -1);
            juego = campos[0].trim();
            dia = LocalDate.parse(campos[1].trim());
            numeros = campos[2].trim().split("\\s+");
            segundo = campos.length > 3 ? campos[3].trim() : "";
        }

        String fecha() {
            return FECHA.format(dia);
        }

        /** The game's name as the pages show it. */
        String nombre() {
            int i = Arrays.asList(JUEGOS).indexOf(juego);
            return i < 0 ? juego : NOMBRES[i];
        }

        /** The address part of this game's pages: "7/39" has a slash. */
        String slug() {
            return juego.replace('/', '-');
        }
    }

    private final List<Sorteo> sorteos = new ArrayList<Sorteo>();

    private SiteServer(List<String> lines) {
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                sorteos.add(new Sorteo(line));
            }
        }
        sorteos.sort(Comparator.comparing((Sorteo s) -> s.dia).reversed());
    }

    public static List<String> read(String file) throws IOException {
        return Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
    }

    /** Serves the draws of these data lines until stop(0) is called on the returned server. */
    public static HttpsServer start(List<String> lines) throws Exception {
        final SiteServer site = new SiteServer(lines);
        char[] password = System.getProperty("site.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("site.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", site::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String page = page(path, exchange.getRequestURI().getQuery());
        byte[] body = (page == null ? "<html><body>No encontrado</body></html>" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String page(String path, String query) {
        if (path.isEmpty()) {
            return html(home());
        }
        if (path.startsWith("historico-resultados-")) {
            return html(month(path.substring("historico-resultados-".length()), query));
        }
        String[] parts = path.split("/");
        if (parts.length == 2 && parts[0].equals("resultados")) {
            return html(listing(parts[1]));
        }
        if (parts.length == 3 && parts[0].equals("resultados")) {
            for (Sorteo s : of(parts[1].replace('-', '/'))) {
                if (s.dia.toString().equals(parts[2])) {
                    return html(escrutinio(s));
                }
            }
        }
        return null;
    }

    private static String html(String body) {
        return "<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
    }

    /** The draws of these games, newest first. */
    private List<Sorteo> of(String... juegos) {
        List<Sorteo> found = new ArrayList<Sorteo>();
        for (Sorteo s : sorteos) {
            if (Arrays.asList(juegos).contains(s.juego)) {
                found.add(s);
            }
        }
        return found;
    }

    private Sorteo latest(String juego) {
        List<Sorteo> found = of(juego);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- www.juegosonce.com: the home page, a game's listing and a draw's escrutinio

    private String home() {
        StringBuilder page = new StringBuilder("<section class=\"cont resultadoshome\"><h2>Resultados</h2><p>Últimos sorteos</p>");
        Sorteo extra = latest("extraordinario");
        if (extra != null) {
            page.append("<div class=\"dest1 extra madre\"><span>").append(extra.nombre()).append("</span><div><span>")
                    .append(extra.fecha()).append("</span></div><span>").append(String.join(" ", extra.numeros)).append("</span></div>");
        }
        page.append("<div>")
                .append(cupon(latest("ordinario")))
                .append(cupon(latest("cuponazo")))
                .append(cupon(latest("finde")))
                .append("</div><div>");
        Sorteo euro = latest("eurojackpot");
        page.append(euro == null ? "<div></div>" : head(euro) + "<span>Números</span><span>"
                + String.join(" ", euro.numeros) + "</span><span>Soles</span><span>" + euro.segundo + "</span></div>");
        Sorteo siete = latest("7/39");
        page.append(siete == null ? "<div></div>" : head(siete) + "<span>Números</span><span>"
                + String.join(" ", siete.numeros) + "</span><span>" + siete.segundo + "</span>" + link(siete) + "</div>");
        Sorteo triplex = latest("triplex");
        page.append(triplex == null ? "<div></div>" : head(triplex) + "<span>Resultado</span><span>"
                + String.join(" ", triplex.numeros) + "</span></div>");
        Sorteo superonce = latest("super11");
        page.append("</div><div><span>Super 11</span><span>ONCE</span>");
        page.append(superonce == null ? "<div></div>" : "<div><div><span>" + superonce.fecha() + "</span></div><span>Números</span><span>"
                + String.join(" ", superonce.numeros) + "</span></div>");
        return page.append("</div></section>").toString();
    }

    /** A game's block opens with its name, the brand and its date: the date is the third child. */
    private static String head(Sorteo s) {
        return "<div><span>" + s.nombre() + "</span><span>ONCE</span><div><span>" + s.fecha() + "</span></div>";
    }

    private static String link(Sorteo s) {
        return "<a href=\"resultados/" + s.slug() + "\">Sorteos anteriores</a>";
    }

    /** The ordinario's serie is its eighth child; the other cupones have it seventh, then a link. */
    private static String cupon(Sorteo s) {
        if (s == null) {
            return "<div></div>";
        }
        boolean ordinario = s.juego.equals("ordinario");
        String serie = ordinario ? "<span>Más la paga</span><span>Serie</span>" : "<span>Serie</span>";
        return head(s) + "<span>Número</span><span>" + s.numeros[0] + "</span>" + serie
                + "<span>" + s.segundo + "</span>" + (ordinario ? "" : link(s)) + "</div>";
    }

    /** Every draw of the game but the latest, newest first, each a div.intcont linking to its page. */
    private String listing(String slug) {
        StringBuilder page = new StringBuilder("<h1>Sorteos anteriores</h1>");
        List<Sorteo> found = of(slug.replace('-', '/'));
        for (Sorteo s : found.subList(Math.min(1, found.size()), found.size())) {
            page.append("<div class=\"intcont\"><span>Sorteo</span><a href=\"resultados/").append(slug).append('/')
                    .append(s.dia).append("\">").append(s.fecha()).append("</a></div>");
        }
        return page.toString();
    }

    private static String escrutinio(Sorteo s) {
        return "<div class=\"escrutinio\"><div><span>Sorteo</span><span>" + s.fecha() + "</span></div><span>Combinación</span>"
                + items(s.numeros) + "<span>" + (s.juego.equals("7/39") ? "Reintegro" : "Serie") + "</span><span>" + s.segundo
                + "</span></div>";
    }

    private static String items(String... values) {
        StringBuilder list = new StringBuilder("<ul>");
        for (String value : values) {
            list.append("<li>").append(value).append("</li>");
        }
        return list.append("</ul>").toString();
    }

    // ---- www.juegosonce.es: a month of past results of one type

    private String month(String rest, String query) {
        int mes = Integer.parseInt(query.replaceAll(".*mes=(\\d+).*", "$1"));
        int anio = Integer.parseInt(query.replaceAll(".*anio=(\\d+).*", "$1"));
        int tipo = 0;
        while (!rest.startsWith(TIPOS[tipo])) {
            tipo++;
        }
        String[][] juegos = {CUPONES, {"7/39"}, {"super11"}, {"eurojackpot"}, {"triplex"}};
        List<Sorteo> found = new ArrayList<Sorteo>();
        for (Sorteo s : of(juegos[tipo])) {
            if (s.dia.getMonthValue() == mes && s.dia.getYear() == anio) {
                found.add(s);
            }
        }
        if (found.isEmpty()) {
            return "<p>No hay sorteos en ese mes.</p>";
        }
        StringBuilder page = new StringBuilder();
        if (tipo == 0) {
            // The first intcont is the heading; the second holds one div a draw, and adverts in an aside.
            page.append("<div class=\"intcont\"><h2>Cupones</h2></div><div class=\"intcont\">");
            for (Sorteo s : found) {
                page.append("<div>").append(title(s)).append("<div><span>Número</span><span>Cupón</span>")
                        .append(items(s.numeros[0].split(""))).append("<span>Serie</span>").append(items(s.segundo))
                        .append("</div></div>");
                if (s == found.get(0)) {
                    page.append("<div><aside>Publicidad</aside></div>");
                }
            }
            return page.append("</div>").toString();
        }
        if (tipo == 4) {
            page.append("<div class=\"intcont\"><div>");
            for (Sorteo s : found) {
                page.append("<div class=\"Triplex\"><p>Triplex ").append(s.fecha()).append("</p><p>Resultado ")
                        .append(String.join("", s.numeros)).append("</p></div>");
            }
            return page.append("</div></div>").toString();
        }
        String[] clase = {null, "s39", "s11", "ej"};
        for (Sorteo s : found) {
            page.append("<div class=\"").append(clase[tipo]).append("\">").append(title(s)).append("<div>");
            if (tipo == 3) {
                page.append("<p><span>Números</span></p>").append(items(s.numeros))
                        .append("<p><span>Soles</span></p>").append(items(s.segundo.split("\\s+")));
            } else {
                page.append("<span>Combinación ganadora</span>").append(items(s.numeros));
                if (tipo == 1) {
                    page.append("<span>Reintegro</span>").append(items(s.segundo));
                }
            }
            page.append("</div></div>");
        }
        return page.toString();
    }

    private static String title(Sorteo s) {
        return "<h3><span>" + s.nombre() + "</span> " + s.fecha() + "</h3>";
    }
}
