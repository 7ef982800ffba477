/*
 * Holds a GNS server host and port, both kept as plain strings and set through setters with no
 * checks.
 */
package br.uff.ic.mcs.entity;

/**
 * Address of the GNS server
 */
public class Gns {

    private String host;
    private String port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

}
