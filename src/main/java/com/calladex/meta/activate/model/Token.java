/*
 * Process-wide access point for login credentials, all kept in the "config" preferences store
 * rather than in memory. Every getter reads the store and every setter writes it, so values
 * survive restarts. getInstance lazily creates the single instance. isHasLogin and clearAll work
 * on the same keys that RegisterRequestApi writes after a successful login.
 */
package com.calladex.meta.activate.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

public class Token {

    private static Token instance;

    private Token() {

    }

    private String token;
    private String tokenSecret;
    private String uid;
    private boolean hasPrefectKanKan;


    public static Token getInstance() {
        if (instance == null) {
            instance = new Token();
        }
        return instance;
    }

    public void saveToken(String token) {
        SharedPreferencesUtil.put("config", "OAUTH_TOKEN", token);
    }

    public void saveTokenSecret(String tokenSecret) {
        SharedPreferencesUtil.put("config",
                "OAUTH_TOKEN_SECRET", tokenSecret);
    }

    public String getToken() {
        return SharedPreferencesUtil.get("config",
                "OAUTH_TOKEN", "", String.class);
    }

    public String getTokenSecret() {
        return SharedPreferencesUtil.get("config",
                "OAUTH_TOKEN_SECRET", "", String.class);
    }

    /**
     * Blanks the token and secret, which makes isHasLogin return false, then resets the KanKan
     * flag and sets IS_FIRST_ASK; the stored UID is left in place.
     */
    public void clearAll() {
        saveTokenSecret("");
        saveToken("");
        saveIsPrefectKanKan(false);
        SharedPreferencesUtil.put("config", "IS_FIRST_ASK", true);
    }

    /**
     * Both token and secret must be non-null and non-empty. For example, a stored token with an
     * empty secret still counts as logged out.
     */
    public boolean isHasLogin() {
        if (getToken() != null && getToken().length() > 0) {
            if (getTokenSecret() != null && getTokenSecret().length() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isPrefectKanKan() {
        return SharedPreferencesUtil.get("config",
                "IS_PREFECT_KANKAN", false, Boolean.class);
    }

    public void saveIsPrefectKanKan(boolean isPrefectKanKan){
        SharedPreferencesUtil.put("config",
                "IS_PREFECT_KANKAN", isPrefectKanKan);
    }
    public String getUid(){
         return SharedPreferencesUtil.get("config",
                "UID", "", String.class);
    }

    public void saveUid(String uid){
        SharedPreferencesUtil.put("config",
                "UID", uid);
    }

}
