/*
 * Loads settings once, at construction, from a file in the working directory, and exposes the GNS
 * address, a latitude/longitude box and a step size. If the file is missing or unreadable, only a
 * message is printed and the properties stay empty.
 */
package br.uff.ic.mcs.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from config.properties in the working directory
 */
public class Config {

    private static final String FILE = "config.properties";

    private Properties properties = new Properties();

    public Config() {
        // try-with-resources closes the stream even when load throws.
        try (InputStream in = new FileInputStream(FILE)) {
            properties.load(in);
        } catch (IOException e) {
            System.err.println("Can't read ".concat(FILE).concat(": ").concat(e.getMessage()));
        }
    }

    public String getGnsIp() {
        return properties.getProperty("gns.ip");
    }

    public String getGnsPort() {
        return properties.getProperty("gns.port");
    }

    public Float getLatitudeMin() {
        return getFloat("latitude.min");
    }

    public Float getLatitudeMax() {
        return getFloat("latitude.max");
    }

    public Float getLongitudeMin() {
        return getFloat("longitude.min");
    }

    public Float getLongitudeMax() {
        return getFloat("longitude.max");
    }

    /**
     * Latitude span of the box
     */
    public Float getHeight() {
        // With latitude.min -22.95 and latitude.max -22.85, this gives about 0.10.
        return getLatitudeMax() - getLatitudeMin();
    }

    /**
     * Longitude span of the box
     */
    public Float getWidth() {
        return getLongitudeMax() - getLongitudeMin();
    }

    public Float getStepSize() {
        return getFloat("step.size");
    }

    private Float getFloat(String key) {
        // Float.valueOf throws NullPointerException for an absent key and NumberFormatException
        // for non-numeric text. Every numeric getter, including the span getters, fails this way
        // on a bad setting.
        return Float.valueOf(properties.getProperty(key));
    }

}
