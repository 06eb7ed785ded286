/*
 * Sends OAuth 1.0 signed form POSTs through Apache HttpClient and returns the response as a
 * string. post URL-encodes the form pairs, turns off Expect: 100-continue and hands the request to
 * send. send signs it with the instance's consumer key and secret plus the token pair given per
 * call, runs it on a newly built client and maps the status to a result. The signer is a static
 * field, so each send replaces the consumer that every instance sees.
 */
package com.jallarex.android.pumpkin.http;

import com.jallarex.android.pumpkin.net.AppConfig;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPoster {
    public static OAuthConsumer signer;
    public static final String TAG = HttpPoster.class.getCanonicalName();
    public String consumerKey;
    public String consumerSecret;
    private String accessToken;

    public HttpPoster(String accessToken, String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.accessToken = accessToken;
    }

    /**
     * Returns the body on 200, the text 400 on a 400 status, and the string form of
     * AppConfig.updatePort on any other status. It returns null when execution throws, or when a
     * 200 carries a content encoding other than gzip.
     */
    private String send(String token, String tokenSecret, HttpPost request) {
        String responseContent = null;
        StringBuffer strBuffer = new StringBuffer();
        HttpResponse response = null;
        signer = new CommonsHttpOAuthConsumer(consumerKey, consumerSecret);
        signer.setTokenWithSecret(token, tokenSecret);
        // A signing failure is only printed, and the request is still sent without a completed
        // signature.
        try {
            signer.sign(request);
        } catch (OAuthMessageSignerException e1) {
            e1.printStackTrace();
        } catch (OAuthExpectationFailedException e1) {
            e1.printStackTrace();
        } catch (OAuthCommunicationException e1) {
            e1.printStackTrace();
        }

        try {
            HttpClient httpClient = createClient();
            response = httpClient.execute(request); // 傳送
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                // return gzipped content.
                HttpEntity entity = response.getEntity();
                // gzip bodies are decoded by hand and read line by line. readLine drops the line
                // breaks, so the lines are joined with nothing between them.
                Header ceheader = entity.getContentEncoding();
                if (ceheader != null) {
                    if (ceheader.getValue().equals("gzip")) {
                        BufferedReader bfReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(entity.getContent())));
                        String inputLineStr = "";
                        while ((inputLineStr = bfReader.readLine()) != null) {
                            strBuffer.append(inputLineStr);
                        }
                        responseContent = strBuffer.toString();
                        bfReader.close();
                    }
                } else {
                    // return plain text
                    responseContent = EntityUtils.toString(entity); // 回傳的資料
                }

            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
                System.out.println("错误：相同内容微博不能重复发送");
                responseContent = "400";
            } else {
                System.out.println("错误：" + response.getStatusLine().getStatusCode());
                responseContent = AppConfig.updatePort + "";
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Empties the buffer whether or not the read ran. The result string was already
                // copied out by toString.
                strBuffer.delete(0, strBuffer.length());
            } catch (Exception e) {
            }
        }
        return responseContent;
    }

    /**
     * Builds a new client on every call, with HTTP/1.1, a UTF-8 content charset and a thread-safe
     * connection manager. That manager routes http on port 80 and https on 443 through the default
     * SSL socket factory. Any exception during setup falls back to a plain DefaultHttpClient.
     */
    private static HttpClient createClient() {
        HttpClient httpClient = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            httpClient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * The accessToken argument, not the field of the same name, is the token that goes to send.
     */
    public final String post(String accessToken, String tokenSecret, String url, List params) {
        HttpPost request = new HttpPost(url);
        try {
            // Every Java runtime must support UTF-8, so the catch below is not expected to run. If
            // it did, the request would be sent with no body.
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // With expect-continue off, the client sends the body at once instead of sending an
        // Expect: 100-continue header and waiting for an interim reply.
        request.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        return send(accessToken, tokenSecret, request);
    }
}
