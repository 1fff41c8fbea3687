package com.garvotro.loc.util;

import android.content.Context;

import com.garvotro.loc.exception.LocationServerException;
import com.garvotro.loc.exception.NetworkException;
import com.garvotro.loc.exception.NetworkTimeoutException;
import com.garvotro.loc.exception.UnknownException;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.Path;
import com.garvotro.loc.location.PathPoint;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LocationUtil.
 * 
 */
public class LocationUtil
{
	private static final String TAG = "LocationUtil";
	
	/**
	 * Gets the mall id.
	 * 
	 * @param buildingName
	 *			the building name
	 * @return the mall id
	 */
	public static String getMallId(String buildingName)
	{	
		String resultString = null;
		
		//设置获取mallid的信息
		String mallBody = "{\"building\":\"" + buildingName + "\"}";
		try
		{
			String mallUrl = "http://profile.example:81/LocationProfileService.svc/GetMallid";
			//发送请求
			resultString = HttpUtil.readContentFromPost(mallUrl, mallBody);
			JSONObject jsonObject = null;
			// A null response and every caught failure both end in null, so callers only see
			// success or null.
			if (resultString == null)
				return null;
			jsonObject = new JSONObject(resultString);
			return jsonObject.getString("Mallid");
		} catch (LocationServerException exception) {
			LogMgr.e(TAG, exception);
		} catch (UnknownException exception) {
			LogMgr.e(TAG, exception);
		} catch (NetworkException exception) {
			LogMgr.e(TAG, exception);
		} catch (NetworkTimeoutException exception) {
			LogMgr.e(TAG, exception);
		} catch (JSONException e) {
			LogMgr.e(TAG, e);
		}
		
		return null;
	}
	
	/**
	 * Location.
	 * 
	 * @param coordinateUrl
	 *			the coordinate url (unused; the request always goes to the
	 *			location service)
	 * @param requestBody
	 *			the request body
	 * @return the coordinate
	 * @throws LocationServerException
	 *			    the location server exception
	 * @throws UnknownException
	 *			    the unknown exception
	 * @throws NetworkException
	 *			    the network exception
	 * @throws NetworkTimeoutException
	 *			    the network timeout exception
	 */
	public static Coordinate location(String coordinateUrl, String requestBody)
			throws LocationServerException, UnknownException, 
			NetworkException, NetworkTimeoutException
	{
		long startTime = System.currentTimeMillis();
		// The coordinateUrl parameter is ignored and the request always goes to the fixed
		// endpoint. The elapsed time is measured only around the POST.
		String resultString = HttpUtil.readContentFromPost(
		 "http://locate.example/LocationService.svc/GetLocationFromAPSide",requestBody);
		long endTime = System.currentTimeMillis();
		
		LogMgr.d(TAG, "location delay " + (endTime - startTime) + "ms");
		
		try
		{
			return JsonUtil.parseCoordinate(resultString);
		} catch (JSONException e)
		{
			LogMgr.e(TAG, "parse json error! json : " + resultString, e);
			// A malformed response is reported as a NetworkException, so callers handle it the
			// same way as a transport failure.
			throw new NetworkException();
		}
	}
	
    /*************(test only)**************************/
    /**
     * 输入信息,返回信息(测试算法)
     * 
     * @param f_context : Context
     * @return
     */
    public static Coordinate testLocation(Context f_context)
			throws LocationServerException, UnknownException,
			NetworkException, NetworkTimeoutException
	{
		Coordinate coordinate = null;
		String cordinatesUrl = "http://203.0.113.10:8800/LocationService.svc/GetLocation";
	 
        // Passing null scan results makes the body carry the fixed sample entry built in
        // getScanResults.
        String requestBody = JsonUtil.getScanResults(null, f_context);
		LogMgr.d(TAG, "request body: " + requestBody);
		
		Utils.sleep(500);
		long startTime = System.currentTimeMillis();
		
		String resultString = HttpUtil.readContentFromPost(
						cordinatesUrl, 
						requestBody);
				
		long endTime = System.currentTimeMillis();
        
		LogMgr.d(TAG, "location delay " + (endTime - startTime) + "ms");
		
		try
		{
			LogMgr.d(TAG, resultString);
			coordinate = JsonUtil.parseCoordinate(resultString);
			
		} catch (JSONException e)
		{
			LogMgr.e(TAG, "parse json error! json : " + resultString, e);
			throw new NetworkException();
		}
		
		// Only status 0 returns the coordinate. Any other status returns null.
		switch (coordinate.getStatus())
		{
		case 0:
            return coordinate;            
		default:
		}
		
        return null;
	}
	
	/**
	 * Gets the adsorb coordinate list.
	 * 
	 * @param mallId
	 *			the mall id
	 * @param floor
	 *			the floor
	 * @return the adsorb coordinate list
	 */
	public static List<PathPoint> getAdsorbCoordinateList(String mallId, String floor)
	{	
		String adsorbCoordinateUrl = "http://map.example/map/path/" 
										+ mallId + "_" + floor 
										+ ".svg";
		
		
		List<PathPoint> adsorbList = null;
		try
		{
			adsorbList = HttpUtil.readAdsorbFromGet(adsorbCoordinateUrl);
		} catch (Exception exception)
		{
			LogMgr.e(TAG, exception);
		}
		
		String fileName = mallId + "_" 
						+ floor 
						+ ".svg";
		// A non-empty download is written to the cache through PathPointParser.create. Otherwise
		// the cached file is parsed instead. When both fail the result is null, and an empty
		// downloaded list counts as a failure.
		if (adsorbList != null && !adsorbList.isEmpty())
		{
			PathPointParser.create(adsorbList, fileName);
		} else
		{
			try
			{
				adsorbList = PathPointParser.parse(new FileInputStream(CacheUtil.getAbsorbCachePath(fileName)));
			} catch (Exception e)
			{
				LogMgr.e(TAG, e);
			}
		}
		
		LogMgr.d(TAG, "adsorbList -> file name : " + fileName + ", size : " 
						+ (adsorbList == null ? 0 : adsorbList.size()));
		
		return adsorbList;
	}
	
	/**
	 * Gets the adsorb path.
	 * 
	 * @param mallId
	 *			the mall id
	 * @param floor
	 *			the floor
	 * @return the adsorb path
	 * @throws JSONException
	 *			    the jSON exception
	 */
	public static List<Path> getAdsorbPath(String mallId, String floor)
			throws JSONException
	{
		String adsorbPathUrl = "http://profile.example:81/LocationProfileService.svc/GetKVConfig";
	
		String pathString = null;
		try
		{
			pathString = HttpUtil.readContentFromGet(adsorbPathUrl);
		} catch (Exception exception)
		{
			LogMgr.e(TAG, exception); 
		}
		
		// If the GET failed, pathString is still null here, and it is reported as a
		// JSONException instead of returning an empty list.
		if (pathString == null)
			throw new JSONException("path config unavailable");
		pathString = JsonUtil.parsePathConfig(pathString);
		JSONObject jsonObject = new JSONObject(pathString);
		
		JSONArray pathArray = jsonObject.getJSONArray("path");
		JSONObject vexObject = jsonObject.getJSONObject("vex");

		List<Path> paths = new ArrayList<Path>();
		Path path = null;
		for (int i = 0; i < pathArray.length(); i++)
		{
			JSONArray twoIndecies = pathArray.getJSONArray(i);
			int iIndex = twoIndecies.getInt(0);
			int jIndex = twoIndecies.getInt(1);
	
			// Vertex coordinates are looked up by the vertex index as a string key in the "vex"
			// object. For example, path entry [3,7] reads vex "3" and vex "7".
			JSONArray iVexArray = vexObject.getJSONArray("" + iIndex);
			JSONArray jVexArray = vexObject.getJSONArray("" + jIndex);
			// getLink rescans the whole path array for each endpoint, so building all paths costs
			// O(n²) in the number of paths.
			List<Integer> iLink = getLink(iIndex, pathArray), jLink = getLink(jIndex, pathArray);
			// A path's id is its position in the "path" array, which is also what the iLink and
			// jLink index lists refer to.
			path = parsePath(iVexArray, jVexArray, i);
			path.setiLink(parseToArray(iLink));
			path.setjLink(parseToArray(jLink));
			LogMgr.d(TAG, path.toString());
			paths.add(path);
		}
		
		return paths;
	}

	/**
	 * Parses the to array.
	 * 
	 * @param iLink
	 *			the i link
	 * @return the int[]
	 */
	private static int[] parseToArray(List<Integer> iLink)
	{
		int[] iLinkArray = new int[iLink.size()];
		for (int i = 0; i < iLinkArray.length; i++)
			iLinkArray[i] = iLink.get(i);
		return iLinkArray;
	}

	/**
	 * Parses the path.
	 * 
	 * @param iVexArray
	 *			the vex object
	 * @param jVexArray
	 *			the j vex array
	 * @return the path
	 * @throws JSONException
	 *			    the jSON exception
	 */
	private static Path parsePath(JSONArray iVexArray, JSONArray jVexArray, int id) 
			throws JSONException
	{
		float[] iVex = new float[2], jVex = new float[2];
		// getLong truncates any fractional part of a vertex coordinate before it is stored as a
		// float.
		iVex[0] = iVexArray.getLong(0);
		iVex[1] = iVexArray.getLong(1);
	
		jVex[0] = jVexArray.getLong(0);
		jVex[1] = jVexArray.getLong(1);
	
		double sloop = 0.0f;
		float ix = iVex[0];
		float iy = iVex[1];
		float jx = jVex[0];
		float jy = jVex[1];
	
		// A vertical segment is given π/2 to avoid dividing by zero. atan yields a range of (-π/2,
		// π/2), so direction along the line is not kept.
		if (ix == jx)
		{
			sloop = Math.PI / 2.0f;
		} else
		{
			sloop = Math.atan((jy - iy) / (jx - ix));
		}
	
		Path path = new Path();
		path.setRadian(sloop);
		path.setId(id);
		path.setiVertex(iVex);
		path.setjVertex(jVex);
	
		return path;
	}

	/**
	 * Gets the link.
	 * 
	 * @param index
	 *			the index
	 * @param pathArray
	 *			the path array
	 * @return the link
	 * @throws JSONException
	 *			    the jSON exception
	 */
	private static List<Integer> getLink(int index, JSONArray pathArray) 
			throws JSONException
	{
		List<Integer> linkList = new ArrayList<Integer>();
		int iValue = -1, jValue = -1;
	
		for (int i = 0; i < pathArray.length(); i++)
		{
			iValue = pathArray.getJSONArray(i).getInt(0);
			jValue = pathArray.getJSONArray(i).getInt(1);
	
			if (index == iValue || index == jValue)
			{
				// The result includes the path that is currently being built, since its own
				// endpoint always matches.
				linkList.add(i);
			}
		}
	
		return linkList;
	}

	/**
	 * Point to seg dist.
	 * 
	 * @param f_point
	 *			the f_point
	 * @param f_path
	 *			the f_path
	 * @return the double
	 */
	public static double PointToSegDist(Coordinate f_point, Path f_path)
	{
		double cross = 0;
	
		float x = f_point.getX(), y = f_point.getY();
	
		float x1 = f_path.getiVertex()[0], x2 = f_path.getjVertex()[0], y1 = f_path
				.getiVertex()[1], y2 = f_path.getjVertex()[1];
	
		// A non-positive dot product means the point projects before the i vertex, so the distance
		// to that vertex is returned. For a zero-length segment this is always the branch taken.
		if ((cross = ((x2 - x1) * (x - x1) + (y2 - y1) * (y - y1))) <= 0)
			return Math.sqrt((x - x1) * (x - x1) + (y - y1) * (y - y1));
	
		double d2 = (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
	
		// A projection beyond the j vertex clamps to the distance from that vertex.
		if (cross >= d2)
			return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
	
		// ratio of the point's projection along the segment
		double r = cross / d2;
		double px = x1 + (x2 - x1) * r;
		double py = y1 + (y2 - y1) * r;
	
		return Math.sqrt((x - px) * (x - px) + (py - y) * (py - y));
	}
}
