/*
 * Holds the list of routing rules as one object, for example as the root of a parsed rules
 * document.
 */
package com.ralnotra.mcdcoreapp.config.routing;

import java.util.ArrayList;

/**
 * Routing Rules Model Class
 */

public class RoutingRules {
    /**
     * Null until setRules is called; the getter returns the same list, not a copy.
     */
    private ArrayList<RoutingRule> rules;

    public ArrayList<RoutingRule> getRules() {
        return rules;
    }

    public void setRules(ArrayList<RoutingRule> rules) {
        this.rules = rules;
    }
}
