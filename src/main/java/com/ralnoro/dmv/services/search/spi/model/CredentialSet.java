package com.ralnoro.dmv.services.search.spi.model;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * The master user name and password of a search, and those given for single providers by provider
 * key.
 */
public class CredentialSet {

    private Pair<String, String> _master;
    private final Map<String, Pair<String, String>> _overridden = new HashMap<String, Pair<String, String>>();

    public Pair<String, String> getMasterCredentials() {
        return _master;
    }

    public void setMasterCredentials(String username, String password) {
        _master = new ImmutablePair<String, String>(username, password);
    }

    public Map<String, Pair<String, String>> getOverriddenCredentials() {
        return _overridden;
    }

    public void addOverriddenCredentials(String providerID, String username, String password) {
        _overridden.put(providerID, new ImmutablePair<String, String>(username, password));
    }

    /** The credentials given for the provider, else the master ones, else empty ones. */
    public Pair<String, String> getResolvedCredentials(String providerID) {
        Pair<String, String> credentials = _overridden.get(providerID);
        if (credentials == null) {
            credentials = _master;
        }
        return credentials != null ? credentials : new ImmutablePair<String, String>("", "");
    }
}
