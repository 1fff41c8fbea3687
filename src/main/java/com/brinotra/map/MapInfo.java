/*
 * Holds a road map as a list of point nodes and a list of straight road segments, and answers
 * queries on it: snapping a point to the nearest road, finding shortest routes, and sampling
 * positions along a route. Each Road in mRoads is mirrored by OneWayRoad links on its start node,
 * and on its end node too when two-way; the route search walks those links, so roads are added and
 * removed through addRoad, removeRoad and innerRemoveRoadAt, which update both sides together. The
 * public addRoad splits a new segment, and the roads it crosses, at each intersection so roads
 * meet at nodes. calcRoute projects both endpoints with innerCalcProjectedPoint, temporarily
 * splits the roads they land on, runs Dijkstra and then puts the roads back. The two sampling
 * methods turn that route into evenly spaced RoutePoints with headings, and trim prunes and
 * straightens the graph.
 */
package com.brinotra.map;

import android.graphics.PointF;

import com.brinotra.map.bean.map.Node;
import com.brinotra.map.bean.map.OneWayRoad;
import com.brinotra.map.bean.map.Road;
import com.brinotra.map.bean.map.Route;
import com.brinotra.map.bean.map.RoutePoint;

import java.util.ArrayList;
import java.util.Collections;

public class MapInfo {
    private final static String TAG = "MapInfo";

    /**
     * A line in slope-intercept form y = k * x + yo, as built by calcLineArgs; a vertical line has
     * no LineArgs at all and is represented by null.
     */
    public static class LineArgs {
        public float k;     // 斜率
        public float yo;    // y轴截距
    }

    /**
     * Outcome of innerCalcProjectedPoint: code -1 when the map has no roads (node and road stay
     * null), 0 when the projection lands exactly on an endpoint node of road, and 1 when node is a
     * fresh Node inside road that has not been added to the map.
     */
    public static class CalcResult {
        public Node node;
        public Road road;
        public int code;
    }

    /**
     * Both lists are set to null by onDestroy, after which any method that reads them throws
     * NullPointerException.
     */
    ArrayList<Node> mNodes = null;
    ArrayList<Road> mRoads = null;

    public MapInfo() {
        mNodes = new ArrayList<Node>();
        mRoads = new ArrayList<Road>();
    }

    /**
     * Returns the live list itself; changes made through it skip the node link bookkeeping that
     * addRoad and removeRoad do.
     */
    public ArrayList<Node> getNodes() {
        return mNodes;
    }

    public ArrayList<Road> getRoads() {
        return mRoads;
    }

    /**
     * 是否存在骨架地图(是否有路线)
     */
    public boolean hasSkeleton() {
        return mRoads.size() > 0;
    }

    /**
     * Adds a segment from (x1,y1) to (x2,y2), reusing nodes whose coordinates are exactly equal.
     * When both endpoints already exist as nodes, the road is linked directly with no crossing
     * checks; otherwise the segment is cut at each crossing with an existing road and those roads
     * are split too.
     */
    public void addRoad(float x1, float y1, float x2, float y2, boolean isTwoWay) {
        if (x1 == x2 && y1 == y2) {
            return;         // 两个点是同一个点时不添加
        }

        Node node1 = null, node2 = null;            // two nodes for adding the road

        // first find if any node already exist
        int nCount = mNodes.size();
        for (int i = nCount - 1; i >= 0; i--) {     // check from the end
            Node node = mNodes.get(i);
            // Exact float comparison: a point that differs by the smallest amount becomes a
            // separate node. The else-if is harmless because the two points differ, so one node
            // can match at most one of them.
            if (node1 == null && node.getX() == x1 && node.getY() == y1) {
                node1 = node;
            } else if (node2 == null && node.getX() == x2 && node.getY() == y2) {
                node2 = node;
            }
            if (node1 != null && node2 != null) {
                break;
            }
        }

        // Only a link already going from node1 to node2 counts as a duplicate; an existing one-way
        // road from node2 to node1 does not stop this one being added.
        if (node1 != null && node2 != null) {       // all are at endpoints
            for (com.brinotra.map.bean.map.OneWayRoad oneWayRoad : node1.getRoads()) {
                if (oneWayRoad.getNodeEnd().equals(node2)) {
                    return;         // already has the same road
                }
            }
            addRoad(node1, node2, isTwoWay);
        } else {
            // 1. ensure two points exist, or create node if not found.
            if (node1 == null) {
                node1 = new Node(x1, y1);
            }
            if (node2 == null) {
                node2 = new Node(x2, y2);
            }
            // 2. build a list of all nodes that will be connected according to cross point
            ArrayList<Node> list = new ArrayList<Node>(5);
            list.add(node1);
            list.add(node2);
            int rCount = mRoads.size();
            for (int i = rCount - 1; i >= 0; i--) {      // check from the end
                Road road = mRoads.get(i);
                // For collinear overlapping segments calcPoi gives a single point, so an overlap
                // adds at most one crossing per existing road.
                PointF poi = calcPoi(x1, y1, x2, y2, road.getNodeStart().getX(), road.getNodeStart().getY(),
                        road.getNodeEnd().getX(), road.getNodeEnd().getY());
                if (poi != null) {
                    Node node = null;
                    boolean needSplitRoad = true;
                    boolean isNewNode = false;

                    float x = poi.x;
                    float y = poi.y;
                    // A crossing at an existing road's endpoint reuses that node and leaves the
                    // road whole; only an interior crossing needs a new node and a split.
                    if (road.getNodeStart().getX() == x && road.getNodeStart().getY() == y) {
                        node = road.getNodeStart();
                        needSplitRoad = false;
                    } else if (road.getNodeEnd().getX() == x && road.getNodeEnd().getY() == y) {
                        node = road.getNodeEnd();
                        needSplitRoad = false;
                    } else {        // node has not exist
                        isNewNode = true;
                    }

                    if (node == null) {
                        node = new Node(x, y);
                    }

                    // If Node.equals finds an equal node already in list, such as the new road's
                    // own endpoint lying inside this road or a point already found on another
                    // road, that instance is reused so both splits share one node object; it is
                    // then added to mNodes by the loop at the end rather than here.
                    int index = list.indexOf(node);
                    if (index < 0) {
                        list.add(node);
                    } else if (isNewNode) {
                        node = list.get(index);
                        isNewNode = false;
                    }
                    // need to split the road into two
                    if (needSplitRoad) {
                        // Removing index i is safe inside the downward loop: lower indexes do not
                        // move, and the two replacement roads are appended past i, so they are not
                        // tested again.
                        innerRemoveRoadAt(i);            // remove the old road which is to be split
                        addRoad(road.getNodeStart(), node, road.isTwoWay());
                        addRoad(node, road.getNodeEnd(), road.isTwoWay());
                    }
                    if (isNewNode) {
                        mNodes.add(node);    // add node to Map if it's new
                    }
                }
            }

            // Node's natural order arranges the points; consecutive pairs are linked, so the order
            // must follow the points along the segment.
            Collections.sort(list);
            int count = list.size() - 1;
            // Keeps one-way direction: if node1 sorts first each piece runs a to b, otherwise b to
            // a. For a road from (10,0) to (0,0) cut at (5,0), with the list sorted as
            // (0,0),(5,0),(10,0), node1 is last and the pieces become (5,0)->(0,0) and
            // (10,0)->(5,0).
            boolean downward = node1.equals(list.get(0));
            for (int i = 0; i < count; i++) {
                Node a = list.get(i), b = list.get(i + 1);
                if (downward) {
                    addRoad(a, b, isTwoWay);
                } else {
                    addRoad(b, a, isTwoWay);
                }
            }

            // Adds the endpoints and any reused crossing nodes that are not yet in the map;
            // contains relies on Node.equals and scans the whole list.
            for (Node node : list) {
                if (!mNodes.contains(node)) {
                    mNodes.add(node);
                }
            }
        }
    }

    /**
     * Builds a Road but stores and links it only when its distance is positive; a zero-length road
     * is still returned. node1 always gets a link to node2, and node2 gets a link back only for
     * two-way roads, which is what makes one-way roads directional in Dijkstra.
     */
    Road addRoad(Node node1, Node node2, boolean isTwoWay) {
        Road road = new Road(node1, node2, isTwoWay);
        if (road.getDistance() > 0) {
            mRoads.add(road);
            node1.addRoadTo(node2, road.getDistance());
            if (isTwoWay) {
                node2.addRoadTo(node1, road.getDistance());
            }
        }
        return road;
    }

    /**
     * Index-based removal for loops that already know the position; it unlinks the same directions
     * addRoad linked.
     */
    private void innerRemoveRoadAt(int index) {
        Road road = mRoads.get(index);
        mRoads.remove(index);

        road.getNodeStart().removeRoadTo(road.getNodeEnd());
        if (road.isTwoWay()) {
            road.getNodeEnd().removeRoadTo(road.getNodeStart());
        }
    }

    /**
     * ArrayList.remove(Object) removes the first entry equal to road, then the node links are
     * removed in the directions the road was created with.
     */
    void removeRoad(Road road) {
        mRoads.remove(road);

        road.getNodeStart().removeRoadTo(road.getNodeEnd());
        if (road.isTwoWay()) {
            road.getNodeEnd().removeRoadTo(road.getNodeStart());
        }
    }

    /**
     * Removes every road that has this node as an endpoint, matched by coordinates through
     * Road.isNode, and then the node itself.
     */
    void removeNode(Node node) {
        int count = mRoads.size();
        for (int i = count - 1; i >= 0; i--) {      // have to start from the end, because innerRemoveRoadAt will change the indexes after the index of a deleted road
            Road road = mRoads.get(i);
            if (road.isNode(node.getX(), node.getY())) {
                innerRemoveRoadAt(i);
            }
        }
        mNodes.remove(node);
    }

    /**
     * 计算坐标点在附件道路上投影点的坐标<br/>
     * 不会将点添加到地图中
     *
     * @param x1 待计算点的x坐标
     * @param y1 待计算点的y坐标
     * @return 投影点的坐标。<br/>
     * 当地图中没有道路时，返回原点的坐标。
     */
    public PointF calcProjectedPoint(float x1, float y1) {
        // res.node is null only in the no-road case; otherwise it is an existing endpoint or a new
        // point that is not added to the map.
        CalcResult res = innerCalcProjectedPoint(x1, y1);
        if (res.node == null) {
            return new PointF(x1, y1);
        } else {
            return res.node.toPoint();
        }
    }

    /**
     * 移除无效道路和点，优化地图质量<br/>
     * 如果地图中只剩余两个或更少的点，则不进行优化<br/>
     * 优化策略：<br/>
     * 如果一个点的连接数小于2，且与之相连的道路的距离不大于1，则删除之（包含对应道路）；<br/>
     * 如果一个点的连接数等于2，且与之相两个点对应的道路组成的夹角不大于0.3，则删除中间点，将另两个点连接；<br/>
     * 如果一个点不属于任何道路，但与某道路的距离小于1，则将该点添加到该道路上（会将该道路分割成两段）；
     */
    public synchronized boolean trim() {
        // Returns true when the first or second pass changed something; the snapping pass and the
        // duplicate scan do not set result.
        int nCount = mNodes.size(), rCount;
        if (nCount <= 2) {
            return false;
        }
        boolean result = false;
        // Runs from the end because removeNode removes from mNodes, which only shifts entries
        // after position i.
        for (int i = nCount - 1; i >= 0; i--) {
            Node node = mNodes.get(i);
            // getRoads holds the links added by addRoadTo, so a node with no such links skips the
            // loop below and is kept.
            if (node.getRoads().size() < 2) {       // 如果点只连接一条路，检查其长度
                boolean needRemove = false;
                for (OneWayRoad oneWayRoad : node.getRoads()) {     // 这里应该只有一条路，但是也有可能有多条
                    // Written as !(d > 1) so a NaN distance also counts as too short.
                    if (!(oneWayRoad.getDistance() > 1)) {
                        needRemove = true;
                        result = true;
                        break;
                    }
                }
                if (needRemove) {    // 如果与之相连的道路长度不大于1，则删除该点和相关道路
                    removeNode(node);
                }
            }
        }

        nCount = mNodes.size();
        for (int i = nCount - 1; i >= 0; i--) {
            Node node = mNodes.get(i);
            // The angle compares the direction node1->node with node->node2, folded into 0..PI/2.
            // Because of the folding, a straight pass-through and a full reversal both give 0:
            // with node at (0,0), node1 (1,0) and node2 (2,0) the directions are PI and 0, so beta
            // = PI and folds to 0.
            if (node.getRoads().size() == 2) {      // 如果点只有两个连接，检查两条连接线是否接近平行
                Node node1 = node.getRoads().get(0).getNodeEnd();
                Node node2 = node.getRoads().get(1).getNodeEnd();
                double angle = calcAtanLines(node.getX(), node.getY(), node1.getX(), node1.getY(), node2.getX(), node2.getY());
                if (!(angle > 0.3)) { // 如果不大于0.3，则删除相关节点和相关道路，并连接另两点
                    removeNode(node);
                    // The replacement road is always two-way, whatever the directions of the two
                    // removed roads were.
                    addRoad(node1, node2, true);
                    result = true;
                }
            }
        }

        // Snaps each node onto the nearest road it is not an endpoint of, if that road is closer
        // than 1; minDistance starts at 1 and only a strictly smaller distance wins. rPoint is
        // read afterwards as the point on the road. Roads that end at the node are gathered in
        // links so they can be moved to the snapped position.
        nCount = mNodes.size();
        for (int i = nCount - 1; i >= 0; i--) {
            Node node = mNodes.get(i);
            ArrayList<Road> links = new ArrayList<Road>();
            Road rRoad = null;
            float minDistance = 1;
            float newX = 0, newY = 0;
            float x = node.getX(), y = node.getY();
            for (Road road : getRoads()) {       // 如果点不在道路上，检查点到每个道路的距离，如果小于1则添加到该道路上
                if (road.isNode(x, y)) {
                    links.add(road);
                } else {
                    PointF rPoint = new PointF();
                    float rel = MapUtil.calcDistance(x, y, road.getNodeStart().getX(), road.getNodeStart().getY(), road.getNodeEnd().getX(), road.getNodeEnd().getY(), rPoint);
                    if (!(rel >= minDistance)) {
                        minDistance = rel;
                        rRoad = road;
                        newX = rPoint.x;
                        newY = rPoint.y;
                    }
                }
            }
            if (rRoad != null) {
                // The node already lies on the road, so the road is just split at it and no links
                // need moving.
                if (node.getX() == newX && node.getY() == newY) {    // 如果点就在该路上
                    removeRoad(rRoad);
                    addRoad(rRoad.getNodeStart(), node, rRoad.isTwoWay());
                    addRoad(node, rRoad.getNodeEnd(), rRoad.isTwoWay());
                } else {
                    Node n = null;
                    // first find if any node already exist at the position
                    if (rRoad.getNodeStart().getX() == newX && rRoad.getNodeStart().getY() == newY) {
                        n = rRoad.getNodeStart();
                    } else if (rRoad.getNodeEnd().getX() == newX && rRoad.getNodeEnd().getY() == newY) {
                        n = rRoad.getNodeEnd();
                    } else {
                        n = new Node(newX, newY);
                        removeRoad(rRoad);
                        addRoad(rRoad.getNodeStart(), n, rRoad.isTwoWay());
                        addRoad(n, rRoad.getNodeEnd(), rRoad.isTwoWay());
                        mNodes.add(n);
                    }

                    // Each road that ended at the old node is rebuilt to end at n instead, keeping
                    // its direction and two-way flag, and the old node is then dropped; n is
                    // appended past i, so the loop does not visit it again.
                    for (Road link : links) {
                        removeRoad(link);
                        if (link.getNodeStart().equals(node)) {
                            addRoad(n, link.getNodeEnd(), link.isTwoWay());
                        } else {
                            addRoad(link.getNodeStart(), n, link.isTwoWay());
                        }
                    }
                    mNodes.remove(node);
                }
            }
        }

        // Scans pairs of roads with the same two-way flag that join the same two nodes in either
        // orientation.
        rCount = getRoads().size();
        for (int i = rCount - 1; i >= 0; i--) {
            Road road = mRoads.get(i);
            for (int j = i - 1; j >= 0; j--) {
                Road road1 = mRoads.get(j);
                if (road1.isTwoWay() != road.isTwoWay()) {
                    continue;
                }
                if (road.getNodeStart().equals(road1.getNodeStart()) && road.getNodeEnd().equals(road1.getNodeEnd()) ||
                        (road.getNodeEnd().equals(road1.getNodeStart()) && road.getNodeStart().equals(road1.getNodeEnd()))) {
                    mRoads.get(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Picks the road nearest to (x1,y1) by MapUtil.calcDistance, keeping the first road on ties
     * because of the strict comparison, and takes the point written into resPoint as the
     * projection.
     */
    synchronized CalcResult innerCalcProjectedPoint(float x1, float y1) {
        CalcResult result = new CalcResult();
        result.code = -1;
        if (!hasSkeleton()) {
            return result;
        }
        // first calc point on lines
        float result_x, result_y;
        Road endRoad = null;
        float distance, min_dist = java.lang.Float.MAX_VALUE;
        result_x = x1;
        result_y = y1;
        for (Road road : mRoads) {
            PointF resPoint = new PointF();
            distance = MapUtil.calcDistance(x1, y1, road.getNodeStart().getX(), road.getNodeStart().getY(), road.getNodeEnd().getX(), road.getNodeEnd().getY(), resPoint);
            if (distance < min_dist) {
                min_dist = distance;
                endRoad = road;
                result_x = resPoint.x;
                result_y = resPoint.y;
                // A distance of zero means the point is on this road, so no other road can be
                // nearer.
                if (min_dist <= 0) {    // 在某条线上，直接使用该点，忽略其他道路了
                    break;
                }
            }
        }

        // Exact coordinate equality decides whether the projection is an existing endpoint (code
        // 0) or a new interior point (code 1).
        if (endRoad.getNodeStart().getX() == result_x && endRoad.getNodeStart().getY() == result_y) {
            result.node = endRoad.getNodeStart();
        } else if (endRoad.getNodeEnd().getX() == result_x && endRoad.getNodeEnd().getY() == result_y) {
            result.node = endRoad.getNodeEnd();
        }
        result.road = endRoad;

        if (result.node != null) {
            result.code = 0;
        } else {
            result.node = new Node(result_x, result_y);
            result.code = 1;
        }
        return result;
    }

    /**
     * 计算两点之间的最短路线。<br/>
     * 起点和终点先投影到最近的道路上；如果投影点不是现存的点，则临时切割相应的道路，计算完成后恢复地图。<br/>
     * 相关算法：狄克斯特拉。
     *
     * @param startX         起点x坐标
     * @param startY         起点y坐标
     * @param endX           终点x坐标
     * @param endY           终点y坐标
     * @return 返回从一点到另一点的最短路线；返回null，如果地图中没有道路或两点间不存在路线
     */
    public synchronized Route calcRoute(float startX, float startY, float endX, float endY) {
        // Both projections are computed before any road is split, so the second projection still
        // sees the unchanged map.
        if (!hasSkeleton()) {
            return null;
        }
        Route route = null;
        ArrayList<Road> addedRoad = new ArrayList<Road>(4);
        CalcResult res = innerCalcProjectedPoint(startX, startY);
        Road n1Link = res.road;
        Node node1 = res.node;
        CalcResult res2 = innerCalcProjectedPoint(endX, endY);
        Road n2Link = res2.road;
        Node node2 = res2.node;

        // The same road carries both points, so the route is one straight link of their distance,
        // taken without checking the road's one-way direction.
        if (n1Link == n2Link) { // 如果在同线上，直接取两点间距离返回
            route = new Route(node1);
            route.setTotalDistance(MapUtil.calcDistance(node1.getX(), node1.getY(), node2.getX(), node2.getY()));
            route.addRoad(new OneWayRoad(node2, route.getTotalDistance()));
        } else {
            // 根据起点（终点可能刚好就是现有的点）选取的点，将其切成两段，但是不添加到地图中（保持地图不变）
            if (res.code == 1) {
                // The original road is removed and replaced by two two-way halves through the new
                // node, so the search can start or end there; only the split roads are linked to
                // that node and it never enters mNodes.
                removeRoad(n1Link);
                addedRoad.add(addRoad(n1Link.getNodeStart(), node1, true));
                addedRoad.add(addRoad(node1, n1Link.getNodeEnd(), true));
            }
            if (res2.code == 1) {
                removeRoad(n2Link);
                addedRoad.add(addRoad(n2Link.getNodeStart(), node2, true));
                addedRoad.add(addRoad(node2, n2Link.getNodeEnd(), true));
            }
            route = Dijkstra(node1, node2);
            // The original road is re-created as a new Road with its own direction and two-way
            // flag before the temporary halves are removed below.
            if (res.code == 1) {
                addRoad(n1Link.getNodeStart(), n1Link.getNodeEnd(), n1Link.isTwoWay());
            }
            if (res2.code == 1) {
                addRoad(n2Link.getNodeStart(), n2Link.getNodeEnd(), n2Link.isTwoWay());
            }

            // Removing the halves also unlinks them from both the existing nodes and the temporary
            // ones.
            for (Road r : addedRoad) {
                removeRoad(r);
            }
        }
        return route;
    }

    /**
     * 根据步法获取路线上的各点坐标<br/>
     * 相关规则：<br/>
     * 1、step<1时，执行step=1
     * 2、返回数组的大小=step+1，也就是分后数量比原来多1，多出的是终点。
     * 3、如果给定的两点无路径可通，则返回一个计划路径，路径点为起点与终点之间均匀分布的几个点（具体数量以分步数为准）
     *
     * @param startX 起点x坐标
     * @param startY 起点y坐标
     * @param endX   终点x坐标
     * @param endY   终点y坐标
     * @param step   路线分步（将一条路线分成n段，返回各段的始点坐标）
     * @return 返回各段的开始点坐标以及终点坐标
     */
    public synchronized RoutePoint[] calcRoutePointBySteps(float startX, float startY, float endX,
                                                           float endY, int step) {
        // Without a route the points are spaced evenly on the straight line: start (0,0), end
        // (10,0) and step 4 give dx 2.5 and x values 0, 2.5, 5, 7.5 and finally 10.
        Route route = calcRoute(startX, startY, endX, endY);
        int counter = 1;
        if (step < 1) {
            step = 1;
        }
        RoutePoint[] points = new RoutePoint[step + 1];
        if (route == null) {
            float direction = MapUtil.calcAngle(startX, startY, endX, endY);
            float dx = (endX - startX) / step, dy = (endY - startY) / step;     // x移动量，y移动量
            for (int i = 0; i < step; i++) {
                RoutePoint rp = new RoutePoint();
                rp.setPointF(startX + i * dx, startY + i * dy);
                rp.setDirection(direction);
                points[i] = rp;
            }
            RoutePoint rp = new RoutePoint();
            rp.setPointF(endX, endY);
            rp.setDirection(direction);
            points[step] = rp;      // 把最后一个点添加进去
        } else {
            // points[0] is the route start heading toward the end of the first road, and
            // points[step] is the route end heading along the last road, measured from the
            // previous road's end or from the start when there is one road. The loop fills
            // points[1..step-1], with distTmp as the distance still to travel before the next
            // sample.
            float avg = route.getTotalDistance() / step;                // 平均距离
            PointF pLast = route.getNodeStart().toPoint();
            OneWayRoad firstRoad = route.getRoads().get(0);
            RoutePoint rp = new RoutePoint();
            rp.setPointF(pLast);
            rp.setDirection(MapUtil.calcAngle(pLast.x, pLast.y, firstRoad.getNodeEnd().getX(), firstRoad.getNodeEnd().getY()));
            points[0] = rp;
            int count = route.getRoads().size();
            if (count > 1) {
                pLast = route.getRoads().get(count - 2).getNodeEnd().toPoint();
            }
            OneWayRoad oneWayRoad = route.getRoads().get(count - 1);
            rp = new RoutePoint();
            rp.setPointF(oneWayRoad.getNodeEnd().toPoint());
            rp.setDirection(MapUtil.calcAngle(pLast.x, pLast.y, oneWayRoad.getNodeEnd().getX(), oneWayRoad.getNodeEnd().getY()));
            points[step] = rp;

            float distTmp = avg;
            pLast = route.getNodeStart().toPoint();
            // Trace: roads of length 3 and 7, step 4, avg 2.5. The first road puts a point at 2.5
            // and leaves 0.5, so distTmp becomes 2.0; the second road puts points at 2.0 and 4.5
            // from its start, that is 5 and 7.5 along the route, and counter reaching step stops
            // the loop.
            for (int i = 0; i < count && counter < step; i++) {
                OneWayRoad oRoad = route.getRoads().get(i);
                if (distTmp > oRoad.getDistance()) {      // 剩余距离不够下一条线
                    distTmp -= oRoad.getDistance();
                    pLast = oRoad.getNodeEnd().toPoint();
                } else if (distTmp == oRoad.getDistance()) {  // 刚好下一条线可以分一下，而且分完刚好路走完了
                    rp = new RoutePoint();
                    rp.setDirection(MapUtil.calcAngle(pLast.x, pLast.y, oRoad.getNodeEnd().getX(), oRoad.getNodeEnd().getY()));
                    pLast = oRoad.getNodeEnd().toPoint();
                    rp.setPointF(pLast);
                    points[counter++] = rp;
                    distTmp = avg;
                } else {                           // 道路长度大于要分的距离
                    Node node1 = oRoad.getNodeEnd();            // road end
                    float roadDist = oRoad.getDistance();
                    float direction = MapUtil.calcAngle(pLast.x, pLast.y, node1.getX(), node1.getY());
                    while (true) {          // may add multiple points in one road
                        rp = new RoutePoint();
                        rp.setDirection(direction);
                        // pLast moves to each new sample, so each further sample is measured from
                        // the previous one toward the same road end.
                        pLast = calcPointOfLine(pLast.x, pLast.y, node1.getX(), node1.getY(), distTmp);
                        rp.setPointF(pLast);
                        points[counter++] = rp;
                        roadDist -= distTmp;
                        if (!(roadDist >= avg) || counter >= step) {
                            break;
                        }
                        distTmp = avg;
                    }
                    distTmp = avg - roadDist;     // 到下一个点还需要的距离
                    pLast = node1.toPoint();
                }
            }
        }
        return points;
    }

    /**
     * 根据距离获取路线上的各点坐标<br/>
     * 相关规则：<br/>
     * 1、最后一段可能短于指定的距离
     * 2、如果给定的两点无路径可通，则返回一个计划路径，路径点为起点与终点之间均匀分布
     *
     * @param startX 起点x坐标
     * @param startY 起点y坐标
     * @param endX   终点x坐标
     * @param endY   终点y坐标
     * @param length 每段距离
     * @return 返回各段的开始点坐标以及终点坐标
     */
    public synchronized RoutePoint[] calcRoutePointByLength(float startX, float startY, float endX,
                                                            float endY, float length) {
        // The number of pieces is ceil(total / length), so all pieces but the last have the given
        // length: total 10 with length 3 gives step 4, samples at 3, 6 and 9, and then the end at
        // 10. A length of zero or less gives step 1, that is just start and end.
        Route route = calcRoute(startX, startY, endX, endY);

        int step = 0, counter = 1;

        if (route == null) {
            float direction = MapUtil.calcAngle(startX, startY, endX, endY);
            float riginalLength = MapUtil.calcDistance(startX, startY, endX, endY);
            if (length > 0) {
                step = (int) Math.ceil(riginalLength / length);
            } else {
                step = 1;
            }
            // The straight fallback divides the distance into step equal pieces, so 10 with length
            // 3 gives four pieces of 2.5, not 3.
            float dx = (endX - startX) / step;    // x移动量
            float dy = (endY - startY) / step;    // y移动量

            RoutePoint[] results = new RoutePoint[step + 1];
            for (int i = 0; i < step; i++) {
                RoutePoint rp = new RoutePoint();
                rp.setPointF(startX + i * dx, startY + i * dy);
                rp.setDirection(direction);
                results[i] = rp;
            }
            RoutePoint rp = new RoutePoint();
            rp.setPointF(endX, endY);
            rp.setDirection(direction);
            results[step] = rp;      // 把最后一个点添加进去
            return results;
        } else {
            if (length > 0) {
                step = (int) Math.ceil(route.getTotalDistance() / length);   // 分段数
            } else {
                step = 1;
            }
            RoutePoint[] results = new RoutePoint[step + 1];

            PointF pLast = route.getNodeStart().toPoint();
            OneWayRoad firstRoad = route.getRoads().get(0);
            RoutePoint rp = new RoutePoint();
            rp.setPointF(pLast);
            rp.setDirection(MapUtil.calcAngle(pLast.x, pLast.y, firstRoad.getNodeEnd().getX(), firstRoad.getNodeEnd().getY()));
            results[0] = rp;

            int count = route.getRoads().size();
            if (count > 1) {
                pLast = route.getRoads().get(count - 2).getNodeEnd().toPoint();
            }
            OneWayRoad oneWayRoad = route.getRoads().get(count - 1);
            rp = new RoutePoint();
            rp.setPointF(oneWayRoad.getNodeEnd().toPoint());
            rp.setDirection(MapUtil.calcAngle(pLast.x, pLast.y, oneWayRoad.getNodeEnd().getX(), oneWayRoad.getNodeEnd().getY()));
            results[step] = rp;    // 把最后一个点添加进去

            // Same walk as in calcRoutePointBySteps, with length in place of the average distance.
            float tmpDistance = length;
            pLast = route.getNodeStart().toPoint();
            for (int i = 0; i < route.getRoads().size() && counter < step; i++) {
                OneWayRoad oRoad = route.getRoads().get(i);
                if (tmpDistance > oRoad.getDistance()) {     // 剩余距离不够下一条线
                    tmpDistance -= oRoad.getDistance();
                    pLast = oRoad.getNodeEnd().toPoint();
                } else if (tmpDistance == oRoad.getDistance()) {  // 刚好下一条线可以分一下，而且分完刚好路走完了
                    rp = new RoutePoint();
                    rp.setDirection(MapUtil.calcAngle(pLast.x, pLast.y, oRoad.getNodeEnd().getX(), oRoad.getNodeEnd().getY()));
                    pLast = oRoad.getNodeEnd().toPoint();
                    rp.setPointF(pLast);
                    results[counter++] = rp;
                    tmpDistance = length;
                } else {                           // 道路长度大于要分的距离
                    Node node1 = oRoad.getNodeEnd();            // road end
                    float roadDist = oRoad.getDistance();
                    float direction = MapUtil.calcAngle(pLast.x, pLast.y, node1.getX(), node1.getY());
                    while (true) {          // may add multiple points in one road
                        rp = new RoutePoint();
                        rp.setDirection(direction);
                        pLast = calcPointOfLine(pLast.x, pLast.y, node1.getX(), node1.getY(), tmpDistance);
                        rp.setPointF(pLast);
                        results[counter++] = rp;
                        roadDist -= tmpDistance;
                        if (!(roadDist >= length) || counter >= step) {
                            break;
                        }
                        tmpDistance = length;
                    }
                    tmpDistance = length - roadDist;     // 到下一个点还需要的距离
                    pLast = node1.toPoint();
                }
            }
            return results;
        }
    }

    /**
     * 计算线上指定距离的长度<br/>
     *
     * @param startX 线段的开始坐标X
     * @param startY 线段的开始坐标Y
     * @param endX   线段的结束坐标X
     * @param endY   线段的结束坐标Y
     * @param length 指定距离的长度
     * @return 经过计算的坐标点；如果线段长度为0，则返回开始点的坐标
     */
    static PointF calcPointOfLine(float startX, float startY, float endX, float endY, float length) {
        // distance of line
        float perimeter = MapUtil.calcDistance(startX, startY, endX, endY);
        // A zero-length line has no direction, so the start is returned instead of dividing by
        // zero. Otherwise the result moves length along the line from the start, and a length
        // larger than the line goes past its end: from (0,0) toward (3,4), length 2.5 gives
        // (1.5,2).
        if (perimeter == 0) {
            return new PointF(startX, startY);
        }
        // result point
        return new PointF(startX + (endX - startX) * length / perimeter, startY + (endY - startY)
                * length / perimeter);
    }

    // 计算两条线的交点。没有交点则返回null

    /**
     * 计算两线段的交点。如果不相交，则返回null
     * 如果两线段在同一条线上且有重叠，则返回一个点（重叠点）
     *
     * @param x1   线段1点1的x坐标
     * @param y1   线段1点1的y坐标
     * @param x2   线段1点2的x坐标
     * @param y2   线段1点2的y坐标
     * @param x3   线段2点3的x坐标
     * @param y3   线段2点3的y坐标
     * @param x4   线段2点4的x坐标
     * @param y4   线段2点4的y坐标
     * @return 两线段的交点。如果不相交，则返回null
     * 如果两线段在同一条线上且有重叠，则返回一个点（重叠点）
     */
    public static PointF calcPoi(float x1, float y1, float x2, float y2, float x3, float y3,
                                 float x4, float y4) {
        // Sorts each segment's ends into min/max ranges for the bounding-box test and for the
        // final range check.
        float minX1, maxX1, minY1, maxY1, minX2, maxX2, minY2, maxY2;
        if (x1 > x2) {
            maxX1 = x1;
            minX1 = x2;
        } else {
            minX1 = x1;
            maxX1 = x2;
        }
        if (y1 > y2) {
            maxY1 = y1;
            minY1 = y2;
        } else {
            minY1 = y1;
            maxY1 = y2;
        }
        if (x3 > x4) {
            maxX2 = x3;
            minX2 = x4;
        } else {
            minX2 = x3;
            maxX2 = x4;
        }
        if (y3 > y4) {
            maxY2 = y3;
            minY2 = y4;
        } else {
            minY2 = y3;
            maxY2 = y4;
        }
        // Disjoint bounding boxes mean no intersection; touching boxes pass because the
        // comparisons are strict.
        if (minX1 > maxX2 || maxX1 < minX2 || minY1 > maxY2 || maxY1 < minY2) {    // 区域没有相交，肯定不会有交点
            return null;
        }

        LineArgs args1 = calcLineArgs(x1, y1, x2, y2);  // 线1的线形
        LineArgs args2 = calcLineArgs(x3, y3, x4, y4);  // 线2的线形

        float x, y;
        if (args1 == null) {    // 线1是竖线情况
            if (args2 == null) {
                // 两线都是竖线。要么重叠，要么不相交。
                if (minY1 >= minY2 && minY1 <= maxY2) { // 可以出现在线2上
                    return new PointF(x1, minY1);
                } else if (maxY1 >= minY2 && maxY1 <= maxY2) {  // 可以出现在线2上
                    return new PointF(x1, maxY1);
                } else {
                    return null;
                }
            } else {    // 线2不是竖线
                x = x1;
                y = args2.k * x + args2.yo;
            }
        } else if (args2 == null) {  // 线2是竖线情况
            x = x3;
            y = args1.k * x + args1.yo;
        } else if (args1.k == args2.k) { // 斜率相等，意味着平行，或者重叠。
            if (args1.yo == args2.yo) { // 斜率相等，截距也相等，说明必然在一条线上
                // For collinear overlapping segments the ends of segment 1 are tested against
                // segment 2's x and y ranges; a single point is returned, not the overlap.
                if (x1 >= minX2 && x1 <= maxX2 && y1 >= minY2 && y1 <= maxY2) {  // 可以出现在线2上
                    return new PointF(x1, y1);
                } else if (x2 >= minX2 && x2 <= maxX2 && y2 >= minY2 && y2 <= maxY2) {  // 可以出现在线2上
                    return new PointF(x2, y2);
                } else {
                    return null;
                }
            } else {    // 不相等，肯定不在一条线上，不可能交于一点
                return null;
            }
        } else {
            // 线1 y=a1*x+b1
            // 线2 y=a2*x+b2
            // so: x=(b1-b2)/(a2-a1)
            x = (args1.yo - args2.yo) / (args2.k - args1.k);
            y = args1.k * x + args1.yo;
        }

        // Inclusive bounds, so segments that only touch at an end still intersect there.
        if (x >= minX1 && x <= maxX1 && x >= minX2 && x <= maxX2 && y >= minY1 &&
                y <= maxY1 && y >= minY2 && y <= maxY2) {
            return new PointF(x, y);
        } else {
            return null;
        }
    }

    /**
     * 计算线的斜率和y轴的截距
     *
     * @param x1 起点x坐标
     * @param y1 起点y坐标
     * @param x2 终点x坐标
     * @param y2 终点y坐标
     * @return 斜率和y轴的截距；如果是竖线，则返回null
     */
    public static LineArgs calcLineArgs(float x1, float y1, float x2, float y2) {
        // The slope k is rise over run, and yo is y1 - k * x1 rewritten over the common
        // denominator: (1,3) and (3,7) give k = 2 and yo = (3*3 - 1*7) / 2 = 1.
        LineArgs result = null;
        if (x2 != x1) {
            result = new LineArgs();
            result.k = (y2 - y1) / (x2 - x1);
            result.yo = (x2 * y1 - x1 * y2) / (x2 - x1);
        }
        return result;
    }

    /**
     * 计算线的方向角（弧度，atan2）
     *
     * @param sx 起点x坐标
     * @param sy 起点y坐标
     * @param ex 终点x坐标
     * @param ey 终点y坐标
     * @return double 计算返回的弧度值atan，如果是点（例如sx==ex，sy==ey），则返回0
     */
    public static double calcAtanLine(float sx, float sy, float ex, float ey) {
        // atan2 gives a direction in the range -PI to PI; a zero-length line is given 0 instead.
        double Xe = ex - sx, Ye = ey - sy;
        if (Xe == 0 && Ye == 0) {
            return 0;
        }
        return Math.atan2(Ye, Xe);
    }

    /**
     * 计算有共用一个点的俩线段(a,b)，(a,c)的角度（该角度范围：0~PI/2之间）。<br/>
     * 换而言之，每条线段必须要由三个参数组成，其中有一参数是重叠点
     *
     * @param ax 俩线段的共用点ax坐标
     * @param ay 俩线段的共用点ay坐标
     * @param bx 一条线上线外点b的x坐标
     * @param by 一条线上线外点b的y坐标
     * @param cx 另一条线上线外点c的x坐标
     * @param cy 另一条线上线外点c的y坐标
     * @return 返回有共用一个点的俩线段(a,b)，(a,c)的角度（该角度范围：0~PI/2之间）。
     * 如果bc重复，则返回0
     */
    public static double calcAtanLines(float ax, float ay, float bx, float by, float cx, float cy) {
        // Compares the direction b->a with a->c, so 0 means a straight line through a; the
        // difference lies in 0..2PI and is folded twice to land in 0..PI/2. With a (0,0), b (-1,0)
        // and c (0,1) the directions are 0 and PI/2, giving PI/2.
        double beta = Math.abs(calcAtanLine(bx, by, ax, ay) - calcAtanLine(ax, ay, cx, cy));
        if (beta > Math.PI) {
            beta -= Math.PI;
        }
        // The constant is PI/2.
        if (beta > 1.570796326794897) {
            beta = Math.PI - beta;
        }
        return beta;
    }

    /**
     * 狄克斯特拉算法计算从一点到另一点的最短路线。
     * Uses the Dijkstra algorithm to calculate path.<br/>
     * 将地图看作一个图，各条线作为E，两端点是V，两端点间的距离是W。
     *
     * @param startNode 起始点
     * @param endNode   终点
     * @return 返回从一点到另一点的最短路线；返回null，如果两点间不存在路线
     */
    public static Route Dijkstra(Node startNode, Node endNode) {
        // Keeps a list of whole candidate routes ordered by Route's natural order and always
        // extends the first; the first candidate that ends at endNode is returned. A route skips
        // only nodes it already contains, and no global visited set is kept, so one node can end
        // several candidates at once.
        Route route = new Route(startNode);
        ArrayList<Route> list = new ArrayList<Route>(startNode.getRoads().size());      // candidate routes
        list.add(route);
        while (list.size() > 0) {
            route = list.get(0);
            Node node1 = route.getNodeEnd();
            if (node1.equals(endNode)) {        // achieved
                return route;
            } else {
                boolean needSort = false;
                int count = list.size();
                for (OneWayRoad oRoad : node1.getRoads()) {
                    if (route.containsNode(oRoad.getNodeEnd())) {
                        continue;       // do not come back.
                    }
                    // Each extension works on a clone so the current route and its sibling
                    // candidates can be extended independently.
                    Route comeFromPiont = route.clone();
                    comeFromPiont.addRoad(oRoad);
                    comeFromPiont.setTotalDistance(comeFromPiont.getTotalDistance() + oRoad.getDistance());
                    list.add(comeFromPiont);
                }
                if (count < list.size()) {
                    needSort = true;
                }
                // New candidates were appended, so index 0 is still the route just expanded; when
                // nothing was added, removing the head leaves the list sorted and no re-sort is
                // needed.
                list.remove(0);
                if (needSort) {
                    Collections.sort(list);     // re-sort only when new routes were added
                }
            }
        }
        // The candidates ran out without reaching endNode, so no route exists along the link
        // directions.
        return null;
    }

    /**
     * The null checks make a second call do nothing.
     */
    public void onDestroy(){
        if (mNodes != null){
            mNodes.clear();
            mNodes = null;
        }

        if (mRoads != null){
            mRoads.clear();
            mRoads = null;
        }
    }
}
