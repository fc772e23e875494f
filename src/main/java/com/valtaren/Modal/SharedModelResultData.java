package com.valtaren.Modal;

/**
 * The posts already shared: the same reply as NewsModalResultData, one page of them and how many
 * there are in all.
 */
public class SharedModelResultData extends NewsModalResultData {

    public ShareDataModel getSharednewsDataResults() {
        return getNewsDataResults();
    }
}
