// Stand-in for the GNS client library's GNSProtocol: the wire names of the keys this project sends.
package edu.umass.cs.gnscommon;

public enum GNSProtocol {
    NAME("name"),
    PUBLIC_KEY("publickey"),
    PASSWORD("password"),
    GUID("guid"),
    FIELD("field"),
    VALUE("value"),
    WRITER("writer"),
    NONCE("nonce"),
    SIGNATURE("signature"),
    LOCATION_FIELD_NAME("location"),
    CHARSET("ISO-8859-1");

    private final String wireName;

    GNSProtocol(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public String toString() {
        return wireName;
    }
}
