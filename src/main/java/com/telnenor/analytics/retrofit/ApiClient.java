/*
 * Builds Retrofit instances for two base URLs, Constants.ACTIVATION_BASE_URL and
 * SecuredPrivate.getBaseURL, both using Gson conversion and the same OkHttp setup. getHttpClient
 * sets the timeouts and then passes the builder through enableTls12OnPreLollipop before building.
 * Each getter builds a new instance and overwrites the static retrofit field, so the field only
 * holds the most recent one.
 */
package com.telnenor.analytics.retrofit;

import android.os.Build;

import com.telnenor.activation.TLSSocketFactory;
import com.telnenor.analytics.utilities.Constants;
import com.telnenor.analytics.utilities.SecuredPrivate;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApiClient {

    private static Retrofit retrofit = null;

    /**
     * Acts only on SDK levels 16 through 21, JELLY_BEAN up to but not including LOLLIPOP_MR1; on
     * any other level the builder comes back untouched. The builder is changed in place, which is
     * why getHttpClient can ignore the return value.
     */
    private static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                try {
                    ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                            .tlsVersions(TlsVersion.TLS_1_2)
                            .cipherSuites(
                                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256
                                    )
                            .build();
                    List<ConnectionSpec> specs = new ArrayList<>();
                    specs.add(cs);
                    specs.add(ConnectionSpec.COMPATIBLE_TLS);
                    specs.add(ConnectionSpec.CLEARTEXT);
                    client.connectionSpecs(specs);
                    // If TLSSocketFactory's constructor throws, the connection specs set above
                    // stay in place and the default socket factory is kept.
                    client.sslSocketFactory(new TLSSocketFactory());
                } catch (Exception exc) {
                }
            }
            return client;
    }

    public static Retrofit getActivationClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.ACTIVATION_BASE_URL)
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    private static OkHttpClient getHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Each timeout is one minute, replacing OkHttp's ten-second default.
        httpClient.connectTimeout(1, TimeUnit.MINUTES);
        httpClient.readTimeout(1, TimeUnit.MINUTES);
        httpClient.writeTimeout(1, TimeUnit.MINUTES);

        enableTls12OnPreLollipop(httpClient);

        return httpClient.build();
    }

    public static Retrofit getIngressClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(SecuredPrivate.getBaseURL())
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }
}
