/*
 * A data tree of provinces, cities and counties that has getters and no setters, because Gson
 * fills the private fields directly. A county is the leaf and has no children. A children list
 * missing from the JSON stays null, so callers have to check it before iterating.
 */
package com.zalverio.widget.selectaddress.bean;

import java.util.List;

/**
 * One province of the area tree (asset area2.json, read with Gson): a label shown to the user, a
 * value (the area code) and its cities, each with its counties.
 */
public class Province {
    private String label;
    private String value;
    private List<City> children;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public List<City> getChildren() {
        return children;
    }

    public static class City {
        private String label;
        private String value;
        private List<County> children;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public List<County> getChildren() {
            return children;
        }

        public static class County {
            private String label;
            private String value;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
