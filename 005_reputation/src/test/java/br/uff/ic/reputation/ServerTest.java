/*
 * Integration tests for the reputation server, which startServer runs in the background on port
 * 61000 before any test sends. Requests go through Util or the raw send helper, and the tests
 * check results through the beans and direct Hibernate queries. Each test builds its names from
 * the run suffix, so rows left in the database by earlier runs do not collide. The later tests run
 * main classes in this JVM, or in child processes inside a temporary directory, and check what
 * they print and the files they write.
 */
package br.uff.ic.reputation;

import br.uff.ic.reputation.bean.InviteBean;
import br.uff.ic.reputation.bean.MosBean;
import br.uff.ic.reputation.bean.ReserveBean;
import br.uff.ic.reputation.bean.UserBean;
import br.uff.ic.reputation.entity.Mos;
import br.uff.ic.reputation.entity.User;
import br.uff.ic.reputation.utils.HibernateUtil;
import br.uff.ic.reputation.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Runs against the reputation database that .ci/run loads, with the server on port 61000.
 */
public class ServerTest {

  /**
   * Shared by every test and the static helpers, and always aimed at the server on this machine.
   */
  private static final Util util = new Util("127.0.0.1");
  /**
   * JUnit 4 makes a new instance for each test method, so each test gets its own hex suffix from
   * nanoTime.
   */
  private final String run = Long.toHexString(System.nanoTime());

  @BeforeClass
  public static void startServer() throws Exception {
    Server.startInBackground(61000, 100000);
    // Polls up to 100 times, 100 ms apart, for roughly 10 seconds in all. The first connection the
    // server accepts ends the wait, and the socket is closed at once.
    for (int i = 0; i < 100; i++) {
      try (Socket socket = new Socket("127.0.0.1", 61000)) {
        return;
      } catch (IOException e) {
        Thread.sleep(100);
      }
    }
    fail("the server did not start");
  }

  /**
   * Takes key and value in turn, so an odd count throws on keysAndValues[i + 1]. All values are
   * sent as text, and only the reply's "code" is returned.
   */
  private static Integer send(String... keysAndValues) {
    JSONObject request = new JSONObject();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      request.put(keysAndValues[i], keysAndValues[i + 1]);
    }
    return util.send(request).getInt("code");
  }

  /**
   * Opens its own session and closes it in finally, so a failing query does not leave it open.
   */
  private static List<?> mosRows(String requester) {
    Session session = HibernateUtil.getSession();
    try {
      return session.createCriteria(Mos.class).add(Restrictions.eq("requester", requester)).list();
    } finally {
      session.close();
    }
  }

  @Test
  public void reserveAndMosScoreTheWorker() {
    String worker = "W" + run;
    String requester = "R" + run;
    // The test treats 400 as a successful registration; a repeated registration is expected to
    // give 401 in the invite test.
    assertEquals(400, (int) send("command", "register", "email", worker + "@mailinator.com", "guid", worker));
    // Both MOS of task 7 come before its reserve, so the server's own scoring cannot pay between them.
    assertEquals(200, (int) util.addMos(requester, 7L, worker, 4));
    assertEquals(200, (int) util.addMos(requester, 7L, worker, 5));

    // The first reserve of a task for a worker is expected to give 100. A second one on the same
    // task, or one for a worker never registered, gives 101, and an unparseable timeout gives 111.
    assertEquals(100, (int) util.addReserve(requester, 7L, new Date(), worker, 50));
    assertEquals(101, (int) util.addReserve(requester, 7L, new Date(), worker, 50));
    assertEquals(101, (int) util.addReserve(requester, 7L, new Date(), "nobody" + run, 50));
    assertEquals(111, (int) send("command", "reserve", "requester", requester, "task", "8", "timeout", "tomorrow",
        "worker", worker, "value", "50"));
    assertEquals(100, (int) util.addReserve(requester, 9L, new Date(), worker, 20));

    assertEquals(200, (int) util.addMos(requester, 8L, worker, 5));
    // Runs the scoring directly, so the test does not wait for the server to run it.
    new MosBean().toScore();

    // The reserve of task 7 is paid once, by its first MOS.
    assertEquals(40, (int) new UserBean().read(worker).getValue());
    // The reserve of task 7 is consumed by scoring, while the reserve of task 9, which has no MOS,
    // is still there.
    assertNull(new ReserveBean().read(requester, 7L, worker));
    assertNotNull(new ReserveBean().read(requester, 9L, worker));
    // The MOS of task 8 had no reserve, so it stays.
    assertEquals(1, mosRows(requester).size());
  }

  @Test
  public void invitedUserRegistersUnderItsHost() {
    String host = "H" + run;
    String guest = "G" + run;
    String email = guest + "@mailinator.com";
    assertEquals(400, (int) send("command", "register", "email", host + "@mailinator.com", "guid", host));
    // Gives the host a value of 64 by scoring a reserve; the guest is later expected to register
    // with that same value.
    util.addReserve("R" + run, 1L, new Date(), host, 64);
    util.addMos("R" + run, 1L, host, 5);
    new MosBean().toScore();

    assertEquals(300, (int) send("command", "invite", "email", email, "host", host));
    // A second invite to the same email, this time without a host, is expected to be refused with
    // 301.
    assertEquals(301, (int) send("command", "invite", "email", email));
    assertEquals(400, (int) send("command", "register", "email", email, "guid", guest));
    User user = new UserBean().read(guest);
    assertEquals(host, user.getHost().getGuid());
    assertEquals(64, (int) user.getValue());
    // Registering consumes the pending invite for the email.
    assertNull(new InviteBean().read(email));

    assertEquals(401, (int) send("command", "register", "email", email, "guid", guest));
    // A command the server does not know is expected to give 901.
    assertEquals(901, (int) send("command", "dance"));
  }

  @Test
  public void processBatchSocketDropsFinishedServices() throws Exception {
    // One service is marked finished and the other is not; the batch thread is expected to remove
    // only the finished one within the one-second sleep.
    CustomerService finished = new CustomerService(null);
    finished.setFinish(true);
    CustomerService working = new CustomerService(null);
    List<CustomerService> services = new ArrayList<CustomerService>(Arrays.asList(finished, working));

    ProcessBatchSocket batch = new ProcessBatchSocket();
    batch.setListCustomerService(services);
    batch.setLimit(10);
    // As a daemon, the batch thread cannot keep the JVM alive after the tests end.
    batch.setDaemon(true);
    batch.start();
    Thread.sleep(1000);
    // Reads the list under its own monitor, because the batch thread may still be running.
    synchronized (services) {
      assertEquals(Arrays.asList(working), services);
    }
  }

  @Test
  public void appTestPrintsTheReserveCode() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Captures what main prints. The finally block restores System.out even if main throws.
    System.setOut(new PrintStream(printed));
    try {
      br.uff.ic.reputation.tests.AppTest.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    // Its worker is no user, so the procedure refuses the reserve.
    assertEquals("101", printed.toString().trim());
  }

  @Test
  public void testOpensAndClosesAMillionSessions() {
    // Passes whenever main returns without throwing.
    br.uff.ic.reputation.utils.Test.main(new String[0]);
  }

  /** Runs a main class in a child process in dir and gives what it printed. */
  private static String java(Path dir, String... args) throws Exception {
    // The child runs with this JVM's binary and classpath; args holds the main class followed by
    // its arguments.
    List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path")));
    command.addAll(Arrays.asList(args));
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    InputStream in = process.getInputStream();
    byte[] buffer = new byte[8192];
    // Drains the output until end of stream before waiting, so the child cannot block on a full
    // pipe. A non-zero exit code then fails the test.
    for (int n; (n = in.read(buffer)) > 0; ) {
      printed.write(buffer, 0, n);
    }
    assertEquals(0, process.waitFor());
    return new String(printed.toByteArray(), StandardCharsets.UTF_8);
  }

  @Test
  public void loadingRegistersATreeAndStressTestLogsRoundTrips() throws Exception {
    Path dir = Files.createTempDirectory("reputation");
    List<String> users = new ArrayList<String>();
    for (int i = 0; i < 5000; i++) {
      // Writes 5000 three-token lines, with the last two tokens ending in the run suffix so they
      // can be told apart from older data.
      users.add("keys U" + i + "x" + run + " user" + i + "x" + run);
    }
    Files.write(dir.resolve("users.full.lst"), users);

    String printed = java(dir, "br.uff.ic.reputation.utils.Loading");
    UserBean userBean = new UserBean();
    int roots = 0;
    int registered = 0;
    // Counts only printed lines that have three tokens and whose second token ends in run. The
    // third token names the host's guid, or "null" for a root user, which must have no host.
    for (String line : printed.split("\n")) {
      String[] user = line.trim().split(" ");
      if (user.length != 3 || !user[1].endsWith(run)) {
        continue;
      }
      registered++;
      User host = userBean.read(user[1]).getHost();
      if (user[2].equals("null")) {
        roots++;
        assertNull(host);
      } else {
        assertEquals(user[2], host.getGuid());
      }
    }
    assertEquals(5000, registered);
    // Exactly 5000 users must come back registered, and exactly two of them must be roots.
    assertEquals(2, roots);

    // Runs in dir, which is where the StressTest run leaves rtt.log.
    java(dir, "br.uff.ic.reputation.Server", "StressTest", "127.0.0.1", "users.full.lst", "2", "2");
    List<String> traces = Files.readAllLines(dir.resolve("rtt.log"));
    assertFalse(traces.isEmpty());
    boolean reserved = false;
    for (String trace : traces) {
      // Every trace must have five fields: 0 or 1, R or M, and three integers. At least one R
      // trace must carry 100 in its fourth field.
      assertTrue(trace, trace.matches("[01] [RM] \\d+ \\d+ \\d+"));
      reserved |= trace.matches("\\d R \\d+ 100 \\d+");
    }
    assertTrue(reserved);
  }
}
