/*
 * Snaps a coordinate to the nearest stored path point for its building and floor. Point lists are
 * loaded by a background LoadAdsorbTask and cached in adsorbCache under a buildingId:floorId key.
 * Until a floor's list is cached, getAdsorbList starts a load and returns null, so both snapping
 * methods return null. The loader sorts each list by x, which calculateAdsorbPointDiv relies on
 * for its binary search and outward scans. The volatile isLoading flag is shared with the loader
 * thread and lets only one load run at a time.
 */
package com.garvotro.loc.location;

import com.garvotro.loc.util.LocationUtil;
import com.garvotro.loc.util.LogMgr;
import com.garvotro.loc.util.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

class AbsorbLocation {
	private static final String TAG = AbsorbLocation.class.getSimpleName();
	private HashMap<String, List<PathPoint>> adsorbCache;
	private List<Path> pathList=null;
	/**
	 * Covers all floors at once: while one floor loads, a request for another uncached floor
	 * starts nothing and gets null. It is cleared when run ends, on success or failure.
	 */
	private volatile boolean isLoading;

	public AbsorbLocation() {
		adsorbCache = new HashMap<String, List<PathPoint>>();
		isLoading = false;
	}

	/**
	 * Building "B1" and floor "F2" give the key "B1:F2".
	 */
	String getKey(String buildingId, String floorId) {
		return new StringBuilder().append(buildingId).append(":")
				.append(floorId).toString();
	}

	List<PathPoint> getAdsorbList(Coordinate relativeXy) {
		String key = getKey(relativeXy.getBuildingId(), relativeXy.getFloorId());
		List<PathPoint> list = adsorbCache.get(key);
		// After a failed load nothing is cached, so the next request starts another load.
		if (list == null && !isLoading) {
			isLoading = true;
			LoadAdsorbTask task = new LoadAdsorbTask(
					relativeXy.getBuildingId(), relativeXy.getFloorId());
			task.start();
		}
		return list;
	}

	/**
	 * 根据当前坐标和所在楼层， 吸附点集合最近的点
	 * 
	 * @param relativeXy
	 *            当前坐标
	 * 
	 * @return 吸附后的新坐标，没有吸附点时返回null
	 */
	public Coordinate calculateAdsorbPoint(Coordinate relativeXy) {
		// The clone keeps building, floor and other fields, and only x and y are replaced, so the
		// caller's coordinate is left untouched.
		Coordinate coordinate_Out=relativeXy.clone();
		List<PathPoint> list  = this.getAdsorbList(relativeXy); 
		PathPoint nearestPoint =null;
		PathPoint tempPoint =null;
		if (list == null || list.isEmpty()) {
			return null;
		}

		// Squared distances are compared, so no square root is needed. With strict less-than, the
		// first of several equally near points wins.
		float mindistance = Float.MAX_VALUE;

		int pathEnd = list.size();
		for (int i = 0; i < pathEnd; i++) {
			tempPoint = list.get(i);
			float distance = (float) (Math.pow(relativeXy.getX()
					- tempPoint.getX(), 2) + Math.pow(relativeXy.getY()
					- tempPoint.getY(), 2));
			if (distance < mindistance) {
				mindistance = distance;
				nearestPoint = tempPoint;
			}
		}

		// nearestPoint is set here because the list is non-empty and the first finite distance
		// beats Float.MAX_VALUE.
		LogMgr.d(TAG, "before x=" + relativeXy.getX() + ", y=" + relativeXy.getY()+ " after x=" + nearestPoint.getX()+ ", y="+ nearestPoint.getY());
		coordinate_Out.setY(nearestPoint.getY());
		coordinate_Out.setX(nearestPoint.getX());
		return coordinate_Out;
	}



	/** 采用二分查找来计算吸附点 */
	public Coordinate calculateAdsorbPointDiv(Coordinate relativeXy_in) {
		Coordinate coordinate_Out=relativeXy_in.clone();
		List<PathPoint> list = this.getAdsorbList(relativeXy_in);
		if (list == null || list.isEmpty()) {
			return null;
		}
		
		
		// The list is sorted by x in the loader, so this array is ascending.
		float[] x = new float[list.size()];
		for (int i = 0; i < list.size(); i++) {
			x[i] = list.get(i).getX();
		}
		/** 0. 检索到最匹配的点 */
		int mid = binarySearch(x, relativeXy_in);

		float minDistance = Float.MAX_VALUE;
		float minDistance2 = Float.MAX_VALUE;
		int minIndex = -1;
		// Each scan stops once the x gap alone exceeds the best true distance. Example: at x=5
		// with best distance 2, a point at x=8 has gap 3, and every later point lies farther
		// still.
		int index = 0;
		/** b) 右移查找范围，找到最近点，如果大于minDistance时退出 */
		for (index = mid; index < x.length
				&& !(minDistance < Math.abs(relativeXy_in.x - x[index])); index++) {

			float temp = (relativeXy_in.x - list.get(index).getX())
					* (relativeXy_in.x - list.get(index).getX())
					+ (relativeXy_in.y - list.get(index).getY())
					* (relativeXy_in.y - list.get(index).getY());
			// minDistance2 keeps the squared distance for comparison, and minDistance keeps its
			// root for the x-gap test.
			if (temp < minDistance2) {
				minDistance2 = temp;
				minIndex = index;
				minDistance = (float) Math.sqrt(minDistance2);
			}
		}
		/** c) 左移查找范围，找到最近点，如果大于minDistance时退出 */
		for (index = mid - 1; index >= 0
				&& !(minDistance < Math.abs(relativeXy_in.x - x[index])); index--) {
			// The left scan starts at mid-1 and reuses the best distance from the right scan to
			// stop early.
			float temp = (relativeXy_in.x - list.get(index).getX())
					* (relativeXy_in.x - list.get(index).getX())
					+ (relativeXy_in.y - list.get(index).getY())
					* (relativeXy_in.y - list.get(index).getY());
			if (temp < minDistance2) {
				minDistance2 = temp;
				minDistance = (float) Math.sqrt(minDistance2);
				minIndex = index;
			}
		}

		/** 1 将相近的点赋值给result */
		PathPoint result = list.get(minIndex);
		// minIndex is always set, because the first right-scan step at mid runs while minDistance
		// is still Float.MAX_VALUE.
		coordinate_Out.setX(result.getX());
		coordinate_Out.setY(result.getY());

		return coordinate_Out;
	}

	/**
	 * 在有序数组中二分查找当前x坐标所在的下标
	 */
	private int binarySearch(float[] x, Coordinate relativeXy) {
		// Returns an exact match, otherwise the first index whose x is larger, clamped to the last
		// index. Example: for [1,3,5,7] and target 4, begin moves to 2, end shrinks to 2, and 2 is
		// returned. For target 9 it returns 3.
		int begin = 0;
		int end = x.length - 1;
		int middle = (end + begin) >> 1;

		while (begin <= end) {
			if (begin == end) {
				break;
			}
			// Subtraction binds tighter than the shift, so this is begin + (end-begin)/2.
			middle = (end - begin >> 1) + begin;

			if (relativeXy.getX() < x[middle]) {
				end = middle;
			} else if (relativeXy.getX() > x[middle]) {
				begin = middle + 1;
			} else {
				return middle;
			}
		}
		LogMgr.d(TAG, "binarySearch " + relativeXy.getX()+" => left:"+begin+", right:"+end+", middle:"+middle+", val: "+x[middle]);
		LogMgr.d(TAG, "binarySearch leftV: " + x[begin] + "middleV:"+ x[middle]);
	
		
		return begin;

	}
	

	private class LoadAdsorbTask extends Thread {
		String buildingId;
		String floorId;

		public LoadAdsorbTask(String buildingId, String floorId) {
			super(new StringBuilder().append(
					Utils.getThreadName(AbsorbLocation.class,
							LoadAdsorbTask.class)).append("(")
					.append(buildingId).append(",").append(floorId)
					.append(")").toString());
			this.buildingId = buildingId;
			this.floorId = floorId;
		}

		@Override
		public void run() {
			// The file name is used only in the log lines.
			String svgFileName = new StringBuilder().append(buildingId)
					.append("_").append(floorId).append(".svg").toString();
			LogMgr.d(TAG, "loading adsorb path! " + svgFileName);
			List<PathPoint> list = LocationUtil.getAdsorbCoordinateList(
					buildingId, floorId);
			if (list == null || list.isEmpty()) {
				// Nothing is cached on failure, so getAdsorbList keeps returning null and retries.
				ServiceStatePublisher.getInstance().publish(StateCode.ADSORB_ERROR);
				LogMgr.d(TAG, "loading adsorb path failure! " + svgFileName);
			} else {
				String key = AbsorbLocation.this.getKey(buildingId, floorId);
				// Sorts by ascending x, as calculateAdsorbPointDiv requires. Equal x values
				// compare as 0.
				Collections.sort(list, new Comparator<PathPoint>() {
					@Override
					public int compare(PathPoint a1, PathPoint a2) {
						if (a1.getX() > a2.getX()) {
							return 1;
						} else if (a1.getX() < a2.getX())
						   {   
							   return -1;   
						   } 
						return 0;
					}
				});

				// The list is stored before isLoading is cleared.
				adsorbCache.put(key, list);
				LogMgr.d(TAG, "loading adsorb path succeed! " + svgFileName);
			}
			isLoading = false;
		}
	}

}
