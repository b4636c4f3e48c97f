/*
 * Builds the Retrofit instances used for API calls. Builder collects per-service options,
 * defaulting to a bearer token, default headers, the authenticator and the environment's Orca base
 * URL. build then assembles an OkHttp client with timeouts, logging, RequestHeaderInterceptor, an
 * optional authenticator and certificate pins, and installs OrcaApiErrorAdapter and a Gson
 * converter. getGson lazily creates one Gson shared by every Retrofit built here.
 */
package com.telmetia.orcalib.common.utility;

import com.telmetia.orcalib.common.annotation.Exclude;
import com.telmetia.orcalib.common.mapper.BooleanTypeAdapter;
import com.telmetia.orcalib.common.mapper.DeviceTypeAdaptor;
import com.telmetia.orcalib.common.mapper.OrcaExclusionStrategy;
import com.telmetia.orcalib.common.mapper.SettingsTypeAdaptor;
import com.telmetia.orcalib.device.data.DeviceType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {

    public static class Builder {
        public ApiUtility.TokenType tokenType = ApiUtility.TokenType.BEARER;
        public boolean addDefaultHeaders = true;
        public boolean addOrcaAuthenticator= true;
        /**
         * Read when the Builder is constructed, so a later environment change does not reach an
         * existing Builder unless setBaseUrl is called.
         */
        public String baseUrl = ApiUtility.getEnvironment().getBaseOrcaUrl();
        public HeaderType headerType = HeaderType.V2_HEADER;

        public Builder() {}

        public Builder setTokenType(ApiUtility.TokenType tokenType) {
            this.tokenType = tokenType;
            return this;
        }

        public Builder setAddDefaultHeaders(boolean addDefaultHeaders) {
            this.addDefaultHeaders = addDefaultHeaders;
            return this;
        }

        /**
         * Unlike the one-argument overload, this also picks which Accept version
         * RequestHeaderInterceptor sends.
         */
        public Builder setAddDefaultHeaders(boolean addDefaultHeaders, HeaderType headerType) {
            this.addDefaultHeaders = addDefaultHeaders;
            this.headerType = headerType;
            return this;
        }

        public Builder setAddOrcaAuthenticator(boolean addOrcaAuthenticator) {
            this.addOrcaAuthenticator = addOrcaAuthenticator;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Retrofit build() {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(this.baseUrl);
            // The 60-second limits apply separately to connect, read and write, so a slow call can
            // take longer than 60 seconds in total.
            OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // Interceptors run in the order added, so the logger sees the request before
            // RequestHeaderInterceptor adds headers; at BASIC level it logs only request and
            // response lines anyway.
            okHttpBuilder.addInterceptor(loggingInterceptor);
            okHttpBuilder.addInterceptor(new RequestHeaderInterceptor(this.addDefaultHeaders, this.headerType, this.tokenType));
            // OkHttp consults the authenticator on 401 responses to get a retried request; none is
            // set when disabled or when none is registered.
            if (this.addOrcaAuthenticator && ApiUtility.getAuthenticator() != null) {
                okHttpBuilder.authenticator(ApiUtility.getAuthenticator());
            }
            CertificatePinner.Builder certBuilder = new CertificatePinner.Builder();
            final HashMap<String, String> publicKeyMap = ApiUtility.getPublicKeyMap();
            // With no map or an empty one the pinner holds no pins and no host is pinned; each
            // entry pairs a host pattern with a pin.
            if (publicKeyMap != null) {
                for (Map.Entry<String, String> keyEntry : publicKeyMap.entrySet()) {
                    certBuilder.add(keyEntry.getKey(), keyEntry.getValue());
                }
            }
            okHttpBuilder.certificatePinner(certBuilder.build());
            OkHttpClient okClient = okHttpBuilder.build();
            builder.client(okClient);
            // Every Rx call made through this Retrofit is wrapped by OrcaApiErrorAdapter.
            builder.addCallAdapterFactory(OrcaApiErrorAdapter.create());
            builder.addConverterFactory(GsonConverterFactory.create(getGson()));
            return builder.build();
        }
    }

    /**
     * Created on the first getGson call and reused afterwards by every later build.
     */
    public static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    // Numbers are read as epoch seconds, strings as ISO 8601 dates
                    .registerTypeAdapter(Calendar.class, new JsonDeserializer<Calendar>() {
                        @Override
                        public Calendar deserialize(JsonElement element, Type typeOfT, JsonDeserializationContext deserializer) throws JsonParseException {
                            final JsonPrimitive primitive = element.getAsJsonPrimitive();
                            Calendar result = null;
                            if (primitive.isNumber()) {
                                // A fractional value such as 1.5 makes parseLong throw
                                // NumberFormatException, which escapes this deserializer.
                                final long seconds = Long.parseLong(element.getAsJsonPrimitive().getAsString());
                                // Zero or a negative number gives null; otherwise seconds become
                                // milliseconds, so 90 becomes 90000.
                                if (seconds > 0) {
                                    result = Calendar.getInstance();
                                    result.setTimeInMillis(seconds * 1000);
                                }
                            } else {
                                String dateString = element.getAsString();
                                try {
                                    result = Calendar.getInstance();
                                    result.setTime(ISO8601Utils.parse(dateString, new ParsePosition(0)));
                                } catch (ParseException ignore) {
                                    // A string that is not valid ISO 8601 yields null instead of
                                    // failing the whole parse.
                                    result = null;
                                }

                            }
                            return result;
                        }
                    })
                    .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
                    .registerTypeAdapter(HashMap.class, new SettingsTypeAdaptor())
                    .registerTypeAdapter(DeviceType.class, new DeviceTypeAdaptor())
                    .addSerializationExclusionStrategy(OrcaExclusionStrategy.excludeFieldsAnnotatedWith(Exclude.class))
                    .disableHtmlEscaping()
                    .create();
        }
        return gson;
    }
}
