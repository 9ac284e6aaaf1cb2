/*
 * Builds and caches the Retrofit instances behind the SolbetixClient API interface, in two
 * variants kept in static fields. Each getter builds its Retrofit on first use, or when
 * forceNewClient is true, and then returns a new SolbetixClient proxy from the cached instance.
 * Both variants use the same URL scheme, Gson date format and 30-second timeout. The header
 * variant also adds client credentials to every request through an OkHttp interceptor. Values read
 * at build time, such as the API URL and the authentication data object, stay fixed until a forced
 * rebuild.
 */
package be.solbetix.pickapp.Static;

import androidx.annotation.NonNull;

import be.solbetix.pickapp.Activities.CustomAppCompatActivity;
import be.solbetix.pickapp.Interfaces.SolbetixClient;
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

@Deprecated
public class SolbetixClientHelper {

    /**
     * Cached plain variant; null until the first call.
     */
    private static Retrofit retrofitWithoutAuthenticationToken;
    /**
     * Cached header variant; it holds the AuthenticationData object captured when it was built.
     */
    private static Retrofit retrofitWithClientIdAndSecret;

    public static SolbetixClient getAPIClientWithoutAuthenticationToken(GeneralHelper generalHelper) {
        return getAPIClientWithoutAuthenticationToken(generalHelper, false);
    }

    /// <summary>
    /// Use this method to gather the api client used in this application, without an authentication token.
    /// </summary>
    public static SolbetixClient getAPIClientWithoutAuthenticationToken(GeneralHelper generalHelper, boolean forceNewClient) {
        // forceNewClient replaces the cached instance, for example after the API URL changes;
        // proxies created earlier keep using the previous instance.
        if (retrofitWithoutAuthenticationToken == null || forceNewClient) {
            int timeout = getTimeout();
            String url = StaticVariables.ApiCommunicationProtocol + "://" + generalHelper.getApiUrl();

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Only the connect timeout is set here; read and write timeouts keep OkHttp's
            // defaults.
            httpClient.connectTimeout(timeout, TimeUnit.SECONDS);

            // The pattern has no zone part, so dates are written and parsed without an offset.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();

            retrofitWithoutAuthenticationToken = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(httpClient.build())
                    .build();
        }

        return retrofitWithoutAuthenticationToken.create(SolbetixClient.class);
    }

    public static SolbetixClient getAPIClientWithAgroHeaders(CustomAppCompatActivity activity) {
        return  getAPIClientWithAgroHeaders(activity, false);
    }

    /// <summary>
    /// Return the API-client used to connect to the Solbetix-API.
    /// </summary>
    public static SolbetixClient getAPIClientWithAgroHeaders(CustomAppCompatActivity activity, boolean forceNewClient) {

        if (retrofitWithClientIdAndSecret == null || forceNewClient) {

            GeneralHelper generalHelper = new GeneralHelper(activity);
            String url = StaticVariables.ApiCommunicationProtocol + "://" + generalHelper.getApiUrl();
            final int timeout = getTimeout();
            // Read once; the interceptor calls its getters on each request, so changes to this
            // same object apply without a rebuild, but a different object from the activity needs
            // forceNewClient. It must not be null.
            final AuthenticationData authenticationData = activity.getAuthenticationData();

            final OkHttpClient.Builder client = new OkHttpClient.Builder();

            // Intercept the client and add the clientID & clientSecret to the headers at every request.
            client.addInterceptor(new Interceptor() {
                @NonNull
                @Override
                public Response intercept(@NonNull Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();

                    // Each header is added only when its value is non-null; addHeader appends, so
                    // a request that already carries the header sends both values.
                    if (authenticationData.getClientID() != null) {
                        LogUtils.debug("HTTP - Adding clientID: " + authenticationData.getClientID());
                        builder.addHeader("agro_clientID", authenticationData.getClientID());
                    }

                    if (authenticationData.getClientSecret() != null) {
                        LogUtils.debug("HTTP - Adding Secret");
                        builder.addHeader("agro_clientSecret", authenticationData.getClientSecret());
                    }

                    Request request = builder.build();

                    return chain.proceed(request);
                }
            }).connectTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS).writeTimeout(timeout, TimeUnit.SECONDS).build();

            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();

            // Built from the same builder that received the interceptor and the 30-second connect,
            // read and write timeouts.
            retrofitWithClientIdAndSecret = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client.build())
                    .build();
        }
        // create returns a new proxy on every call, but all proxies share this Retrofit and its
        // OkHttp client.
        return retrofitWithClientIdAndSecret.create(SolbetixClient.class);
    }

    /// <summary>
    /// Get current timeout.
    /// </summary>
    private static int getTimeout() {
        // Seconds; used for every timeout of the header variant and for the connect timeout of the
        // plain one.
        return 30;
    }
}
