package com.valmevia;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.List;

/**
 * Makes one HTTP request and parses the answer as a JSON object. GET sends the parameters in the
 * query string, POST as a url-encoded form. Any failure of the request or of the JSON gives null.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            HttpUriRequest request;
            // The method is compared exactly: anything other than "POST", lowercase "post"
            // included, is sent as GET.
            if (method.equals("POST")) {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                request = httpPost;
            } else {
                String paramString = URLEncodedUtils.format(params, "UTF-8");
                // An existing query string is extended with & rather than given a second ?:
                // "a?x=1" with key=k becomes "a?x=1&key=k". An empty list leaves a trailing ? or
                // &.
                request = new HttpGet(url + (url.contains("?") ? "&" : "?") + paramString);
            }
            // The body is read whatever the status code, so an error page that is not JSON also
            // gives null.
            HttpResponse httpResponse = new DefaultHttpClient().execute(request);
            String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            return new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
