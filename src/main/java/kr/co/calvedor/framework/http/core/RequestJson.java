/*
 * Sends one GET or POST through an HttpClient taken from AbstractRequest and turns the response
 * body into a JSONObject result. Both doGet and doPost set the timeouts on the shared client,
 * execute, then pass the response to convertJsonResult. convertJsonResult records the length, type
 * and status, reads the body as text, and sets the success flag. makeResultData then parses that
 * text only when the flag is set. Failures never escape as exceptions from the request methods;
 * they are mapped to the error codes set on the superclass.
 */
package kr.co.calvedor.framework.http.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import kr.co.calvedor.framework.http.CommonHttpConst;
import kr.co.calvedor.framework.http.data.PocketHttpData;
import kr.co.calvedor.framework.util.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestJson extends AbstractRequest<JSONObject> {

    private static final long serialVersionUID = -7654076083880617652L;

    /**
     * Taken once from the superclass when the object is built, so both request methods and
     * shutdown act on the same client.
     */
    private HttpClient httpClient = super.getHttpClient();

    /**
     * Only the URL and parameter map are copied from the bean; the timeout is whatever the
     * superclass already holds.
     */
    public RequestJson(PocketHttpData httpBean) {

        setURI(httpBean.getUrl());

        setParamMap(httpBean.getParamMap());

    }

    public void doGet() throws Exception {

        try {

            String executerUrl = null;

            // With no parameter map the URI is used as given; otherwise combineURL builds the
            // request URL from the URI and the map.
            if(getParamMap() == null) {
                executerUrl = getURI();
            }  else {
                executerUrl = combineURL();
            }

            // Both timeouts use the same value, so a server that connects but then sends nothing
            // fails after that same delay with a SocketTimeoutException.
            HttpParams params = httpClient.getParams();

            // Set the timeout in milliseconds until a connection is established.
            HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(params, getConnectionTimeout());

            HttpGet httpGet = new HttpGet(executerUrl);

            HttpResponse response = httpClient.execute(httpGet);

            convertJsonResult(response);

        } catch(HttpHostConnectException e) {
            e.printStackTrace();
            setErrorCodeHttpConnect();
        } catch(ConnectTimeoutException e) {
            e.printStackTrace();
            setErrorCodeHttpConnect();
        } catch(SocketTimeoutException e) {
            e.printStackTrace();
            setErrorCodeHttpConnect();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            setErrorCodeHttpConnect();
        } catch(Exception e) {
            e.printStackTrace();
            setErrorCodeUnknown();
        }
    }

    public void doPost() throws Exception {

        try {

            HttpParams params = httpClient.getParams();

            // Set the timeout in milliseconds until a connection is established.
            HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(params, getConnectionTimeout());

            // The Accept header is added on top of the body and headers that makePostData builds.
            HttpPost httpPost = super.makePostData();
            httpPost.setHeader("Accept", "application/json");

            HttpResponse response = httpClient.execute(httpPost);

            convertJsonResult(response);

        } catch(HttpHostConnectException httpHostConnectException) {
            httpHostConnectException.printStackTrace();
            super.setErrorCodeHttpConnect();
        } catch(ConnectTimeoutException e) {
            e.printStackTrace();
            setErrorCodeHttpConnect();
        } catch(SocketTimeoutException e) {
            e.printStackTrace();
            setErrorCodeHttpConnect();
        } catch (UnknownHostException e) {
            e.printStackTrace();
            setErrorCodeHttpConnect();
        } catch(Exception e) {
            e.printStackTrace();
            setErrorCodeUnknown();
        } finally {
            // Only doPost shuts the client down itself, and only when auto-shutdown is on; after
            // doGet the connection manager stays open until shutdown() is called.
            if(httpClient != null && isAutoShutdown()){
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * @param response
     */
    private void convertJsonResult(HttpResponse response) throws Exception {

        InputStream      is    = null;
        BufferedReader   br    = null;
        InputStreamReader isr = null;

        try {

            HttpEntity entity = response.getEntity();

            super.setContentLength(entity.getContentLength());
            // A response with no Content-Type header leaves the content type null.
            super.setContentType(entity.getContentType() == null ? null : entity.getContentType().getValue());
            super.setResponseStatus(response.getStatusLine().getStatusCode());

            is = entity.getContent();
            // The body is always decoded as UTF-8, whatever charset the Content-Type names.
            isr = new InputStreamReader(is, "UTF-8");
            br = new BufferedReader(isr);

            boolean isFirstLine = true;
            StringBuffer responseText = new StringBuffer(1024);
            String line;

            // readLine strips each line ending and LINE_FEED is put back after every line, so a
            // two-line body "{" and "}" becomes "{", LINE_FEED, "}", LINE_FEED, ending with a
            // trailing separator.
            while((line = br.readLine()) != null) {
                if(isFirstLine) {
                    isFirstLine = false;
                    // A byte-order mark can only appear at the start of the body, so only the
                    // first line is checked.
                    responseText.append(this.removeUTF8BOM(line)).append(CommonHttpConst.LINE_FEED);
                } else {
                    responseText.append(line).append(CommonHttpConst.LINE_FEED);
                }
            }

            if(isShowResponseText()) {
                LogUtil.i("RESPONSE-TEXT : " + responseText.toString());
            }


            /*------------------- Field Set -------------------*/
            if(200 <= getResponseStatus() && getResponseStatus() < 300 ) {
                setSuccess(true);
            } else {
                setSuccess(false);
            }


            // Parsing runs after the success flag is set. A 2xx body that is not a JSON object,
            // such as the empty body of a 204, keeps success true but sets the unknown error code
            // and leaves no result.
            makeResultData(responseText);

        } catch(Exception e) {
            e.printStackTrace();
            // A read failure lands here, possibly before the success flag has been set for this
            // response.
            super.setErrorCodeConvertData();
        } finally {
            // If a close throws, the exception leaves this method and the calling request method
            // records it as the unknown error.
            if(is != null) {
                is.close();
            }
            if(br != null) {
                br.close();
            }
            if(isr != null) {
                isr.close();
            }
        }
    }

    private void makeResultData(StringBuffer responseText) {
        try {
            // A non-2xx response is never parsed, even when its body holds JSON, so the server's
            // error text is only visible through the response-text log.
            if(isSuccess()) {
                LogUtil.i("http result >>>>>>>>>>>>>>>>> " + responseText.toString());
                JSONObject json = new JSONObject(responseText.toString());
                super.setResult(json);
            } else {
                super.setErrorCodeUnknown();
            }
        } catch(JSONException e) {
            e.printStackTrace();
            super.setErrorCodeUnknown();
        }
    }

    /**
     *
     * close connection
     *
     * @return true if the client was shut down
     */
    public boolean shutdown() {
        // Returns true whenever a client exists, including when it was already shut down earlier.
        boolean isShutdown = false;

        if(httpClient != null){
            httpClient.getConnectionManager().shutdown();
            isShutdown = true;
        }

        return isShutdown;
    }

    private String removeUTF8BOM(String s) {
        // Exactly one character is dropped when the line starts with the BOM constant.
        if (s.startsWith(CommonHttpConst.UTF8_BOM)) {
            s = s.substring(1);
        }
        return s;
    }

}
