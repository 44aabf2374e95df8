/*
 * Plain model for one named routing rule: whether the target is a fragment or an activity, the
 * class name to open, back-stack and container settings, and four transition animation names. All
 * values are strings or booleans with matching getters and setters, and nothing here resolves or
 * validates them.
 */
package com.ralnotra.mcdcoreapp.config.routing;

/**
 * Routing Rule Model Class
 */

public class RoutingRule {
    private String name; // name of Rule
    private boolean isFragment; // Fragment or Activity
    private String className; // Class Name
    /**
     * Read through getAddToBackStack rather than an is-prefixed getter, matching getIsFragment.
     */
    private boolean addToBackStack;
    /**
     * Kept as a String, not an int resource id, so any lookup of the container view happens where
     * the rule is used.
     */
    private String parentLayoutId;
    private String enter; // enter transition animation
    private String exit; // exit transition animation
    private String popEnter; // PopEnter transition animation
    private String popExit; // popExit transition animation

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Named getIsFragment so the accessor pairs with setIsFragment; false is also the default when
     * the flag is never set.
     */
    public boolean getIsFragment() {
        return isFragment;
    }

    public void setIsFragment(boolean fragment) {
        isFragment = fragment;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean getAddToBackStack() {
        return addToBackStack;
    }

    public void setAddToBackStack(boolean addToBackStack) {
        this.addToBackStack = addToBackStack;
    }

    public String getParentLayoutId() {
        return parentLayoutId;
    }

    public void setParentLayoutId(String parentLayoutId) {
        this.parentLayoutId = parentLayoutId;
    }

    public String getEnter() {
        return enter;
    }

    public void setEnter(String enter) {
        this.enter = enter;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getPopEnter() {
        return popEnter;
    }

    public void setPopEnter(String popEnter) {
        this.popEnter = popEnter;
    }

    public String getPopExit() {
        return popExit;
    }

    public void setPopExit(String popExit) {
        this.popExit = popExit;
    }
}
