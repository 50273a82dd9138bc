package kr.co.calvedor.framework.http.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import kr.co.calvedor.framework.http.data.FileData;
import kr.co.calvedor.framework.http.data.PocketHttpData;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Downloads a response body to the file named by the bean's filePath and fileName, and exposes it
 * as a FileData result.
 */
public class RequestFile extends AbstractRequest<FileData> {

	private static final long serialVersionUID = 2524499036126314208L;

	/**
	 * The client is taken once at construction, so timeouts set in doGet or doPost change that
	 * same client's params for every later call.
	 */
	private HttpClient httpClient = super.getHttpClient();

	private String fileName;

	private String filePath;

	public RequestFile(PocketHttpData bean) {

		setURI(bean.getUrl());

		setParamMap(bean.getParamMap());

		setConnectionTimeout(bean.getConnectionTimeOut());

		fileName = bean.getFileName();

		filePath = bean.getFilePath();
	}

	public void doGet() throws Exception {

        try {

            String executerUrl = null;

            // With no parameter map the URI is used as given; otherwise combineURL builds the
            // query string from the map.
            if(getParamMap() == null) {
                executerUrl = getURI();
            }  else {
                executerUrl = combineURL();
            }

            HttpParams params = httpClient.getParams();

            // Set the timeout in milliseconds until a connection is established.
            HttpConnectionParams.setConnectionTimeout(params, getConnectionTimeout());
            // Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the timeout for waiting for data.
            HttpConnectionParams.setSoTimeout(params, getConnectionTimeout());

            HttpGet httpGet = new HttpGet(executerUrl);

            HttpResponse response = httpClient.execute(httpGet);

            convertResult(response);

            // Success is reported only for an exact 200 with the file saved; other 2xx codes count
            // as failure here, unlike RequestJson.
            setSuccess((getResponseStatus() == HttpStatus.SC_OK && getRequestResult() != null));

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

            HttpPost httpPost = makePostData();

            HttpResponse response = httpClient.execute(httpPost);

            convertResult(response);

            setSuccess((getResponseStatus() == HttpStatus.SC_OK && getRequestResult() != null));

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

	/**
	 * @param response
	 */
    private void convertResult(HttpResponse response) throws Exception {

	    BufferedInputStream bis = null;
	    BufferedOutputStream bos = null;
	    FileOutputStream fos = null;

        try {

            HttpEntity entity = response.getEntity();

            setContentLength(entity.getContentLength());
            setContentType(entity.getContentType() == null ? null : entity.getContentType().getValue());
            setResponseStatus(response.getStatusLine().getStatusCode());

            // For any status other than 200 nothing is written to disk and no result is set; the
            // status becomes the error code, as in RequestJson.
            if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                setErrorCodeUnknown();
                return;
            }

            bis = new BufferedInputStream( entity.getContent() );

            // An existing file with this name is overwritten from the start, because
            // FileOutputStream truncates it on open.
            File downloadFile = new File(filePath, fileName);

            if(!downloadFile.exists()){
            	downloadFile.createNewFile();
            }

            fos = new FileOutputStream(downloadFile);

            bos = new BufferedOutputStream(fos);

            // The body is copied in 2048-byte chunks; len may be smaller than the buffer on the
            // last read, so only len bytes are written.
            byte[] bArr = new byte[2048];
            int len = 0;
            while( (len = bis.read(bArr)) != -1 ){
            	bos.write( bArr, 0, len );
            }

            // The flush pushes buffered bytes to fos before the result is handed out; without it
            // the file could look short to a reader.
            bos.flush();

            // 저장한 파일을 담은 데이터를 넘겨줌.
            setResult(new FileData(downloadFile));

        } catch(Exception e) {
            e.printStackTrace();
            // A failed download still leaves the response status as set above, but no result, so
            // doGet and doPost do not report it as a success.
            setErrorCodeConvertData();
        } finally {
        	// fos is closed before bos, so any bytes still in bos's buffer at that point could not
        	// reach the file; the explicit flush above avoids this on the normal path.
        	if(bis != null) bis.close();
        	if(fos != null)	fos.close();
        	if(bos != null) bos.close();

            // With auto shutdown on, the connection manager is shut down after every download, so
            // the same client cannot be reused for another request.
            if(httpClient != null && isAutoShutdown()){
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

	/**
	 *
     * close connection
     *
     * @return true if the client was shut down
     */
	public boolean shutdown() {
        // Returns false only when no client was obtained; a shutdown of an already shut down
        // manager still reports true.
        boolean isShutdown = false;

        if(httpClient != null){
            httpClient.getConnectionManager().shutdown();
            isShutdown = true;
        }

        return isShutdown;
    }
}
