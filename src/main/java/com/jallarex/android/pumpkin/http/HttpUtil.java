/*
 * Static helpers that POST a file as multipart data or a map as a URL-encoded form, and return the
 * body text, or an empty string on a non-200 status. Both send through the shared static client.
 * postForm replaces that client with one that has a 10-second connect timeout, so later postFile
 * calls run on it.
 */
package com.jallarex.android.pumpkin.http;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtil {

    public static HttpClient client = new DefaultHttpClient();

    /**
     * 使用HttpClient上传文件
     */
    public static String postFile(String url, File file, String owner) throws IOException {
        String result = "";
        HttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
        HttpPost httppost = new HttpPost(url);

        FileBody filePart = new FileBody(file);
        StringBody stringPart = null;
        try {
            stringPart = new StringBody(owner);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MultipartEntity reqEntity = new MultipartEntity();
        reqEntity.addPart("attachement", filePart);
        reqEntity.addPart("ownerMobile", stringPart);
        httppost.setEntity(reqEntity);
        HttpResponse response = client.execute(httppost);
        if (response.getStatusLine().getStatusCode() == 200) {
            result = EntityUtils.toString(response.getEntity());
            Log.i("postFile_result", result);
        }
        return result;
    }

    public static String postForm(String url, Map param) throws IOException {
        String result = "";
        HttpPost request = new HttpPost(url);
        List params = new ArrayList();
        // Each key and value is cast to String, so the map must hold only strings.
        Iterator it = param.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String value = (String) param.get(key);
            params.add(new BasicNameValuePair(key, value));
        }
        try {
            request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpParams httpParams = new BasicHttpParams();
            // 10000 ms is a connect timeout only; no read timeout is set here.
            int timeoutConnection = 10000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            client = new DefaultHttpClient(httpParams);
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == 200) {
                result = EntityUtils.toString(response.getEntity());
                Log.i("postRequest_result", result);
                Log.i("url", url);
            }
        } catch (SocketTimeoutException e) {
            result = "{'result':-3}";

        } catch (HttpHostConnectException e) {
            result = "{'result':-3}";
        }

        return result;
    }
}
