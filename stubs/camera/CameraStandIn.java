/*
 * Stand-in for the Wi-Fi dashcam (a Novatek-style camera); not the device and not its firmware.
 * It exists so the app's camera code can run on this machine (system property dvr.camera.host).
 *
 * Run (as root, for port 80): java stubs/camera/CameraStandIn.java <folder> [host]
 * host defaults to 127.0.0.1. The folder plays the SD card. On <host> it listens on:
 *   80    the CGI http://<host>/?custom=1&cmd=NNNN[&par=V|&str=S], answered with XML
 *         <Function><Cmd>N</Cmd><Status>0</Status>..</Function> (lists: <LIST>..</LIST>); an unknown
 *         command gets Status -256, a refused one -1 (-13: not in movie mode); a setting of MENU is
 *         refused while recording, movie size and date stamp (2002, 2008) also while the live view
 *         is on (2015 par 1; on at start); 3029 tells the Wi-Fi name and passphrase;
 *         GET /<path> serves the folder's files (Range: bytes=a-[b]); /<path>?custom=1&cmd=4001 a
 *         JPEG thumbnail; /<path>?del=1 deletes; POST or PUT /<name> saves the body (firmware upload).
 *   3333  event socket: 3020 status XML is pushed to every connected socket when recording starts
 *         (1) or stops (2), and 6 (power off) when the stand-in stops (quit, Ctrl-C, SIGTERM).
 *   8192  the live stream: MJPEG (multipart/x-mixed-replace, boundary "frame", ~10 frames/s); the
 *         stream-URL reply (2019) names http://<host>:8192.
 * Files: every .MP4/.MOV/.TS/.AVI/.JPG/.JPEG below the folder is listed (3015) with FPATH "A:/" +
 * its path in the folder, TIME its modification time on the camera's clock, ATTR 33 (locked,
 * "urgent") when its name contains "LOCK" or it lies in a folder named "RO", else 32. Snapshots
 * (2017) go to PHOTO/. Format (3010) empties the folder.
 * State: mode (0 photo, 1 movie, 2 playback; 1 at start), recording (on at start and after the
 * firmware restart 3013, as a dashcam records from power-on), the settings of MENU, the Wi-Fi name
 * and passphrase (reset 3011 restores these three to their defaults), the clock (3005/3006). The
 * version reply (3012) is VERSION (eight ';' fields, the eighth the version number).
 * Console lines act as the device's own controls: "rec" toggles recording, "sd" removes or inserts
 * the card, "quit" powers off.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CameraStandIn {

    static final String VERSION = "NT96670;DVR;SA01;A1;EN;20240101;V1;1.0.0";

    /**
     * Settings: command, menu name, default value, then options "value:label[:size]".
     */
    static final String[][] MENU = {
            {"2002", "Movie size", "11", "11:1080P:1920x1080", "14:720P:1280x720"},
            {"2003", "Loop recording", "1", "0:Off", "1:1 min", "2:3 min", "3:5 min"},
            {"2007", "Movie audio", "1", "0:Off", "1:On"},
            {"2008", "Date stamp", "1", "0:Off", "1:On"},
            {"2011", "G-sensor", "2", "0:Off", "1:Low", "2:Medium", "3:High"},
            {"8031", "Voice prompts", "1", "0:Off", "1:On"},
            {"8032", "Volume", "1", "0:Low", "1:Medium", "2:High"},
    };
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

    static File folder;
    static String host;
    static final Map<String, String> settings = new LinkedHashMap<>();
    static int mode;
    static boolean recording;
    static boolean liveView;
    static boolean sdCard = true;
    static String ssid;
    static String passphrase;
    static volatile long clockOffset;
    static String lastUpload;
    static int photoCount;
    static final List<Socket> clients = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java CameraStandIn.java <folder> [host]");
            System.exit(2);
        }
        System.setProperty("java.awt.headless", "true");
        folder = new File(args[0]).getCanonicalFile();
        folder.mkdirs();
        host = args.length > 1 ? args[1] : "127.0.0.1";
        reset();
        boot();
        HttpServer cgi = HttpServer.create(new InetSocketAddress(host, 80), 0);
        cgi.createContext("/", CameraStandIn::handle);
        cgi.setExecutor(Executors.newCachedThreadPool());
        cgi.start();
        HttpServer live = HttpServer.create(new InetSocketAddress(host, 8192), 0);
        live.createContext("/", CameraStandIn::stream);
        live.setExecutor(Executors.newCachedThreadPool());
        live.start();
        ServerSocket events = new ServerSocket();
        events.setReuseAddress(true);
        events.bind(new InetSocketAddress(host, 3333));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    clients.add(events.accept());
                    System.out.println("event socket connected (" + clients.size() + ")");
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> push(6)));
        System.out.println("camera stand-in on " + host + " (80, 3333, 8192), card " + folder);

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            line = line.trim();
            synchronized (CameraStandIn.class) {
                if (line.equals("rec")) {
                    setRecording(!recording && sdCard && mode == 1);
                } else if (line.equals("sd")) {
                    sdCard = !sdCard;
                    if (!sdCard) {
                        setRecording(false);
                    }
                } else if (line.equals("quit")) {
                    System.exit(0);
                }
                System.out.println("mode " + mode + ", recording " + recording + ", card " + sdCard);
            }
        }
    }

    static synchronized void reset() {
        settings.clear();
        for (String[] item : MENU) {
            settings.put(item[0], item[2]);
        }
        ssid = "DVR-0001";
        passphrase = "12345678";
    }

    static synchronized void boot() {
        mode = 1;
        liveView = true;
        setRecording(sdCard);
    }

    static void handle(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            System.out.println(method + " " + ex.getRequestURI());
            if (method.equals("POST") || method.equals("PUT")) {
                File file = fileOf(path);
                Files.createDirectories(file.getParentFile().toPath());
                try (InputStream in = ex.getRequestBody()) {
                    Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
                synchronized (CameraStandIn.class) {
                    lastUpload = file.getPath();
                }
                sendXml(ex, xml("<Function>\n" + tag("Status", "0") + "</Function>"));
            } else if (path.equals("/") && q.containsKey("cmd")) {
                int cmd;
                try {
                    cmd = Integer.parseInt(q.get("cmd"));
                } catch (NumberFormatException e) {
                    cmd = -1;
                }
                sendXml(ex, command(cmd, q.get("par"), q.get("str")));
            } else if (q.containsKey("del")) {
                File file = fileOf(path);
                sendXml(ex, status(4003, file.isFile() && file.delete() ? 0 : -1));
            } else if ("4001".equals(q.get("cmd"))) {
                File file = fileOf(path);
                if (!file.isFile()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    // In this stub the thumbnail is a drawn 160x120 picture that carries only the
                    // file's name, whatever the file holds. The camera's thumbnail shows the
                    // recorded picture.
                    send(ex, 200, "image/jpeg", jpeg(160, 120, file.getName()));
                }
            } else {
                serveFile(ex, fileOf(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static synchronized String command(int cmd, String par, String str) throws IOException {
        switch (cmd) {
            case 3016: // heartbeat
            case 3018: // reconnect Wi-Fi with the name and passphrase set
            case 3037: // session start, no effect here
                return status(cmd, 0);
            case 2015: // live view on/off: the stream is always served
                if (!"0".equals(par) && !"1".equals(par)) {
                    return status(cmd, -1);
                }
                liveView = "1".equals(par);
                return status(cmd, 0);
            case 3029:
                return reply(cmd, 0, tag("SSID", ssid) + tag("PASSPHRASE", passphrase));
            case 3012:
                return reply(cmd, 0, tag("String", VERSION));
            case 3005:
            case 3006:
                try {
                    LocalDateTime now = cameraNow();
                    LocalDateTime set = cmd == 3005 ? LocalDate.parse(str).atTime(now.toLocalTime())
                            : now.toLocalDate().atTime(LocalTime.parse(str));
                    clockOffset = Duration.between(LocalDateTime.now(), set).toMillis();
                    return status(cmd, 0);
                } catch (RuntimeException e) {
                    return status(cmd, -1);
                }
            case 3001:
                if (!"0".equals(par) && !"1".equals(par) && !"2".equals(par)) {
                    return status(cmd, -1);
                }
                mode = Integer.parseInt(par);
                if (mode != 1) {
                    setRecording(false);
                }
                return status(cmd, 0);
            case 2001:
                if ("0".equals(par)) {
                    setRecording(false);
                    return status(cmd, 0);
                }
                if (!"1".equals(par) || !sdCard) {
                    return status(cmd, -1);
                }
                if (mode != 1) {
                    return status(cmd, -13);
                }
                setRecording(true);
                return status(cmd, 0);
            case 2002:
            case 2003:
            case 2007:
            case 2008:
            case 2011:
            case 8031:
            case 8032:
                if (!options(String.valueOf(cmd)).containsKey(par) || recording
                        || (liveView && (cmd == 2002 || cmd == 2008))) {
                    return status(cmd, -1);
                }
                settings.put(String.valueOf(cmd), par);
                return status(cmd, 0);
            case 2017:
                if (mode != 1) {
                    return status(cmd, -13);
                }
                if (!sdCard) {
                    return status(cmd, -1);
                }
                File photo = new File(folder, "PHOTO/" + cameraNow().format(DateTimeFormatter.ofPattern("yyyy_MMdd_HHmmss"))
                        + String.format(Locale.US, "_%03d.JPG", ++photoCount));
                Files.createDirectories(photo.getParentFile().toPath());
                // The snapshot saved here is a drawn 640x360 picture with a line of text, unlike
                // the camera, which saves an image taken by its sensor.
                Files.write(photo.toPath(), jpeg(640, 360, "PHOTO " + cameraNow().format(TIME)));
                return status(cmd, 0);
            case 2019:
                String link = "http://" + host + ":8192";
                return reply(cmd, 0, tag("MovieLiveViewLink", link) + tag("PhotoLiveViewLink", link));
            case 3003:
                if (str == null || str.isEmpty() || str.length() > 32) {
                    return status(cmd, -1);
                }
                ssid = str;
                return status(cmd, 0);
            case 3004:
                if (str == null || str.length() < 8 || str.length() > 63) {
                    return status(cmd, -1);
                }
                passphrase = str;
                return status(cmd, 0);
            case 3010:
                if (!sdCard || !"1".equals(par)) {
                    return status(cmd, -1);
                }
                setRecording(false);
                // Formatting in this stub only deletes every file and folder below the card
                // folder, deepest first. It does not rewrite the card's file system as a camera's
                // format does.
                try (Stream<Path> walk = Files.walk(folder.toPath())) {
                    for (Path p : walk.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) {
                        if (!p.equals(folder.toPath())) {
                            Files.delete(p);
                        }
                    }
                }
                return status(cmd, 0);
            case 3011:
                reset();
                return status(cmd, 0);
            case 3013: // apply the uploaded firmware and restart
                if (lastUpload == null || !new File(lastUpload).delete()) {
                    return status(cmd, -1);
                }
                lastUpload = null;
                boot();
                return status(cmd, 0);
            case 3014: {
                StringBuilder sb = new StringBuilder(tag("Cmd", "2001") + tag("Status", recording ? "1" : "0"));
                for (Map.Entry<String, String> e : settings.entrySet()) {
                    sb.append(tag("Cmd", e.getKey())).append(tag("Status", e.getValue()));
                }
                return xml("<Function>\n" + sb + "</Function>");
            }
            case 3015: {
                StringBuilder sb = new StringBuilder();
                for (File f : mediaFiles()) {
                    String rel = folder.toPath().relativize(f.toPath()).toString().replace('\\', '/');
                    boolean locked = f.getName().toUpperCase(Locale.US).contains("LOCK") || ("/" + rel).contains("/RO/");
                    sb.append("<File>\n").append(tag("NAME", f.getName())).append(tag("FPATH", "A:/" + rel))
                            .append(tag("SIZE", String.valueOf(f.length()))).append(tag("TIMECODE", String.valueOf(f.lastModified())))
                            .append(tag("TIME", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(f.lastModified() + clockOffset),
                                    ZoneId.systemDefault()).format(TIME)))
                            .append(tag("ATTR", locked ? "33" : "32")).append("</File>\n");
                }
                return xml("<LIST>\n<ALLFile>\n" + sb + "</ALLFile>\n</LIST>");
            }
            case 3017:
                if (!sdCard) {
                    return status(cmd, -1);
                }
                String free = String.valueOf(folder.getUsableSpace());
                return reply(cmd, 0, tag("Value", free) + tag("Free", free) + tag("Total", String.valueOf(folder.getTotalSpace())));
            case 3024:
                return reply(cmd, 0, tag("Value", sdCard ? "1" : "0"));
            case 3030: {
                StringBuilder sb = new StringBuilder();
                for (String option : menu("2002")) {
                    String[] o = option.split(":");
                    sb.append("<Item>\n").append(tag("Name", o[1])).append(tag("Index", o[0])).append(tag("Size", o[2])).append("</Item>\n");
                }
                return xml("<LIST>\n" + sb + "</LIST>");
            }
            case 3031: {
                StringBuilder sb = new StringBuilder();
                for (String[] item : MENU) {
                    sb.append("<Item>\n").append(tag("Name", item[1])).append(tag("Cmd", item[0])).append("<MenuList>\n");
                    for (Map.Entry<String, String> o : options(item[0]).entrySet()) {
                        sb.append("<Option>").append(tag("Index", o.getKey())).append(tag("Id", o.getValue())).append("</Option>\n");
                    }
                    sb.append("</MenuList>\n</Item>\n");
                }
                return xml("<LIST>\n" + sb + "</LIST>");
            }
            case 4003: {
                if (str == null || !sdCard) {
                    return status(cmd, -1);
                }
                File file = fileOf(str);
                return status(cmd, file.isFile() && file.delete() ? 0 : -1);
            }
            default:
                return status(cmd, -256);
        }
    }

    static List<String> menu(String cmd) {
        for (String[] item : MENU) {
            if (item[0].equals(cmd)) {
                return List.of(item).subList(3, item.length);
            }
        }
        return List.of();
    }

    static Map<String, String> options(String cmd) {
        Map<String, String> options = new LinkedHashMap<>();
        for (String option : menu(cmd)) {
            String[] o = option.split(":");
            options.put(o[0], o[1]);
        }
        return options;
    }

    /**
     * Pushes 3020 events on changes only.
     */
    static synchronized void setRecording(boolean on) {
        if (recording != on) {
            recording = on;
            push(on ? 1 : 2);
        }
    }

    static void push(int status) {
        byte[] event = status(3020, status).getBytes(StandardCharsets.UTF_8);
        for (Socket socket : clients) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(event);
                out.flush();
            } catch (IOException e) {
                clients.remove(socket);
            }
        }
        System.out.println("event 3020 status " + status + " to " + clients.size() + " socket(s)");
    }

    static List<File> mediaFiles() throws IOException {
        if (!sdCard) {
            return List.of();
        }
        try (Stream<Path> walk = Files.walk(folder.toPath())) {
            return walk.map(Path::toFile).filter(f -> f.isFile()
                    && f.getName().toUpperCase(Locale.US).matches(".*\\.(MP4|MOV|TS|AVI|JPG|JPEG)")).collect(Collectors.toList());
        }
    }

    /**
     * The file for a URL path or camera path ("A:/x", "A:\x"); never outside the folder.
     */
    static File fileOf(String path) throws IOException {
        String rel = path.replace('\\', '/');
        if (rel.length() > 1 && rel.charAt(1) == ':') {
            rel = rel.substring(2);
        }
        File file = new File(folder, rel).getCanonicalFile();
        if (!file.toPath().startsWith(folder.toPath())) {
            throw new IOException("outside the card: " + path);
        }
        return file;
    }

    static void serveFile(HttpExchange ex, File file) throws IOException {
        if (!sdCard || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", 2);
            start = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(r[1].trim()));
            }
            if (start >= length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        String name = file.getName().toUpperCase(Locale.US);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".JPG") || name.endsWith(".JPEG") ? "image/jpeg"
                : name.endsWith(".MP4") ? "video/mp4" : "application/octet-stream");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        ex.sendResponseHeaders(range != null ? 206 : 200, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[64 * 1024];
            while (count > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                count -= read;
            }
        }
    }

    static void stream(HttpExchange ex) {
        System.out.println("live stream opened");
        ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        try {
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            while (true) {
                boolean rec;
                synchronized (CameraStandIn.class) {
                    rec = recording;
                }
                // Each frame is drawn from the clock and the recording flag, so this stream shows
                // no camera view, unlike the device's live stream.
                byte[] frame = jpeg(320, 240, (rec ? "REC " : "") + cameraNow().format(TIME));
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII));
                out.write(frame);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            System.out.println("live stream closed");
        } finally {
            ex.close();
        }
    }

    /**
     * A JPEG with a colour that moves with time and a line of text.
     */
    static byte[] jpeg(int width, int height, String text) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        float hue = (System.currentTimeMillis() % 10000) / 10000f;
        g.setColor(Color.getHSBColor(hue, 0.5f, 0.6f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor(hue + 0.5f, 0.5f, 0.9f));
        g.fillOval((int) (hue * width), height / 3, height / 3, height / 3);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(10, height / 16)));
        g.drawString(text, 8, height - 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static LocalDateTime cameraNow() {
        return LocalDateTime.now().plus(Duration.ofMillis(clockOffset));
    }

    static String tag(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">\n";
    }

    static String xml(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" + body + "\n";
    }

    static String reply(int cmd, int status, String more) {
        return xml("<Function>\n" + tag("Cmd", String.valueOf(cmd)) + tag("Status", String.valueOf(status)) + more + "</Function>");
    }

    static String status(int cmd, int status) {
        return reply(cmd, status, "");
    }

    static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }
}
