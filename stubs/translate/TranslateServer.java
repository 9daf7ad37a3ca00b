// Stand-in for Google's translate service (translate_a/single), which can't be reached here: a small
// HTTP server on loopback that translates word by word from a small table of en, de, tr, fr and es.
// Run it with `java TranslateServer PORT`, or new TranslateServer(0) for a free port.
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TranslateServer {
    static final String[] LANGS = {"en", "de", "tr", "fr", "es"};
    static final String[][] WORDS = {
            {"hello", "hallo", "merhaba", "bonjour", "hola"},
            {"world", "welt", "dünya", "monde", "mundo"},
            {"good", "gut", "iyi", "bon", "bueno"},
            {"morning", "morgen", "sabah", "matin", "mañana"},
            {"night", "nacht", "gece", "nuit", "noche"},
            {"day", "tag", "gün", "jour", "día"},
            {"thank", "danke", "teşekkür", "merci", "gracias"},
            {"you", "du", "sen", "tu", "tú"},
            {"yes", "ja", "evet", "oui", "sí"},
            {"no", "nein", "hayır", "non", "no"},
            {"i", "ich", "ben", "je", "yo"},
            {"we", "wir", "biz", "nous", "nosotros"},
            {"is", "ist", "dir", "est", "es"},
            {"and", "und", "ve", "et", "y"},
            {"the", "die", "bu", "le", "el"},
            {"book", "buch", "kitap", "livre", "libro"},
            {"cat", "katze", "kedi", "chat", "gato"},
            {"friend", "freund", "arkadaş", "ami", "amigo"},
            {"time", "zeit", "zaman", "temps", "tiempo"},
            {"beautiful", "schön", "güzel", "beau", "hermoso"},
            {"big", "groß", "büyük", "grand", "grande"},
            {"one", "eins", "bir", "un", "uno"},
    };
    static final Pattern WORD = Pattern.compile("\\p{L}+");
    static final Pattern SENTENCE = Pattern.compile("[^.!?\\n]*(?:[.!?]+\\s*|\\n\\s*|$)");

    final HttpServer server;
    /** The last request's query, decoded; null until one comes. */
    public volatile Map<String, String> lastQuery;

    public TranslateServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/translate_a/single", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("translate stand-in on port " + new TranslateServer(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String address() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        lastQuery = query;
        byte[] body = answer(query.getOrDefault("q", ""), query.getOrDefault("tl", "en")).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One line in the service's layout: a segment for each sentence, then the source language. */
    static String answer(String text, String target) {
        int from = source(text);
        int to = Arrays.asList(LANGS).indexOf(target);
        StringBuilder json = new StringBuilder("[[");
        Matcher sentences = SENTENCE.matcher(text);
        while (sentences.find() && sentences.end() > sentences.start()) {
            String sentence = sentences.group();
            json.append(json.length() > 2 ? "," : "").append("[\"").append(escape(translate(sentence, from, to)))
                    .append("\",\"").append(escape(sentence)).append("\",null,null,1]");
        }
        String src = LANGS[from];
        return json + "],null,\"" + src + "\",null,null,null,1,null,[[\"" + src + "\"],null,[1],[\"" + src + "\"]]]";
    }

    /** The table language with the most of the text's words; en where none. */
    static int source(String text) {
        // The real service detects the source language itself. This stub instead counts, for each
        // table column, how many of the text's words appear there and picks the highest count,
        // with ties and no match going to en at index 0. For example, "Hola amigo" gives es 2 and
        // every other column 0, so the source is es.
        int[] counts = new int[LANGS.length];
        Matcher words = WORD.matcher(text);
        while (words.find()) {
            String word = words.group().toLowerCase(Locale.ROOT);
            for (int lang = 0; lang < LANGS.length; lang++) {
                if (row(word, lang) != null) {
                    counts[lang]++;
                }
            }
        }
        int best = 0;
        for (int lang = 1; lang < LANGS.length; lang++) {
            if (counts[lang] > counts[best]) {
                best = lang;
            }
        }
        return best;
    }

    /** Each known word in the target language, in the original's case; unknown words and other targets pass unchanged. */
    static String translate(String sentence, int from, int to) {
        Matcher words = WORD.matcher(sentence);
        StringBuffer out = new StringBuffer();
        while (words.find()) {
            String word = words.group();
            String[] row = row(word.toLowerCase(Locale.ROOT), from);
            // The real service translates whole sentences. Here only words in the 22-row table
            // change; any other word comes back as written, and so does every word when the target
            // is not one of the five table codes (to is -1).
            String result = row == null || to < 0 ? word : row[to];
            if (word.length() > 1 && word.equals(word.toUpperCase(Locale.ROOT))) {
                result = result.toUpperCase(Locale.ROOT);
            } else if (Character.isUpperCase(word.charAt(0))) {
                result = Character.toUpperCase(result.charAt(0)) + result.substring(1);
            }
            words.appendReplacement(out, Matcher.quoteReplacement(result));
        }
        return words.appendTail(out).toString();
    }

    static String[] row(String word, int lang) {
        for (String[] row : WORDS) {
            if (row[lang].equals(word)) {
                return row;
            }
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\t", "\\t");
    }
}
