/*
 * Supplies SolbetixClientV2 API proxies from two Retrofit instances that are built on demand and
 * kept in static fields. One sends plain requests; the other's OkHttp interceptor adds client ID
 * and secret headers. Each getter rebuilds only when its cache is empty or the caller forces it,
 * then creates a proxy from the cached instance. The base URL, the AuthenticationData object and
 * the timeouts are captured at build time, so changing them takes a forced rebuild.
 */
package be.solbetix.pickapp.Static;

import androidx.annotation.NonNull;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.Interfaces.SolbetixClientV2;
import be.solbetix.pickapp.Models.Authentication.AuthenticationData;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Same construction as SolbetixClientHelper, but for SolbetixClientV2. It keeps its own
 * static cache, so forcing a rebuild here does not touch the other helper's clients.
 */
public class SolbetixClientV2Helper {
    private static Retrofit retrofitWithoutAuthenticationToken;
    private static Retrofit retrofitWithClientIdAndSecret;

    /**
     * Reuses the cached plain instance whenever one exists.
     */
    public static SolbetixClientV2 getAPIClientWithoutAuthenticationToken(GeneralHelper generalHelper) {
        return getAPIClientWithoutAuthenticationToken(generalHelper, false);
    }

    /// <summary>
    /// Use this method to gather the api client used in this application, without an authentication token.
    /// </summary>
    public static SolbetixClientV2 getAPIClientWithoutAuthenticationToken(GeneralHelper generalHelper, boolean forceNewClient) {
        // A forced rebuild swaps the cached instance; proxies already handed out stay on the
        // previous one.
        if (retrofitWithoutAuthenticationToken == null || forceNewClient) {
            int timeout = getTimeout();
            // The scheme from StaticVariables is joined to the host with "://", and the result
            // becomes the base URL parsed by Retrofit.
            String url = StaticVariables.ApiCommunicationProtocol + "://" + generalHelper.getApiUrl();

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Read and write timeouts are not set, so OkHttp's defaults apply to them.
            httpClient.connectTimeout(timeout, TimeUnit.SECONDS);

            // Dates travel as local date-time text with no offset.
            Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

            retrofitWithoutAuthenticationToken = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient.build())
                .build();
        }

        return retrofitWithoutAuthenticationToken.create(SolbetixClientV2.class);
    }

    /**
     * Non-forcing overload: it may return a proxy over an instance built earlier with another
     * activity's AuthenticationData.
     */
    public static SolbetixClientV2 getAPIClientWithAgroHeaders(CustomAppCompatActivity activity) {
        return  getAPIClientWithAgroHeaders(activity, false);
    }

    /// <summary>
    /// Return the API-client used to connect to the Solbetix-API.
    /// </summary>
    public static SolbetixClientV2 getAPIClientWithAgroHeaders(CustomAppCompatActivity activity, boolean forceNewClient) {

        if (retrofitWithClientIdAndSecret == null || forceNewClient) {

            // The activity supplies both the API URL, via GeneralHelper, and the credentials;
            // neither is read again until the next rebuild.
            GeneralHelper generalHelper = new GeneralHelper(activity);
            String url = StaticVariables.ApiCommunicationProtocol + "://" + generalHelper.getApiUrl();
            final int timeout = getTimeout();
            // Must not be null, because the interceptor calls its getters on every request.
            final AuthenticationData authenticationData = activity.getAuthenticationData();

            final OkHttpClient.Builder client = new OkHttpClient.Builder();

            // Intercept the client and add the clientID & clientSecret to the headers at every request.
            client.addInterceptor(new Interceptor() {
                @NonNull
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();

                    // A null ID skips the header, so the request goes out without it instead of
                    // failing here.
                    if (authenticationData.getClientID() != null) {
                        LogUtils.debug("HTTP - Adding clientID: " + authenticationData.getClientID());
                        builder.addHeader("agro_clientID", authenticationData.getClientID());
                    }

                    // The secret follows the same rule: added only when non-null, and appended
                    // next to any existing value.
                    if (authenticationData.getClientSecret() != null) {
                        LogUtils.debug("HTTP - Adding Secret");
                        builder.addHeader("agro_clientSecret", authenticationData.getClientSecret());
                    }

                    Request request = builder.build();

                    // proceed passes the rewritten request on, so every call through this client
                    // carries the headers added above.
                    return chain.proceed(request);
                }
            }).connectTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS).writeTimeout(timeout, TimeUnit.SECONDS).build();

            Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();

            // Uses the builder configured above, so the interceptor and the 30-second connect,
            // read and write timeouts all apply.
            retrofitWithClientIdAndSecret = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client.build())
                .build();
        }
        // Each call creates a new proxy over the shared cached instance.
        return retrofitWithClientIdAndSecret.create(SolbetixClientV2.class);
    }

    /// <summary>
    /// Get current timeout.
    /// </summary>
    private static int getTimeout() {
        // Timeout in seconds, fixed at 30 for every client built here.
        return 30;
    }
}
