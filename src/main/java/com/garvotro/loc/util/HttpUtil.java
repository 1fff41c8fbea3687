/*
 * Makes blocking HTTP GET and POST calls with fixed timeouts and returns the reply body as a
 * string or as a parsed PathPoint list, turning every failure into one of the app's own exception
 * types. Each request method parses the URL, opens a connection, accepts only status 200, reads
 * the body, and in its finally block closes the reader and then disconnects. Two lookup methods
 * build JSON request bodies, send them through readContentFromPost, and pick fields from the JSON
 * reply. The class keeps no mutable state; getBleProfile is synchronized on the class, so only one
 * profile fetch runs at a time.
 */
package com.garvotro.loc.util;

import com.garvotro.loc.exception.LocationServerException;
import com.garvotro.loc.exception.NetworkException;
import com.garvotro.loc.exception.NetworkTimeoutException;
import com.garvotro.loc.exception.UnknownException;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.PathPoint;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Log tag passed to LogMgr in most calls here; getBleProfile passes the same text as a
	 * literal.
	 */
	static final String TAG = "HttpUtil";
	/**
	 * Both timeouts are in milliseconds, so a connect or a read may stall for at most 3 seconds
	 * each before SocketTimeoutException is thrown.
	 */
	static final int CONNECT_TIMEOUT = 3000;
	static final int READ_TIMEOUT = 3000;
	static final String HTTP_METHOD_POST = "POST";
	static final String HTTP_METHOD_GET = "GET";
	public static final String CHARSET = "UTF-8";
	
	/**
	 * Returns the 200 response body of a GET with line breaks dropped, or throws
	 * LocationServerException for any other status and one of the network exceptions for I/O
	 * failures.
	 */
	public static String readContentFromGet(String urlString)
			throws LocationServerException, NetworkException, UnknownException, NetworkTimeoutException {
		URL url;
		try{
			url = new URL(urlString);
		}catch(MalformedURLException e){
			LogMgr.e(TAG, "MalformedURLException url : " + urlString, e);
			// A bad URL is a caller error, so it escapes as an unchecked RuntimeException rather
			// than one of the declared network exceptions.
			throw new RuntimeException("MalformedURLException url : " + urlString);
		}
		
		HttpURLConnection urlConnection = null;
		// Stays -1 until getResponseCode returns; the status-code log below only runs after it is
		// set.
		int statusCode = -1;
		BufferedReader reader = null;
		try{
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod(HTTP_METHOD_GET);
			urlConnection.setInstanceFollowRedirects(true);
			
			// getResponseCode sends the request and waits for the reply, so connect and read
			// timeouts can surface here.
			statusCode = urlConnection.getResponseCode();
			if(statusCode != HttpURLConnection.HTTP_OK)
				throw new LocationServerException();				
			
			reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			
			String line;
			StringBuilder builder = new StringBuilder();
			// readLine strips line terminators, so a body of "a\nb" comes back as "ab".
			while((line = reader.readLine()) != null){
				builder.append(line);
			}
			return builder.toString();
		}catch(LocationServerException e){
			LogMgr.e(TAG, "url : " + urlString + ", statusCode : " + statusCode, e);
			throw new LocationServerException();
		}catch(java.net.SocketTimeoutException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkTimeoutException();
		}catch(ConnectException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkTimeoutException();
		}catch(IOException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkException();
		}catch(Exception e){
			LogMgr.e(TAG, "", e);
			throw new UnknownException();
		}finally{
			// The reader is closed before the connection is disconnected; both helpers accept
			// null, which covers failures that happen before either exists.
			close(reader);
			disconnect(urlConnection);
		}
	}
	
	private static void disconnect(HttpURLConnection urlConnection) {
		if(urlConnection != null)
			urlConnection.disconnect();
	}

	/**
	 * Swallows and logs an IOException on close, so cleanup in a finally block cannot replace the
	 * exception already being thrown.
	 */
	private static void close(Closeable reader) {
		try {
			if(reader != null)
				reader.close();
		} catch (IOException e) {
			LogMgr.e(TAG, "", e);
		}
	}

	/**
	 * Same flow and exception mapping as readContentFromGet, but it first writes data as a JSON
	 * request body.
	 */
	public static String readContentFromPost(String urlString, String data) 
			throws LocationServerException, UnknownException, NetworkException, NetworkTimeoutException {
		String s = "url = " + urlString;
		LogMgr.i(TAG, s);
		URL url;
		try{
			url = new URL(urlString);
		}catch(MalformedURLException e){
			LogMgr.e(TAG, "MalformedURLException url : " + urlString, e);
			throw new RuntimeException("MalformedURLException url : " + urlString);
		}
		
		HttpURLConnection urlConnection = null;
		int statusCode = -1;
		BufferedReader reader = null;
		try{
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod(HTTP_METHOD_POST);
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setRequestProperty("Content-Type","application/json");
			// The body is written only after connect; closing the output stream ends the request
			// body before the response code is read.
			urlConnection.connect();
			
			// 创建输入输出流,用于往连接里面输出携带的参数
			DataOutputStream output = new DataOutputStream(urlConnection.getOutputStream());
			output.writeBytes(data);
			// 输出完成后缓冲、关闭
			output.flush();
			output.close();
			
			statusCode = urlConnection.getResponseCode();
			if(statusCode != HttpURLConnection.HTTP_OK)
				throw new LocationServerException();				
			
			reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			
			String line;
			StringBuilder builder = new StringBuilder();
			while((line = reader.readLine()) != null){
				builder.append(line);
			}
			return builder.toString();
		}catch(LocationServerException e){
			LogMgr.e(TAG, "url : " + urlString + ", statusCode : " + statusCode, e);
			throw new LocationServerException();
		}catch(java.net.SocketTimeoutException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkTimeoutException();
		}catch(ConnectException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkTimeoutException();
		}catch(IOException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkException();
		}catch(Exception e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new UnknownException();
		}finally{
			close(reader);
			disconnect(urlConnection);
		}
	}

	/**
	 * Same GET flow, but the raw response stream goes to PathPointParser instead of being read as
	 * text.
	 */
	public static List<PathPoint> readAdsorbFromGet(String urlString) 
			throws LocationServerException, UnknownException, NetworkException, NetworkTimeoutException {
		URL url;
		try{
			url = new URL(urlString);
		}catch(MalformedURLException e){
			LogMgr.e(TAG, "MalformedURLException url : " + urlString, e);
			throw new RuntimeException("MalformedURLException url : " + urlString);
		}
		
		HttpURLConnection urlConnection = null;
		int statusCode = -1;
		InputStream reader = null;
		try{
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(CONNECT_TIMEOUT);
			urlConnection.setReadTimeout(READ_TIMEOUT);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod(HTTP_METHOD_GET);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.connect();
			
			statusCode = urlConnection.getResponseCode();
			if(statusCode != HttpURLConnection.HTTP_OK)
				throw new LocationServerException();				
			
			reader = urlConnection.getInputStream();			
			// Any exception from the parser that is not an IOException is mapped to
			// UnknownException; finally closes the stream after parsing.
			return PathPointParser.parse(reader);
		}catch(LocationServerException e){
			LogMgr.e(TAG, "url : " + urlString + ", statusCode : " + statusCode, e);
			throw new LocationServerException();
		}catch(java.net.SocketTimeoutException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkTimeoutException();
		}catch(ConnectException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkTimeoutException();
		}catch(IOException e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new NetworkException();
		}catch(Exception e){
			LogMgr.e(TAG, "url : " + urlString, e);
			throw new UnknownException();
		}finally{
			close(reader);
			disconnect(urlConnection);
		}
	}
	
	// POSTs {"buildingId": ...} and maps each beacon's major (second part of "uid") to its coordinate
	  public static synchronized HashMap<Integer, Coordinate> getBleProfile(String buildingId) throws LocationServerException, UnknownException, NetworkException, NetworkTimeoutException {
		    // Filled while parsing the reply and returned even if parsing stops partway, so
		    // callers may get a partial or empty map.
		    HashMap<Integer, Coordinate> bleCoordinates = new HashMap<>();
		    JSONObject postData = new JSONObject();
		    try {
		      postData.put("buildingId", buildingId);
		    } catch (JSONException e) {
		      // A failure to build the request is only printed; the request is still sent.
		      e.printStackTrace();
		    }
		    String url = "http://loc.beacons.example/LocationService.svc/GetIntNodeBeaconProfiles";
		    // Network and server exceptions from the POST propagate to the caller; only JSON
		    // parsing errors below are caught.
		    String response = readContentFromPost(url, postData.toString());
		    try {
		      JSONObject jsonObj = new JSONObject(response);
		      JSONArray profilesArr = jsonObj.getJSONArray("IntNodeBeaconProfiles");
		      // An empty profile array gives an empty map.
		      if ((profilesArr == null) || (profilesArr.length() <= 0)) {
		        return bleCoordinates;
		      }
		      for (int index = 0; index < profilesArr.length(); index++)
		      {
		        JSONObject obj = profilesArr.getJSONObject(index);
		        String building = obj.getString("building");
		        String floor = obj.getString("floor");
		        float x = (float)obj.getDouble("x");
		        float y = (float)obj.getDouble("y");
		        String uid = obj.getString("uid");
		        // The key is the field after the first '+' in uid: "abc+12+3" gives "12", which
		        // parses to 12. A uid with no '+' throws, which goes to the catch below.
		        String major = uid.split("\\+")[1];
		        int res = Integer.parseInt(major);
		        // A repeated major overwrites the earlier coordinate, so the last profile in the
		        // array wins.
		        bleCoordinates.put(Integer.valueOf(res), new Coordinate(x, y, floor, building));
		      }
		    }
		    catch (Exception e)
		    {
		      // Parsing errors are logged and the loop ends; entries added before the failing
		      // profile stay in the returned map.
		      LogMgr.e("HttpUtil", e);
		    }
		    return bleCoordinates;
		  }
	  
	// Request body {"mallid":<id>}; the response carries "Status" and "Building"
	public static String getBuildingIdByMallId(String mallId) throws LocationServerException, UnknownException, NetworkException, NetworkTimeoutException{
		String reqUrl = "http://loc.profiles.example:81/LocationProfileService.svc/GetBuildingId";
		// mallId is inserted without quotes, so "42" yields {"mallid":42}.
		String postData = "{\"mallid\":" + mallId + "}";
		String response = readContentFromPost(reqUrl, postData);
		if(response != null){
	        JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(response);
				int status = jsonObj.getInt("Status");
				// Only Status 1 yields the building id; any other status, or a reply that is not
				// valid JSON, falls through to return null.
				if(status == 1){
					return jsonObj.getString("Building");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
