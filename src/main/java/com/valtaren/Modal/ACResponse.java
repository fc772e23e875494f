package com.valtaren.Modal;

import com.valtaren.voterlist.StateModel;

import java.util.List;

/**
 * The assembly constituencies of a district, each an id and a name.
 */
public class ACResponse {
    public List<StateModel> data;
}
