/*
 * End-to-end tests of the App command line. Before each test, a stub GNS server starts on a free
 * port and a config.properties pointing at it is written into a fresh temp directory. App then
 * runs as a child JVM with that directory as its working directory. Results are checked through
 * the files App leaves there, users.lst and the key files, and through the records the stub server
 * holds, keyed by GUID.
 */
package br.uff.ic.mcs;

import br.uff.ic.stubs.GnsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class AppTest {

    private Path dir;
    private int port;
    private GnsServer gns;

    @Before
    public void startGns() throws IOException {
        dir = Files.createTempDirectory("walkingworker");
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the stub
        // server can bind the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The box bounds written here are the numbers the run test checks each location against.
        Files.write(dir.resolve("config.properties"), Arrays.asList("gns.ip=127.0.0.1", "gns.port=" + port,
                "latitude.min=-22.95", "latitude.max=-22.85", "longitude.min=-43.16", "longitude.max=-43.06",
                "step.size=10000"));
        gns = new GnsServer(port);
        gns.start();
    }

    @After
    public void stopGns() {
        gns.stop();
    }

    /** Runs App in a child process in the test's directory and gives what it printed. */
    private String app(String... args) throws Exception {
        // Reuses the current JVM binary and classpath, so the child runs the same compiled App and
        // libraries.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), App.class.getName()));
        command.addAll(Arrays.asList(args));
        // Merging stderr into stdout captures usage text and ERROR lines whichever stream App
        // writes to. Reading that single stream to the end before waitFor keeps the child from
        // blocking on a full pipe.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        InputStream out = process.getInputStream();
        String printed = new String(readAll(out), StandardCharsets.UTF_8);
        // Every command here, usage errors and refused users included, is expected to exit with
        // status 0.
        assertEquals(0, process.waitFor());
        return printed;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops when read returns -1 at end of stream; a blocking read into a 4096-byte buffer
        // does not return 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private List<String> users() throws IOException {
        return Files.readAllLines(dir.resolve("users.lst"));
    }

    @Test
    public void wrongArgumentsPrintTheUsage() throws Exception {
        assertTrue(app().contains("App create-users <sub-dir-of-keys> <number-of-users>"));
        assertTrue(app("walk", "3").contains("App run <seconds>"));
    }

    @Test
    public void createUsersRegistersThemAndAfterClearRegistersThemAgain() throws Exception {
        // Each users.lst line is expected to be "subdir GUID name": the GUID is 40 uppercase hex
        // digits, and the .pub.key and .prv.key files are named after the name under
        // userkeys/subdir.
        app("create-users", "keys", "3");
        List<String> users = users();
        assertEquals(3, users.size());
        for (String line : users) {
            String[] user = line.split(" ");
            assertEquals("keys", user[0]);
            assertTrue(user[1].matches("[0-9A-F]{40}"));
            assertTrue(new File(dir.toFile(), "userkeys/keys/" + user[2] + ".pub.key").isFile());
            assertTrue(new File(dir.toFile(), "userkeys/keys/" + user[2] + ".prv.key").isFile());
            JSONObject record = gns.records.get(user[1]);
            assertEquals(user[2] + "@mailinator.com", record.getString("email"));
            assertFalse(record.getString("name").isEmpty());
            assertTrue(Arrays.asList("green", "blue", "red").contains(record.getString("color")));
            // The radius is stored as a string and must parse to a value from 200 to 500
            // inclusive.
            long radius = Long.parseLong(record.getString("radius"));
            assertTrue(radius >= 200 && radius <= 500);
        }
        // users.lst is copied aside because after-clear rewrites it, as the empty-list check below
        // shows.
        Files.copy(dir.resolve("users.lst"), dir.resolve("saved.lst"), StandardCopyOption.REPLACE_EXISTING);

        // The GNS still holds them, so it refuses them all.
        String printed = app("after-clear", "saved.lst");
        // Each refused user is printed as ERROR: followed by its name, and none of them is written
        // back to users.lst.
        for (String line : users) {
            assertTrue(printed.contains("ERROR:" + line.split(" ")[2]));
        }
        assertTrue(users().isEmpty());

        // A fresh stub server has no records, so replaying the saved list now succeeds: users.lst
        // comes back line for line and each GUID has an email again.
        gns.stop();
        gns = new GnsServer(port);
        gns.start();
        app("after-clear", "saved.lst");
        assertEquals(users, users());
        for (String line : users) {
            assertTrue(gns.records.get(line.split(" ")[1]).has("email"));
        }
    }

    @Test
    public void runWritesEachUsersLocationInsideTheBox() throws Exception {
        app("create-users", "keys", "2");
        // Runs for two seconds; afterwards each user's location field must be a [latitude,
        // longitude] array inside the configured box.
        app("run", "2");
        for (String line : users()) {
            JSONArray location = gns.records.get(line.split(" ")[1]).getJSONArray("location");
            double latitude = location.getDouble(0);
            double longitude = location.getDouble(1);
            assertTrue(latitude >= -22.95 && latitude <= -22.85);
            assertTrue(longitude >= -43.16 && longitude <= -43.06);
        }
    }
}
