package com.valtaren.Modal;

import com.valtaren.voterlist.StateModel;

import java.util.List;

/**
 * The states, each an id and a name.
 */
public class StateResponse {
    public List<StateModel> data;
}
