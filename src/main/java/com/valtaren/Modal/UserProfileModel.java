/*
 * Mutable holder for profile fields. The name, village and boothNo fields are Strings; the state,
 * district and ac ids are ints. EndPoints.updateUser does not take this object. Each value must be
 * wrapped in its own RequestBody, so the ints need converting to text first, e.g. state_id 3
 * becomes the part "3".
 */
package com.valtaren.Modal;

public class UserProfileModel {

    String name;
    int state_id;
    int district_id;
    int ac_id;
    String village;
    /**
     * Named boothNo here, while the multipart form part is booth_no. The mapping must be done by
     * hand when building the request.
     */
    String boothNo;

    /**
     * This is the only constructor, so every field must be supplied at creation. Setters allow
     * later edits field by field.
     */
    public UserProfileModel(String name, int state_id, int district_id, int ac_id, String village, String boothNo) {
        this.name = name;
        this.state_id = state_id;
        this.district_id = district_id;
        this.ac_id = ac_id;
        this.village = village;
        this.boothNo = boothNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState_id() {
        return state_id;
    }

    public void setState_id(int state_id) {
        this.state_id = state_id;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public int getAc_id() {
        return ac_id;
    }

    public void setAc_id(int ac_id) {
        this.ac_id = ac_id;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getBoothNo() {
        return boothNo;
    }

    public void setBoothNo(String boothNo) {
        this.boothNo = boothNo;
    }
}
