// Stands in for the Baidu map SDK's driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
