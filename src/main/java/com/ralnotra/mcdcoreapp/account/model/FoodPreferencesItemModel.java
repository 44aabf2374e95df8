/*
 * Plain holder filled through its setters; no field is checked or derived, and each getter returns
 * exactly what was last set.
 */
package com.ralnotra.mcdcoreapp.account.model;

/**
 * One food preference of the account screen: its code, name, description and title (the key its
 * on/off state is stored under), and that state.
 */
public class FoodPreferencesItemModel {

    private String code;
    private String name;
    private String description;
    private String title;
    /**
     * False until setState is called, so a new item starts switched off.
     */
    private boolean state;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
