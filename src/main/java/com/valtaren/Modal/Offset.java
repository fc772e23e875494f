/*
 * Holds paging offset and limit. With no getters, only reflection such as Gson reads the values.
 */
package com.valtaren.Modal;

public class Offset {

    int offset;
    int limit;

    public Offset(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }
}
