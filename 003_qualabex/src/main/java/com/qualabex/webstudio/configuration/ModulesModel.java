/*
 * Turns the configured modules from the configuration service into two views of the same
 * ConfiguredModuleProperties objects. One is a set sorted by module order, for listing. The other
 * is a map keyed by ModuleType, which backs the per-module order and enabled accessors. A change
 * made through an accessor mutates the shared object, so it shows in both views. The default
 * module name is held separately.
 */
package com.qualabex.webstudio.configuration;

import com.qualabex.services.configuration.spi.model.ConfiguredModule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Holds the configured modules after retrieval from the configuration service.
 */
public class ModulesModel implements Serializable {

	private static final long serialVersionUID = -1345534892712029756L;

    private SortedSet<ConfiguredModuleProperties> _modules;
    private Map<ModuleType,ConfiguredModuleProperties> _modulesMap;
    /**
     * The constructor does not set this, so it stays null until setDefaultmodule is called.
     */
    private String defaultmodule;

    /**
     * Constructor
     * @param configuredModules
     */
    public ModulesModel(SortedSet<ConfiguredModule> configuredModules) {
        super();
        // The set sorts by compareTo, which uses order alone, so a module whose order equals one
        // already present is not added to the set, though it still goes into the map.
        _modules = new TreeSet<ConfiguredModuleProperties>();
        // Initial capacity 4 matches the four ModuleType constants.
        _modulesMap = new HashMap<ModuleType,ConfiguredModuleProperties>(4);
        for (ConfiguredModule cm : configuredModules) {
            String name = cm.getName();
            ModuleType moduleType = null;
            try {
                // Names are matched without regard to case, so "ReferenceData" becomes
                // REFERENCEDATA. A name that matches no constant is skipped.
                moduleType = ModuleType.valueOf(name.toUpperCase());
            } catch (IllegalArgumentException iae) {
                continue; // skip unknown module
            }

            // Only order and enabled come from the configured module. Label, name and image come
            // from the enum constant.
            ConfiguredModuleProperties cmp = new ConfiguredModuleProperties(cm.getOrder(),
                            cm.isEnabled(), moduleType.getLabel(), moduleType.getName(), moduleType.getImage());
            _modules.add(cmp);
            _modulesMap.put(moduleType, cmp);
        }
    }
    
	public SortedSet<ConfiguredModuleProperties> getModules() {
        return _modules;
    }

    public ConfiguredModuleProperties getModule(String moduleName) {
    	// An unknown name throws IllegalArgumentException. A known type that was not configured
    	// returns null.
    	ModuleType moduleType = ModuleType.valueOf(ModuleType.class, moduleName.toUpperCase());
        return _modulesMap.get(moduleType);
    }
    
    public int getRdmOrder() {
        // Every order and enabled accessor below throws NullPointerException if its module was
        // absent or skipped when this model was built.
        return _modulesMap.get(ModuleType.REFERENCEDATA).getOrder();
    }

    public void setRdmOrder(int rdmOrder) {
        _modulesMap.get(ModuleType.REFERENCEDATA).setOrder(rdmOrder);
    }

    public int getBdnOrder() {
        return _modulesMap.get(ModuleType.BUSINESSDATA).getOrder();
    }

    public void setBdnOrder(int bdnOrder) {
        _modulesMap.get(ModuleType.BUSINESSDATA).setOrder(bdnOrder);
    }

    public int getMonitorOrder() {
        return _modulesMap.get(ModuleType.MONITOR).getOrder();
    }

    public void setMonitorOrder(int monitorOrder) {
        _modulesMap.get(ModuleType.MONITOR).setOrder(monitorOrder);
    }

    public int getDashboardOrder() {
        return _modulesMap.get(ModuleType.DASHBOARD).getOrder();
    }

    public void setDashboardOrder(int dashboardOrder) {
        _modulesMap.get(ModuleType.DASHBOARD).setOrder(dashboardOrder);
    }

    public boolean isBdnEnabled() {
        return _modulesMap.get(ModuleType.BUSINESSDATA).isEnabled();
    }

    public void setBdnEnabled(boolean bdnEnabled) {
        _modulesMap.get(ModuleType.BUSINESSDATA).setEnabled(bdnEnabled);
    }

    public boolean isRdmEnabled() {
        return _modulesMap.get(ModuleType.REFERENCEDATA).isEnabled();
    }

    public void setRdmEnabled(boolean rdmEnabled) {
        _modulesMap.get(ModuleType.REFERENCEDATA).setEnabled(rdmEnabled);
    }

    public boolean isMonitorEnabled() {
        return _modulesMap.get(ModuleType.MONITOR).isEnabled();
    }

    public void setMonitorEnabled(boolean monitorEnabled) {
        _modulesMap.get(ModuleType.MONITOR).setEnabled(monitorEnabled);
    }

    public boolean isDashboardEnabled() {
        return _modulesMap.get(ModuleType.DASHBOARD).isEnabled();
    }

    public void setDashboardEnabled(boolean dashboardEnabled) {
        _modulesMap.get(ModuleType.DASHBOARD).setEnabled(dashboardEnabled);
    }

    /**
     * Returns the defaultmodule (e.g. BusinessData, ReferenceData).
     * @return defaultmodule
     */
    public String getDefaultmodule() {
        return defaultmodule;
    }

    /**
     * Sets the defaultmodule (e.g. BusinessData, ReferenceData).
     * @param defaultmodule
     */
    public void setDefaultmodule(String defaultmodule) {
        this.defaultmodule = defaultmodule;
    }

    /**
     * Each constant carries the configured-module name it matches, a display label and an icon
     * path.
     */
    public enum ModuleType {
        BUSINESSDATA("BusinessData", "Business Data Network", "/resources/images/Glossary16.png"),
        REFERENCEDATA("ReferenceData", "Reference Data Manager", "/resources/images/ReferenceDataDomainList16.png"),
        MONITOR("Monitor", "Monitor", "/resources/images/Monitor16.png"),
        DASHBOARD("Dashboard", "Dashboard", "/resources/images/Dashboard16.png");

        ModuleType(String name, String label, String image) {
            this._name = name;
            this._label = label;
            this._image = image;
        }

        private String _name;
        private String _label;
        private String _image;

        public String getName() {
            return _name;
        }

        public String getLabel() {
            return _label;
        }

        public String getImage() {
            return _image;
        }
    }

    /**
     * Inner class to represent a configured module.
     */
    public class ConfiguredModuleProperties implements Serializable, Comparable<ConfiguredModuleProperties>
    {
        private static final long serialVersionUID = -4099352428852621577L;

        /**
         * As a non-static inner class, each instance holds a reference to its enclosing
         * ModulesModel, so serializing one also serializes that model.
         */
        private int _order;
        private boolean _enabled;
        private String _label;
        private String _name;
        private String _image;

        public ConfiguredModuleProperties(int order, boolean enabled, String label, String name, String image)
        {
            _order = order;
            _enabled = enabled;
            _label = label;
            _name = name;
            _image = image;
        }

        public int getOrder() {
            return _order;
        }
        public void setOrder(int order) {
            _order = order;
        }
        public boolean isEnabled() {
            return _enabled;
        }
        public void setEnabled(boolean enabled) {
            _enabled = enabled;
        }
		public String getLabel() {
			return _label;
		}
		public void setLabel(String label) {
			_label = label;
		}
        public String getName() {
            return _name;
        }
        public void setName(String name) {
            _name = name;
        }
        public String getImage() {
            return _image;
        }
        public void setImage(String image) {
            _image = image;
        }

		@Override
		public int compareTo(ConfiguredModuleProperties cmp) {
			// Sorts ascending by order, so order 1 comes before order 4, and equal orders compare
			// as 0.
			return Integer.valueOf(this._order).compareTo(Integer.valueOf(cmp.getOrder()));
		}

    }
}
