package com.ralnoro.dmv.services.search;

/**
 * The search providers, one constant per provider: the constant's name is the provider's key in
 * the search pages, its ID the one the provider reports.
 */
public enum SearchProviderRegistry {
    /** The business glossary's terms. */
    BDN("BusinessData"),
    /** The test provider, with its own test credentials. */
    DUMMY("dummySearchProvider");

    private final String _id;

    private SearchProviderRegistry(String id) {
        _id = id;
    }

    public String getID() {
        return _id;
    }

    /** @return the constant whose ID is the given one, or null */
    public static SearchProviderRegistry fromID(String id) {
        for (SearchProviderRegistry registry : values()) {
            if (registry._id.equals(id)) {
                return registry;
            }
        }
        return null;
    }
}
