/*
 * Sends push registration ids to the server. registerToken and unregisterToken each choose the
 * development or production host by debugMode, append addPath or deletePath, and wrap the id in a
 * JSON body. They then hand the post to executePost, which sets a connect timeout, headers and the
 * user agent, registers the shared https scheme and runs the request through HttpRequestTask with
 * a RegistrationResponseHandler. The https scheme is static, so it is built once and shared by all
 * instances.
 */
package ltd.pte.wavea.collectors;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dg.http.HttpRequestTask;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;

public class GCMRegistration extends Collector
{
	private static Scheme sslScheme;
	final public String addPath = "/api/gcm/token/add";
	final public String deletePath="/api/gcm/token/delete";
	final public String prefsName = "PUSH_REGISTRATION";
	final public String regIdKey = "PUSH_REGID";
	
	Context context;
	/**
	 * Static, so one setting covers every instance; disableDebug clears it.
	 */
	static boolean debugMode = false;

	public GCMRegistration()
	{	
	}
	
	public static void disableDebug()
	{
		debugMode = false;
	}
	
	/**
	 * Built once from an empty keystore of the default type; if any step throws, sslScheme stays
	 * null and the next call tries again.
	 */
	private static void initSslScheme()
	{
        if (sslScheme == null) {
        	KeyStore keyStore;
        	try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                KeyStoreSocketFactory keyStoreSocketFactory = new KeyStoreSocketFactory(keyStore);
        	
        		sslScheme = new Scheme("https",keyStoreSocketFactory, 443);
        	}catch (Exception e) {
        		
        	}
        }
	}
	
	private void executePost(HttpPost httppost, boolean isAdd)
	{
        HttpRequestTask httpRequestTask = new HttpRequestTask(httppost);
        
        // The value is in milliseconds, so the connection timeout is 20 seconds.
        HttpConnectionParams.setConnectionTimeout(httpRequestTask.getParams(), 20000);
        
        List<BasicHeader> headers = new ArrayList<BasicHeader>();  
        String newToken = "";

        if (debugMode) {
        }

        headers.add(new BasicHeader("Authorization", newToken));
        
        httpRequestTask.getParams().setParameter(
                "http.default-headers", headers);
        
        httpRequestTask.getParams().setParameter("http.useragent", getUserAgent());
       

        // Registers the scheme built by initSslScheme, so that call must come first, as it does in
        // both public methods.
        httpRequestTask.getConnectionManager().getSchemeRegistry().register(sslScheme);

        // isAdd tells the response handler whether this request was an add or a delete.
        httpRequestTask.execute(new RegistrationResponseHandler(this,isAdd));
	}
	
	public final void registerToken(String regId)
	{
		if (debugMode)
		{
			Log.d("GCM", "reg id : " + regId);
			Log.d("GCM", "post locale : " + Locale.getDefault().toString());
			
			if (debugMode)
			{
				Log.d("GCM", "token : ");
			} 
			else
			{
				Log.d("GCM", "token : ");
			}
			Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
		}
		String url;
		if (debugMode)
			url = "https://dev.service.example" + addPath;
		else
			url = "https://service.example" + addPath;
		initSslScheme();
		StringEntity entities = null;
		JSONArray json = new JSONArray();
        JSONArray jsonArray = new JSONArray();
      	HttpPost httppost = new HttpPost(url);
       
      	// The body nests the id twice: regId abc is sent as [["abc"]], while unregisterToken sends
      	// ["abc"].
      	json.put(regId);
      	jsonArray.put(json);
      	
        try
        {
        	entities = new StringEntity(jsonArray.toString());
        	entities.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(entities);
        }
        catch(UnsupportedEncodingException e) {
        	e.printStackTrace();
        }

        // A failed entity is only logged; the post is still executed, without a body.
        if(entities == null){
        	Log.e("GCM","entity is null");
        }
        executePost(httppost, true);
	}
	
	public final void unregisterToken(String regId)
	{
		if (debugMode)
		{
			Log.d("GCM", "reg id : " + regId);
			Log.d("GCM", "post locale : " + Locale.getDefault().toString());
			if (debugMode)
			{
				Log.d("GCM", "token : ");
			} 
			else
			{
				Log.d("GCM", "token : ");
			}
			Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
		}
		String url;
		if (debugMode)
			url = "https://dev.service.example" + deletePath;
		else
			url = "https://service.example" + deletePath;
		initSslScheme();
		StringEntity entities = null;
		JSONArray jsonArray = new JSONArray();
      	HttpPost httppost = new HttpPost(url);
       
      	jsonArray.put(regId);
      	
        try
        {
        	entities = new StringEntity(jsonArray.toString());
        	entities.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(entities);
        }
        catch(UnsupportedEncodingException e) {
        	e.printStackTrace();
        }

        if(entities == null){
        	Log.e("GCM","entity is null");
        }
        executePost(httppost,false);
	}
	
	/**
	 * GCMIntentService sets this before each register or unregister call.
	 */
	final void setContext(Context ctx)
	{
		this.context = ctx;
	}
}
