/*
 * Plain holder with no behaviour: packageCode starts at 0 and activated starts at false.
 */
package app.remote.sync.model;

/**
 * The sync package a user holds: its code and whether it is activated.
 */
public class SyncInfo {
    public int packageCode;
    public boolean activated;
}
