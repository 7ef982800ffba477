/*
 * Runs a timed load experiment. start creates a Util for the server address, loads the user names,
 * and starts an ExperimentTime thread for the given number of seconds. running then launches
 * requesterCount RequesterThread instances and polls until the time runs out. Afterwards it writes
 * each thread's trace lines to rtt.log, prefixed with that thread's index. start must be called
 * first, because running reads the fields that start sets.
 */
package br.uff.ic.reputation.utils;

import br.uff.ic.reputation.ExperimentTime;
import br.uff.ic.reputation.RequesterThread;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

public class StressTest {

    private static final Logger logger = Logger.getLogger(StressTest.class);

    private Integer requesterCount;

    private List<String> listUserName;

    private Util util = null;

    private void running(ExperimentTime experimentTime) {

        // GUID do requester
        String requester = "0512C1933F8B95BC4EB346CDFFEAC4CAEE5D57E3";

        // Id da tarefa
        Long task = 20170825144100l;

        // Quantidade de MOS por requester
        Integer mos = 5;

        // Valor a ser reservado na reserva e enviado em cada MOS.
        Integer points = 64;

        // Quantidade de tarefas
        Integer campaign = 200;

        // Quantidade de Workers por MOS.
        Integer workerCount = 5000;

        // Randomico.
        Random random = new Random();

        // Threads.
        List<RequesterThread> listRequesterThread = new ArrayList<>();
        // Every thread gets the same settings, including one shared Random and one shared Util
        // instance.
        for (int i = 0; i < requesterCount; i++) {
            RequesterThread requesterThread = new RequesterThread();
            requesterThread.setCampaign(campaign);
            requesterThread.setExperimentTime(experimentTime);
            requesterThread.setListUserName(listUserName);
            requesterThread.setMos(mos);
            requesterThread.setPoints(points);
            requesterThread.setRandom(random);
            requesterThread.setRequester(requester);
            requesterThread.setTask(task);
            requesterThread.setWorkerCount(workerCount);
            requesterThread.setUtil(util);
            listRequesterThread.add(requesterThread);
            new Thread(requesterThread).start();
        }

        // Aguarda a linha de tempo terminar.
        while (experimentTime.getRunning()) {
            try {
                // With a 5000 ms sleep, the end of the experiment is noticed up to five seconds
                // after getRunning turns false.
                Thread.sleep(5000l);
            } catch (InterruptedException e) {
                // fillInStackTrace only records the stack trace. The interrupt is otherwise
                // ignored and polling continues.
                e.fillInStackTrace();
            }
        }

        // Colhendo traces.
        int i = 0;
        Path path = Paths.get("rtt.log");
        try (BufferedWriter writer = Files.newBufferedWriter(path)) {
            for (RequesterThread requesterThread : listRequesterThread) {
                try {
                    // Holding each list's lock keeps out any writer that locks the same list. A
                    // ConcurrentModificationException is caught per thread, so one failing list
                    // does not stop the dump of the rest.
                    synchronized (requesterThread.getListTrace()) {
                        for (String trace : requesterThread.getListTrace()) {
                            StringBuilder line = new StringBuilder();
                            // i is the thread's position in launch order. For example, the third
                            // thread started gets the prefix "2 ".
                            line.append(i);
                            line.append(" ");
                            line.append(trace);
                            line.append("\n");
                            writer.write(line.toString());
                        }
                    }
                }
                catch(ConcurrentModificationException e) {
                    logger.error("ConcurrentModificationException!");
                }
                i++;
            }
            writer.flush();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments arrive as strings. A non-numeric seconds or numberOfRequesters value makes
     * parseInt throw after the file is loaded but before any thread starts.
     */
    public void start(String ip, String usersFileLst, String seconds, String numberOfRequesters) {

        util = new Util(ip);
        listUserName = util.load(usersFileLst);
        Integer time = Integer.parseInt(seconds);
        requesterCount = Integer.parseInt(numberOfRequesters);

        // Agendamento do fim do experimento.
        ExperimentTime experimentTime = new ExperimentTime();
        experimentTime.setSeconds(time);
        // ExperimentTime runs on its own thread, so running can block this thread while it polls.
        new Thread(experimentTime).start();

        running(experimentTime);
    }
}
