/*
 * Command-line entry point that registers simulated users with a GNS server over HTTP and then
 * drives their location updates. The first argument picks the mode. create-users makes key pairs
 * and accounts for a count of new users. after-clear re-registers the users listed in a file,
 * using their stored keys. run starts one WalkThread per line of users.lst, plus a timer thread
 * that they all share. Account creation, field updates and position writes all go through URLs
 * built by Auspice and fetched with a plain HTTP GET, and a body containing "+NO+" marks a
 * refusal. users.lst holds one "sub-dir guid username" line per user and carries state from the
 * creation modes to run.
 */
package br.uff.ic.mcs;

import br.uff.ic.mcs.entity.Gns;
import br.uff.ic.mcs.utils.Auspice;
import br.uff.ic.mcs.utils.Config;
import br.uff.ic.mcs.utils.RandomNameGenerator;
import br.uff.ic.mcs.utils.Util;

import edu.umass.cs.gnsclient.client.util.GuidEntry;
import edu.umass.cs.gnscommon.CommandType;
import edu.umass.cs.gnscommon.GNSProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Main App
 *
 * requires users.lst
 *
 */
public class App {

    /**
     * Read when the class loads; it supplies the GNS host and port that main puts into the Gns
     * object.
     */
    private static Config config = new Config();
    /**
     * Assigned in main before any mode runs; every helper that builds a URL or loads a key reads
     * it, so calling them earlier fails on null.
     */
    private static Auspice auspice;

    /**
     *
     * @param args [command] keydir [qnt: for create-users]
     *
     * command: create-users, after-clear, run
     *
     *
     */
    public static void main(String[] args) {

        Gns gns = new Gns();
        gns.setHost(config.getGnsIp());
        gns.setPort(config.getGnsPort());

        String subDir = "";
        // Every mode needs a second argument, so with fewer than two only the usage text is
        // printed and the key store is never set up.
        if (args.length >= 2) {
            // args[1] means something different in each mode: the key sub-directory for
            // create-users, the list file for after-clear and the number of seconds for run.
            subDir = args[1];
        } else {
            App.help();
            System.exit(0);
        }

        File pathKeysDirBase = getKeysDirBase(subDir);
        auspice = new Auspice(gns, pathKeysDirBase.toString());

        if (args.length == 3 && args[0].equals("create-users")) {

            String count = args[2];
            System.out.print("Creating ");
            System.out.print(count);
            System.out.println(" users!");
            // A non-numeric count throws NumberFormatException here, outside any catch.
            App.createUsers(subDir, Integer.parseInt(count));
            System.exit(0);

        } else if (args.length == 2 && args[0].equals("after-clear")) {

            String filename = args[1];
            System.out.print("Recreating users!");
            App.recreateUsers(filename);
            System.exit(0);

        } else if (args.length == 2 && args[0].equals("run")) {

            try {

                // A non-numeric value throws here and is handled by the catch below, which prints
                // the trace and exits before any thread starts.
                Integer seconds = Integer.parseInt(args[1]);

                ExperimentTime experimentTime = new ExperimentTime();
                experimentTime.setSeconds(seconds);
                // The timer thread starts before any walker, and every WalkThread gets this same
                // ExperimentTime, so they all stop together when it reports not running.
                new Thread(experimentTime).start();

                // Run with Thread
                App.running(experimentTime);

            } catch (Exception e) {
                e.printStackTrace();
                System.exit(0);
            }

        } else {
            App.help();
            System.exit(0);
        }

    }

    private static void help() {

        System.out.println("Use config.properties and, after, command:");
        System.out.println("$ java -cp lib/*:WalkingWorker-1.0.jar br.uff.ic.mcs.App create-users <sub-dir-of-keys> <number-of-users>");
        System.out.println("$ java -cp lib/*:WalkingWorker-1.0.jar br.uff.ic.mcs.App after-clear <users.file.lst>");
        System.out.println("$ java -cp lib/*:WalkingWorker-1.0.jar br.uff.ic.mcs.App run <seconds>");
    }

    /**
     * Re-registers each listed user with the key pair already on disk instead of a new one, and
     * records the guid that the server now returns instead of the guid stored in the line. The
     * result is always written to users.lst, whatever filename was read.
     */
    private static void recreateUsers(String filename) {

        List<String> oldListUserName = App.load(filename);
        List<String> listUserName = new ArrayList<>();

        // sub-dir [0] guid [1] username [2]
        for (String line : oldListUserName) {

            // Each line must hold three space-separated fields; a shorter line throws
            // ArrayIndexOutOfBoundsException, which none of the catches below handle.
            String[] split = line.split(" ");
            String subDir = split[0];
            String name = "";
            String username = "";
            String email = "";
            GuidEntry guidEntry = null;
            String guid = "";
            try {

                // The display name and the username both come from the third field, so the stored
                // name equals the username.
                name = split[2];
                username = split[2];
                email = username.concat("@mailinator.com");
                String password = "<password>";

                // Recria
                KeyPair kp = auspice.loadKeyPair(subDir, username, "RSA");
                String publickey = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());

                guidEntry = new GuidEntry(kp);
                String url = auspice.getUrl(CommandType.RegisterAccount, guidEntry,
                        GNSProtocol.NAME.toString(), email,
                        GNSProtocol.PUBLIC_KEY.toString(), publickey,
                        GNSProtocol.PASSWORD.toString(), password);
                guid = App.execHttp(url);

                // Throwing here reuses the catch below, so a refused account is logged and left
                // out of the saved list instead of getting field updates.
                if (guid.contains("+NO+")) {
                    throw new IllegalArgumentException("Reinsert user error!");
                }

                // These four writes need the guid from a successful registration, and each one is
                // a separate request signed with the same key pair.
                App.update(guid, guidEntry, "email", email);
                App.update(guid, guidEntry, "name", name);
                App.update(guid, guidEntry, "color", App.randomColor());
                App.update(guid, guidEntry, "radius", Util.getRandomRadius().toString());

                listUserName.add(subDir.concat(" ").concat(guid).concat(" ").concat(username));
                System.out.println("ADD..:".concat(username));

            } catch (IllegalArgumentException e) {
                System.out.println("ERROR:".concat(username));
            } catch (ClientProtocolException e) {
                System.out.println("ERROR:".concat(username));
            } catch (IOException e) {
                System.out.println("ERROR:".concat(username));
            } catch (NoSuchAlgorithmException e) {
                System.out.println("ERROR:".concat(username));
            } catch (InvalidKeySpecException e) {
                System.out.println("ERROR:".concat(username));
            }

        }

        App.save(listUserName);
    }

    private static void createUsers(String subDir, Integer count) {

        List<String> oldListUserName = App.load();
        List<String> listUserName = new ArrayList<>();
        // The generator is given the same list that collects the saved lines, including the old
        // lines kept above.
        RandomNameGenerator randomNameGenerator = new RandomNameGenerator(listUserName);
        Integer startIn = 0;

        // Each line of this sub-dir that holds "+NO+" is dropped and lowers startIn by one, so that
        // user is created again. Every other line is kept and written back by save.
        for (String line : oldListUserName) {
            if (line.startsWith(subDir) && line.contains("+NO+")) {
                --startIn;
            } else {
                listUserName.add(line);
            }
        }

        // The loop runs from startIn up to count. For example, count 50 with two "+NO+" lines for
        // this sub-dir gives startIn -2, so it creates 52 users.
        for (int i = startIn; i < count; ++i) {
            // Cria usuarios

            String name = "";
            String username = "";
            String email = "";
            GuidEntry guidEntry = null;
            String guid = "";

            try {

                // A refused registration starts over with a fresh random name and a new key pair;
                // the loop ends only when the answer has no "+NO+", and there is no retry limit.
                do {

                    name = randomNameGenerator.generate();
                    username = Util.simplify(name, ".");
                    email = username.concat("@mailinator.com");
                    String password = "<password>";

                    // Cria 
                    String publickey = auspice.createKey(subDir, username);
                    KeyPair kp = auspice.loadKeyPair(subDir, username, "RSA");
                    guidEntry = new GuidEntry(kp);
                    String url = auspice.getUrl(CommandType.RegisterAccount, guidEntry,
                            GNSProtocol.NAME.toString(), email,
                            GNSProtocol.PUBLIC_KEY.toString(), publickey,
                            GNSProtocol.PASSWORD.toString(), password);
                    guid = App.execHttp(url);

                } while (guid.contains("+NO+"));
                // guid e guidEntry ok

                // Coloca info
                App.update(guid, guidEntry, "email", email);
                App.update(guid, guidEntry, "name", name);
                App.update(guid, guidEntry, "color", App.randomColor());
                App.update(guid, guidEntry, "radius", Util.getRandomRadius().toString());

                listUserName.add(subDir.concat(" ").concat(guid).concat(" ").concat(username));
                System.out.println("ADD..:".concat(username));

            } catch (ClientProtocolException e) {
                System.out.println("ERROR:".concat(username));
            } catch (IOException e) {
                System.out.println("ERROR:".concat(username));
            } catch (NoSuchAlgorithmException e) {
                System.out.println("ERROR:".concat(username));
            } catch (InvalidKeySpecException e) {
                System.out.println("ERROR:".concat(username));
            }

        }

        App.save(listUserName);
    }

    /**
     * Resolves the userkeys directory under the current working directory and adds a separator
     * only when the path does not already end in a slash.
     */
    private static File getKeysDirBase(String subDir) {

        String current = System.getProperty("user.dir");
        File file = null;

        if (current.endsWith("/")) {
            file = new File(current.concat("userkeys/"));
        } else {
            file = new File(current.concat("/userkeys/"));
        }

        return file;
    }

    /**
     * Replaces or creates one field on the given guid through a request signed with guidEntry; the
     * response body is discarded, so only exceptions from the request itself reach the caller.
     */
    private static void update(String guid, GuidEntry guidEntry, String field, String value) throws IOException {
        String url = auspice.getUrl(CommandType.ReplaceOrCreate, guidEntry,
                GNSProtocol.GUID.toString(), guid,
                GNSProtocol.FIELD.toString(), field,
                GNSProtocol.VALUE.toString(), value);
        App.execHttp(url);
    }

    /**
     * A new client is built for every request and shut down after it, and the whole response body
     * is returned as text. Callers look for "+NO+" in it.
     */
    private static String execHttp(String url) throws ParseException, IOException {

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse = httpClient.execute(httpGet);
        HttpEntity httpEntity = httpResponse.getEntity();
        String result = EntityUtils.toString(httpEntity);
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * nextInt(100) gives 0 to 99, so green comes from 10 values, blue from 40 and red from 50,
     * about 10, 40 and 50 percent; for example, i = 37 gives blue.
     */
    private static String randomColor() {

        String color = "";
        Random random = new Random(System.currentTimeMillis());
        int i = random.nextInt(100);

        if (i < 10) {
            color = "green";
        } else if (i >= 10 && i < 50) {
            color = "blue";
        } else {
            // >= 50
            color = "red";
        }

        return color;
    }

    /**
     * Starts one walker thread per line of users.lst and returns as soon as they are all started,
     * leaving the shared timer to stop them. If the file is missing, only a stack trace is printed
     * and no walker starts.
     */
    private static void running(ExperimentTime experimentTime) {

        try {

            BufferedReader bufferedReader = new BufferedReader(new FileReader("users.lst"));
            String line = null;

            // sub-dir [0] guid [1] username [2]
            while ((line = bufferedReader.readLine()) != null) {

                String[] split = line.split(" ");

                WalkThread walkThread = new WalkThread();
                walkThread.setAuspice(auspice);
                walkThread.setSubDir(split[0]);
                walkThread.setGuid(split[1]);
                walkThread.setUsername(split[2]);
                walkThread.setExperimentTime(experimentTime);
                new Thread(walkThread).start();

            }

            bufferedReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or empties users.lst in the working directory, then writes one entry per line in
     * list order.
     */
    private static void save(List<String> listUserName) {

        String fileName = "users.lst";
        PrintWriter printWriter = null;

        try {
            printWriter = new PrintWriter(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < listUserName.size(); ++i) {
            printWriter.println(listUserName.get(i));
        }

        printWriter.close();
    }

    /**
     * Returns the file's lines in order. If the file does not exist, the stack trace is printed
     * and an empty list comes back, so both creation modes then start from nothing.
     */
    private static List<String> load(String filename) {

        List<String> listUserName = new ArrayList<>(0);

        try {

            BufferedReader bufferedReader = new BufferedReader(new FileReader(filename));
            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                listUserName.add(line);
            }

            bufferedReader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return listUserName;
    }

    /**
     * Default list file in the working directory, the same file that save writes.
     */
    private static List<String> load() {
        return App.load("users.lst");
    }

}
