/*
 * Keeps the scanner's client ID, client secret and client name in a SharedPreferences file. Stored
 * values are loaded lazily on first access and all three are written back after every change. Each
 * getter and setter first loads the stored values if they have not been read yet, so in-memory
 * state starts from disk. The client ID is created on demand as a random UUID, and the client name
 * is kept in upper case.
 */
package be.solbetix.pickapp.Models.Authentication;

import android.content.Context;
import android.content.SharedPreferences;

import be.solbetix.pickapp.Static.LogUtils;
import be.solbetix.pickapp.Static.StaticVariables;

import java.util.UUID;

public class AuthenticationData {

    private String clientID;
    private String clientSecret;
    private String clientName;
    private boolean dataLoaded;
    private Context context;

    public AuthenticationData(Context context) {
        this.context = context;
        dataLoaded = false;
    }

    public String getClientID() {
        if(!dataLoaded)
            loadAuthenticationData();

        if(clientID != null)
            return clientID;
        else {
            // A missing ID is never returned: a random UUID is generated and persisted, so later
            // reads give the same value.
            UUID uuid = UUID.randomUUID(); //Generate random UUID
            clientID = uuid.toString();
            LogUtils.debug("ClientID: " + uuid.toString());
            saveAuthenticationData();
        }
        return clientID;
    }

    public String getClientSecret() {
        if(!dataLoaded)
            loadAuthenticationData();

        return clientSecret;
    }

    public String getClientName() {
        if(!dataLoaded)
            loadAuthenticationData();

        // The name is upper-cased on read as well as on write, so values stored in another case
        // also come back in upper case.
        if(clientName != null)
            clientName = clientName.toUpperCase();

        return clientName;
    }

    public boolean hasClientSecret() {
        if(!dataLoaded)
            loadAuthenticationData();

        return (clientSecret != null);
    }

    public boolean isScannerLinkedToServer() {
        if(!dataLoaded)
            loadAuthenticationData();

        // getClientID never returns null, so in effect this only checks that a client secret is
        // stored.
        return (getClientID() != null && getClientSecret() != null);
    }

    public void setClientID(String clientID) {
        if(!dataLoaded)
            loadAuthenticationData();

        this.clientID = clientID;
        saveAuthenticationData();
    }

    public void setClientSecret(String clientSecret) {
        if(!dataLoaded)
            loadAuthenticationData();

        this.clientSecret = clientSecret;
        saveAuthenticationData();
    }

    public void setClientName(String clientName) {
        if(!dataLoaded)
            loadAuthenticationData();

        if(clientName != null)
            clientName = clientName.toUpperCase();

        this.clientName = clientName;
        saveAuthenticationData();
    }

    private void saveAuthenticationData() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settings = context.getSharedPreferences(StaticVariables.AuthenticationPreferenceFile, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Values are written through the getters, so a null ID at this point makes getClientID
        // generate and store a fresh UUID. apply() writes asynchronously.
        editor.putString("clientId", getClientID());
        editor.putString("clientSecret", getClientSecret());
        editor.putString("clientName", getClientName());
        editor.apply();
    }

    /**
     * Public so callers can force a reload. It overwrites in-memory values with the stored ones,
     * giving null for keys never saved.
     */
    public void loadAuthenticationData() {
        SharedPreferences settings = context.getSharedPreferences(StaticVariables.AuthenticationPreferenceFile, 0);

        clientID = settings.getString("clientId", null);
        clientSecret = settings.getString("clientSecret", null);
        clientName = settings.getString("clientName", null);

        dataLoaded = true;
    }

    public void clearAuthenticationData() {
        if(!dataLoaded)
            loadAuthenticationData();

        clientID = null;
        clientSecret = null;
        clientName = null;
        // Because saving goes through getClientID, the stored ID is replaced by a newly generated
        // UUID rather than removed, while secret and name stay null.
        saveAuthenticationData();
    }

}
