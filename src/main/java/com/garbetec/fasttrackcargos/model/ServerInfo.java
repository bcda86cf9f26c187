/*
 * Holds seven string settings that arrive as entries of LookupResponse's server_info list:
 * base_folder, base_path, and one value each for user_profile_photo, driver_profile_photo,
 * driver_flicense, driver_blicense and vehicle_image. The class only stores and returns these
 * values and does not combine them.
 */
package com.garbetec.fasttrackcargos.model;

public class ServerInfo {
    /**
     * Every field is a String with no default, so any value the source left out reads back as
     * null.
     */
    private String user_profile_photo;
    private String base_folder;
    private String base_path;
    private String driver_flicense;
    private String driver_blicense;
    private String driver_profile_photo;
    private String vehicle_image;

    public String getUser_profile_photo() {
        return user_profile_photo;
    }

    public void setUser_profile_photo(String user_profile_photo) {
        this.user_profile_photo = user_profile_photo;
    }

    public String getBase_folder() {
        return base_folder;
    }

    public void setBase_folder(String base_folder) {
        this.base_folder = base_folder;
    }

    public String getBase_path() {
        return base_path;
    }

    public void setBase_path(String base_path) {
        this.base_path = base_path;
    }

    /**
     * driver_flicense and driver_blicense are separate fields with separate accessors; swapping
     * the calls silently mixes up the two values.
     */
    public String getDriver_flicense() {
        return driver_flicense;
    }

    public void setDriver_flicense(String driver_flicense) {
        this.driver_flicense = driver_flicense;
    }

    public String getDriver_blicense() {
        return driver_blicense;
    }

    public void setDriver_blicense(String driver_blicense) {
        this.driver_blicense = driver_blicense;
    }

    public String getDriver_profile_photo() {
        return driver_profile_photo;
    }

    public void setDriver_profile_photo(String driver_profile_photo) {
        this.driver_profile_photo = driver_profile_photo;
    }

    public String getVehicle_image() {
        return vehicle_image;
    }

    public void setVehicle_image(String vehicle_image) {
        this.vehicle_image = vehicle_image;
    }
}
