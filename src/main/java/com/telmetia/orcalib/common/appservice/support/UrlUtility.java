package com.telmetia.orcalib.common.appservice.support;

import android.content.Context;
import android.text.TextUtils;

import com.telmetia.logging.AlLog;
import com.telmetia.orcalib.R;
import com.telmetia.webtransport.support.URLWrapper;
import com.telmetia.webtransport.support.WebPackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to map url names to features loaded from a resource file to construct WebPackages.
 *
 */
public class UrlUtility {

    private String baseUrl;
    private String objectUrl;

    public static final String TYPE_LIST = "list";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_GET = "get";
    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_ADD = "add";
    public static final String TYPE_DATA = "data";
    public static final String TYPE_VALIDATE = "validate";


    private Map<String, Feature> featureMap;

    /**
     * Leaves the feature map empty, so containsUrl is always false and getPackageWithUrl always
     * returns null; getHostDomain returns "" because an empty base url cannot be parsed.
     */
    public UrlUtility() {
        baseUrl = "";
        objectUrl = "";
        featureMap = new HashMap<>();
    }

    /**
     * Any failure while reading or parsing the resource is logged and swallowed, leaving the map
     * holding only the features indexed before the failure.
     */
    public UrlUtility(Context context, String webBuilderBaseUrl, int featurePackagesResourceID) {
        Gson gson = new Gson();
        baseUrl = webBuilderBaseUrl;
        featureMap = new HashMap<>();

        objectUrl = context.getString(R.string.objectUrl);
        context.getString(R.string.detailUrl);

        try (InputStream inputStream = new BufferedInputStream(context.getResources()
                .openRawResource(featurePackagesResourceID))) {
            StringBuilder stringBuilder = new StringBuilder();
            byte[] buffer = new byte[1000];
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            /* Read bytes from the input file until the end of the stream
               is reached, then decode them into the StringBuilder. */
            int byteCount;
            // A read error is logged, but the text read so far is still handed to Gson below.
            try {
                // read returns -1 at the end of the stream, which ends the loop.
                while ((byteCount = inputStream.read(buffer)) >= 0) {
                    byteStream.write(buffer, 0, byteCount);
                }
            } catch (IOException e) {
                AlLog.w("Problem reading url builder file");
                AlLog.e(e);
            }
            stringBuilder.append(byteStream.toString());

            // Map the URL builder files into the Feature object.
            ArrayList<Feature> featureList = gson.fromJson(stringBuilder.toString(),
                    new TypeToken<ArrayList<Feature>>() {
                    }.getType());

            // Index the features by their lower-cased name.
            for (Feature feature : featureList) {
                // A null Name throws here and stops indexing the rest of the list. Names that
                // differ only in case overwrite each other, and the later entry wins.
                String theString = feature.Name.toLowerCase();
                featureMap.put(theString, feature);
            }
        } catch (Exception e) {
            AlLog.e(e);
        }

    }


    public boolean containsUrl(String urlName) {
        // urlName must be non-null. The match ignores case because the keys are stored
        // lower-cased.
        return featureMap.containsKey(urlName.toLowerCase());
    }

    /**
     * Get the host domain of the base url
     *
     * @return - String of URL domain
     */
    public String getHostDomain() {
        // Returns "" when baseUrl cannot be parsed.
        try {
            URL url = new URL(baseUrl);
            String theString = url.getHost();
            return theString;
        } catch (MalformedURLException e) {
            AlLog.e(e);
        }
        return "";
    }

    /**
     * Whether the base url uses the https protocol
     *
     * @return true if the base url is https
     */
    public boolean getHostSecure() {
        try {
            URL url = new URL(baseUrl);
            String protocol = url.getProtocol();
            // The scheme is compared ignoring case. Any other scheme, or an unparsable url, gives
            // false.
            if (protocol.equalsIgnoreCase("https")) {
                return true;
            }
        } catch (MalformedURLException e) {
            AlLog.e(e);
        }
        return false;
    }


    /**
     * Constructs a web package for the named feature and request type. The url is formed from
     * the base url, the feature's extended url filled with the parameters and, for object
     * requests, the object url.
     *
     * @param urlName            feature name
     * @param requestType        string name of type of request
     * @param brandData          parameters for the extended url
     * @param locationDataString object identifier for object urls
     * @return WebPackage for execution
     */
    public WebPackage getPackageWithUrl(String urlName, String requestType,
                                        String[] brandData, String locationDataString) {

        // Returns null for an unknown feature, a parameter count mismatch, an unknown request type
        // or url kind, a missing object id, or a malformed url.
        if (!containsUrl(urlName)) {
            AlLog.w("missing feature name");
            return null;
        }

        Feature feature = featureMap.get(urlName.toLowerCase());
        int parameters = feature.Parameters;

        // With zero parameters brandData is not checked. Otherwise it must hold exactly that many
        // entries; for example, Parameters 2 requires brandData.length == 2.
        if (parameters > 0
                && (brandData == null
                    || brandData.length != parameters)) {
            AlLog.w("mismatched parameter count");
            return null;
        }

        Request request = null;
        // There is no break, so if several requests share a type, the last match is used.
        for ( Request candidate : feature.Requests) {
            if (candidate.type.equalsIgnoreCase(requestType)) {
                request = candidate;
            }
        }

        if (request == null) {
            AlLog.w("request null");
            return null;
        }

        WebPackage webPackage = new WebPackage();

        if (request.url.equalsIgnoreCase("extended")) {
            String extendedUrl = "";
            // Only up to four parameters are filled in. A feature declaring more reaches the
            // default branch and keeps ExtendedUrl unformatted. For example, "/x/%s/y/%s" with
            // {"a","b"} gives "/x/a/y/b".
            switch (parameters) {
                case 0:
                    extendedUrl = feature.ExtendedUrl;
                    break;
                case 1:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0]);
                    break;
                case 2:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0], brandData[1]);
                    break;
                case 3:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0], brandData[1], brandData[2]);
                    break;
                case 4:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0], brandData[1], brandData[2], brandData[3]);
                    break;
                default:
                    extendedUrl = feature.ExtendedUrl;
                    break;
            }

            String fullUrl = baseUrl + extendedUrl;
            try {
                webPackage.Url = new URLWrapper(fullUrl);
            } catch (Exception e) {
                AlLog.e(e);
                AlLog.wtf("Malformed URL; url = %s", fullUrl);
                return null;
            }
        } else if (request.url.equalsIgnoreCase("object")) {
            // Object requests need a non-empty identifier; null or "" returns null.
            if (TextUtils.isEmpty(locationDataString)) {
                AlLog.w("object = %s", locationDataString );
                return null;
            }
            String extendedUrl = "";
            // This branch formats at most four parameters, so five or more fall to the default
            // branch and leave ExtendedUrl unformatted.
            switch (parameters) {
                case 0:
                    extendedUrl = feature.ExtendedUrl;
                    break;
                case 1:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0]);
                    break;
                case 2:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0], brandData[1]);
                    break;
                case 3:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0], brandData[1], brandData[2]);
                    break;
                case 4:
                    extendedUrl = String.format(feature.ExtendedUrl,
                            brandData[0], brandData[1], brandData[2], brandData[3]);
                    break;
                default:
                    extendedUrl = feature.ExtendedUrl;
                    break;
            }
            // The object url comes last, with locationDataString substituted for its format
            // specifier.
            String fullUrl = baseUrl + extendedUrl + String.format(objectUrl, locationDataString);
            try {
                webPackage.Url = new URLWrapper(fullUrl);
            } catch (Exception e) {
                AlLog.wtf("Malformed URL; url = %s", fullUrl);
                AlLog.e(e);
                return null;
            }
        } else {
            AlLog.w("bad url type");
            return null;
        }

        // The method string is copied from the feature's request without checking.
        webPackage.httpMethod = request.method;
        return webPackage;
    }

    /**
     * Returns back a web package for the given url with the http method of the request type.
     * @param urlName url string
     * @param requestType string of enum request type
     * @return Web Package, or null if the url is malformed or the request type is unknown
     */
    public WebPackage getPackageFromUrl(String urlName, String requestType) {
        WebPackage webPackage = new WebPackage();
        try {
            webPackage.Url = new URLWrapper(urlName);
        } catch (Exception e) {
            AlLog.wtf("Malformed URL; url = %s", urlName);
            AlLog.e(e);
            return null;
        }

        // requestType must be non-null. It is matched ignoring case: list, get and data map to
        // GET, update to PUT, and add and validate to POST.
        if (requestType.equalsIgnoreCase(TYPE_LIST)) {
            webPackage.httpMethod = "GET";
        } else if (requestType.equalsIgnoreCase(TYPE_DELETE)) {
            webPackage.httpMethod = "DELETE";
        } else if (requestType.equalsIgnoreCase(TYPE_GET)) {
            webPackage.httpMethod = "GET";
        } else if (requestType.equalsIgnoreCase(TYPE_DATA)) {
            webPackage.httpMethod = "GET";
        } else if (requestType.equalsIgnoreCase(TYPE_UPDATE)) {
            webPackage.httpMethod = "PUT";
        } else if (requestType.equalsIgnoreCase(TYPE_ADD)) {
            webPackage.httpMethod = "POST";
        } else if (requestType.equalsIgnoreCase(TYPE_VALIDATE)) {
            webPackage.httpMethod = "POST";
        }

        // An unrecognised type leaves httpMethod at its initial value, which this check rejects.
        if (webPackage.httpMethod == null || webPackage.httpMethod.isEmpty()) {
            return null;
        }
        return webPackage;
    }

    /**
     * Constructs a web package for the given link and http method.
     *
     * @param string            url string
     * @param requestType        http method
     * @return WebPackage for execution
     */
    public WebPackage getPackageWithLink(String string, String requestType) {
        WebPackage webPackage = new WebPackage();
        try {
            webPackage.Url = new URLWrapper(string);
        } catch (Exception e) {
            AlLog.wtf("Malformed URL; url = %s", string);
            return null;
        }

        // requestType is used as the HTTP method exactly as given.
        webPackage.httpMethod = requestType;

        return webPackage;
    }



}
