// Stand-in for the GNS client library's CommandType: the commands this project sends.
package edu.umass.cs.gnscommon;

public enum CommandType {
    RegisterAccount,
    ReplaceOrCreate,
    ReplaceOrCreateList
}
