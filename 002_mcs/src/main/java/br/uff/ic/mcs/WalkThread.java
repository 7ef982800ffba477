/*
 * Simulates one registered user who moves inside the latitude and longitude box from Config and
 * publishes each position to the GNS location field. Each axis has its own state and switches
 * between two phases. While travelling, each step is pushed toward a destination and clipped so
 * that it lands on it. While resting, steps stay random as a countdown runs. When both axes have
 * arrived and both countdowns are spent, run picks a new destination.
 */
package br.uff.ic.mcs;

import br.uff.ic.mcs.utils.Auspice;
import br.uff.ic.mcs.utils.Config;

import edu.umass.cs.gnsclient.client.util.GuidEntry;
import edu.umass.cs.gnscommon.CommandType;
import edu.umass.cs.gnscommon.GNSProtocol;

import java.io.IOException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Thread For a user do a random walk
 *
 */
public class WalkThread implements Runnable {

    /**
     * Current position; run overwrites these starting values with a random point inside the box
     * before the first step.
     */
    private Float latitude = -22.90291f;
    private Float longitude = -43.11055f;
    private Config config = new Config();

    /**
     * The destination starts equal to the start values, and both arrival flags start true, so the
     * walker begins in the resting phase.
     */
    private Float latDst = -22.90291f;
    private Float lonDst = -43.11055f;

    /**
     * Set true by the step method when the axis sits exactly on its destination, and cleared when
     * run picks a new destination.
     */
    private Boolean latArrival = true; // Chegou?
    private Boolean lonArrival = true;

    /**
     * Rest countdown per axis, decremented once per step while arrived and stopping at -1; from 10
     * it takes 11 steps before a new destination can be chosen.
     */
    private Integer latTravel = 10; // Descanso/espera
    private Integer lonTravel = 10;

    private Auspice auspice;
    private String subDir;
    private String username;
    private String guid;
    private ExperimentTime experimentTime;

    /**
     * Starts at a random point inside the configured box and, until the experiment stops, takes
     * one step and publishes the position. It sleeps 5 s after each accepted write. Each
     * generator gets its own seed, so threads started together still walk apart.
     */
    @Override
    public void run() {

        // The answer to the first write is neither checked nor printed, and no pause follows it.
        Boolean skip = true;
        Random random = new Random();
        latitude = (config.getHeight() * random.nextFloat()) + config.getLatitudeMin();
        longitude = (config.getWidth() * random.nextFloat()) + config.getLongitudeMin();
        KeyPair kp;
        GuidEntry guidEntry;

        try {

            // Keys are loaded once; if that fails, the thread ends without walking.
            kp = auspice.loadKeyPair(subDir, username, "RSA");
            guidEntry = new GuidEntry(kp);

            while (experimentTime.getRunning()) {

                // The step comes before the destination check, so a newly chosen destination is
                // first approached on the next pass.
                randomWalk();
                // Parado e descansado: escolhe novo destino
                if (latArrival == true && lonArrival == true && latTravel < 0 && lonTravel < 0) {

                    latDst = (config.getHeight() * random.nextFloat()) + config.getLatitudeMin();
                    lonDst = (config.getWidth() * random.nextFloat()) + config.getLongitudeMin();

                    latArrival = false;
                    lonArrival = false;

                    latTravel = 10;
                    lonTravel = 10;

                }

                try {

                    // The position is sent as a two-element JSON array, latitude first.
                    JSONArray array = new JSONArray(Arrays.asList(latitude.doubleValue(), longitude.doubleValue()));

                    String url = auspice.getUrl(CommandType.ReplaceOrCreateList, guidEntry,
                            GNSProtocol.GUID.toString(), guid,
                            GNSProtocol.FIELD.toString(), GNSProtocol.LOCATION_FIELD_NAME.toString(),
                            GNSProtocol.VALUE.toString(), array,
                            GNSProtocol.WRITER.toString(), guid);
                    HttpParams httpParams = new BasicHttpParams();
                    // Only the connect timeout is set, to 30 s. The guid is also given as writer,
                    // so each user writes its own record.
                    HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);
                    HttpGet httpGet = new HttpGet(url);

                    long start = System.nanoTime();
                    HttpResponse httpResponse = httpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    String result = EntityUtils.toString(httpEntity);
                    httpClient.getConnectionManager().shutdown();
                    // The time covers the request and the reading of the body. Dividing the
                    // nanoseconds by 1,000,000 gives milliseconds, so 45,300,000 ns prints 45.
                    long elapsedTime = System.nanoTime() - start;

                    if (skip) {
                        skip = false;
                    } else {
                        if (result.equals("+OK+")) {
                            // milis
                            System.out.println(elapsedTime / 1000000);
                            Thread.sleep(5000);
                        } else {
                            // Any other answer becomes an exception caught just below, so the loop
                            // goes on at once without the pause.
                            throw new IllegalArgumentException(result);
                        }
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } // End while looping

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    } // End run

    /**
     * Random Walk method
     */
    private void randomWalk() {

        // Each axis gets a raw step: nextInt(200) - 100 gives -100 to 99, which is then divided by
        // the configured step size. With a step size of 1000, i = -40 gives -0.04. Latitude is
        // updated before the longitude step is drawn.
        Random random = new Random();

        int i = random.nextInt(200) - 100;
        Float hoop = i / config.getStepSize();
        latitude = latitude + this.latStep(hoop);

        i = random.nextInt(200) - 100;
        hoop = i / config.getStepSize();
        longitude = longitude + this.lonStep(hoop);
    }

    /**
     * Calculate next latitude step
     */
    private Float latStep(Float hoop) {

        // rest is the signed distance left to the destination, measured before this step is
        // applied.
        Float rest = latDst - latitude;

        // Parado precisa esperar
        if (latArrival) {
            // Espera
            if (latTravel >= 0) {
                // While resting, the random step comes back changed only by the boundary check, so
                // the walker drifts near its destination.
                latTravel -= 1;
            }
            // Viajando
        } else {
            // Arrival needs an exact float match, which follows a step clipped onto latDst; on the
            // call that sets arrival, the random step is returned unclipped.
            if (rest.equals(0.0f)) {
                latArrival = true; // Chegou
            } else if (rest < 0.0f) { // Negativo
                // Moving down, the step is forced negative and, if it is longer than the gap, cut
                // to the gap. For rest -0.003 and hoop 0.01, hoop becomes -0.01 and then -0.003.
                if (hoop > 0.0f) {
                    hoop *= -1;
                }
                if (rest > hoop) {
                    hoop = rest;
                }
            } else { // Positivo
                // Mirror case: the step is forced positive and limited to the remaining positive
                // distance.
                if (hoop < 0) {
                    hoop *= -1;
                }
                if (rest < hoop) {
                    hoop = rest;
                }
            }
        }

        Float lat = latitude + hoop;

        // Limite do mundo
        if (lat > config.getLatitudeMax() || lat < config.getLatitudeMin()) {
            hoop *= -1;
        }

        return hoop;
    }

    /**
     * Calculate next longitude step
     */
    private Float lonStep(Float hoop) {

        // Same rules as latStep, applied to longitude with its own destination, arrival flag and
        // rest countdown.
        Float rest = lonDst - longitude;

        if (lonArrival) {
            if (lonTravel >= 0) {
                lonTravel -= 1;
            }
        } else {
            if (rest.equals(0.0f)) {
                lonArrival = true; // Chegou
            } else if (rest < 0.0f) { // Negativo
                if (hoop > 0.0f) {
                    hoop *= -1;
                }
                if (rest > hoop) {
                    hoop = rest;
                }
            } else { // Positivo
                if (hoop < 0) {
                    hoop *= -1;
                }
                if (rest < hoop) {
                    hoop = rest;
                }
            }
        }

        Float lon = longitude + hoop;

        // Limite do mundo
        if (lon > config.getLongitudeMax() || lon < config.getLongitudeMin()) {
            hoop *= -1;
        }

        return hoop;
    }

    // Getter & Setters
    public Auspice getAuspice() {
        return auspice;
    }

    /**
     * App sets the auspice, sub-dir, guid, username and timer before it starts the thread, and run
     * needs all of them.
     */
    public void setAuspice(Auspice auspice) {
        this.auspice = auspice;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public ExperimentTime getExperimentTime() {
        return experimentTime;
    }

    public void setExperimentTime(ExperimentTime experimentTime) {
        this.experimentTime = experimentTime;
    }

    public String getSubDir() {
        return subDir;
    }

    public void setSubDir(String subDir) {
        this.subDir = subDir;
    }

}
