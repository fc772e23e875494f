package com.valtaren.Modal;

import com.valtaren.voterlist.StateModel;

import java.util.List;

/**
 * The districts of a state, each an id and a name.
 */
public class DistrictResponse {
    public List<StateModel> data;
}
