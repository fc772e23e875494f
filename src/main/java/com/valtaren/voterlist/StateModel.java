package com.valtaren.voterlist;

/**
 * A state, district or constituency: its id and name. The state spinner shows it by its name.
 */
public class StateModel {
    int id;
    String name;

    public StateModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
