/*
 * Serializable holder pairing a click-to-dial alert flag with a Locations object; it is filled
 * either by the no-arg constructor plus setters or by the all-field constructor, which clone
 * reuses.
 */
package com.lanvino.common.util.broadworks.object;

import java.io.Serializable;

public class BroadWorksAnywhere implements Serializable {
    private static final long serialVersionUID = 2606558184147712449L;
    private boolean alertAllLocationsForClickToDialCalls;
    private Locations locations;

    public BroadWorksAnywhere() {
    }

    public BroadWorksAnywhere(boolean aAlertAllLocationsForClickToDialCalls, Locations aLocations) {
        super();
        this.alertAllLocationsForClickToDialCalls = aAlertAllLocationsForClickToDialCalls;
        this.locations = aLocations;
    }

    public boolean isAlertAllLocationsForClickToDialCalls() {
        return alertAllLocationsForClickToDialCalls;
    }

    public void setAlertAllLocationsForClickToDialCalls(boolean aAlertAllLocationsForClickToDialCalls) {
        this.alertAllLocationsForClickToDialCalls = aAlertAllLocationsForClickToDialCalls;
    }

    public Locations getLocations() {
        return locations;
    }

    public void setLocations(Locations aLocations) {
        this.locations = aLocations;
    }

    @Override
    public String toString() {
        return "BroadWorksAnywhere [alertAllLocationsForClickToDialCalls=" + alertAllLocationsForClickToDialCalls + ", locations="
                + locations + "]";
    }

    @Override
    public BroadWorksAnywhere clone() {
        // Builds a new instance directly rather than through Object.clone, so no Cloneable is
        // needed. locations is copied with its own clone, and a null stays null.
        return new BroadWorksAnywhere(alertAllLocationsForClickToDialCalls, (locations != null ? locations.clone() : null));
    }
}
