package com.garbetec.fasttrackcargos.model;

/**
 * The signed-in user as the server sends it after sign-in or OTP verification, and as the signup
 * table keeps it. profile_image is the stored photo's file name, null when there is none.
 */
public class LoginResponse {
    private String username;
    private String mobile;
    private String email;
    /**
     * Session key sent with later requests; the server answers 3024 once it no longer knows it.
     */
    private String access_id;
    private String profile_image;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccess_id() {
        return access_id;
    }

    public void setAccess_id(String access_id) {
        this.access_id = access_id;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }
}
