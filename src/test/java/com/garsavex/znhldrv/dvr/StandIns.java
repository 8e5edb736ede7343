package com.garsavex.znhldrv.dvr;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the stand-ins of stubs/ as their own processes, on the hosts that the settings
 * dvr.camera.host and dvr.server.url name (loopback).
 */
public final class StandIns {
    private static Process camera;
    private static Process server;
    private static File cameraLog;
    private static File serverLog;

    private StandIns() {
    }

    /** A fresh camera with an empty card folder, the camera's old one stopped first. */
    public static synchronized File startCamera() throws Exception {
        stopCamera();
        File folder = Files.createTempDirectory("camera-sd").toFile();
        String host = System.getProperty("dvr.camera.host");
        cameraLog = File.createTempFile("camera", ".log");
        cameraLog.deleteOnExit();
        camera = start(cameraLog, "stubs/camera/CameraStandIn.java", folder.getPath(), host);
        waitFor(host, 80);
        waitFor(host, 3333);
        return folder;
    }

    /** Types a line on the camera's console ("rec", "sd", "quit"). */
    public static synchronized void cameraConsole(String line) throws IOException {
        OutputStream in = camera.getOutputStream();
        in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    /** Powers the camera off: it tells the connected app, then stops. */
    public static synchronized void stopCamera() throws Exception {
        if (camera != null && camera.isAlive()) {
            camera.destroy();
            camera.waitFor();
        }
        camera = null;
    }

    /** A fresh vendor server serving the given folder. */
    public static synchronized void startServer(File folder) throws Exception {
        stopServer();
        URI url = URI.create(System.getProperty("dvr.server.url"));
        serverLog = File.createTempFile("server", ".log");
        serverLog.deleteOnExit();
        server = start(serverLog, "stubs/server/VendorServerStandIn.java", folder.getPath(),
                String.valueOf(url.getPort()), url.getHost());
        waitFor(url.getHost(), url.getPort());
    }

    public static synchronized void stopServer() throws Exception {
        if (server != null && server.isAlive()) {
            server.destroy();
            server.waitFor();
        }
        server = null;
    }

    /** What the camera printed since it started (a line per request, e.g. "GET /?custom=1&cmd=3016"). */
    public static synchronized String cameraOutput() throws IOException {
        return new String(Files.readAllBytes(cameraLog.toPath()), StandardCharsets.UTF_8);
    }

    /** What the server printed since it started (a line per licence request). */
    public static synchronized String serverOutput() throws IOException {
        return new String(Files.readAllBytes(serverLog.toPath()), StandardCharsets.UTF_8);
    }

    private static Process start(File log, String... args) throws IOException {
        String java = System.getProperty("java.home") + "/bin/java";
        String[] command = new String[args.length + 1];
        command[0] = java;
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        return process;
    }

    private static void waitFor(String host, int port) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), 500);
                return;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("stand-in did not start on " + host + ":" + port);
    }
}
