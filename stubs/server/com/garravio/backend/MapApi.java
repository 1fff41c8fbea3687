package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The map part's endpoints, from data/map.json (malls, floors, shops on the map, the links between
 * floors) and data/map/<mid>_<fid>.svg (each floor's drawing and its walkway, the group "road"):
 * the building of a mall, a floor's SVG, the floor list, and a route between two points, found
 * by Dijkstra over the walkways of all floors joined by the elevators and escalators. Floor "0",
 * which the map engine asks for when no floor is chosen, is the mall's default floor.
 */
public class MapApi implements Backend.Module {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+(?:\\.\\d+)?");
    /** what changing floor costs, by route mode: 1 any, 2 elevator first, 3 escalator first, 4 stairs first */
    /** state: what the mall's access points hear of each device, mac -> bssid -> RSSI */
    public static final String SIGHTINGS = "map.apSightings";
    private static final int LINK_PREFERRED = 10, LINK_OTHER = 300, LINK_DEFAULT = 60;

    private final JSONObject seed = new JSONObject(Backend.seed("map.json"));

    public MapApi() throws Exception {
    }

    @Override
    public void register(Backend b) {
        try {
            routes(b);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes(Backend b) throws org.json.JSONException {
        b.route("/Services/MallFloorPOI", req -> building(mall(req.param("mallid", "1"))).toString());
        b.route("/mall/Getfloorlist", req -> floorList(mall(req.param("_mid", req.param("mid", "1")))).toString());
        b.route("/gis/GetGSegment", req -> route(mall(req.param("_mid", req.param("mid", "1"))),
                point(req.param("fpfid"), req.param("fpx"), req.param("fpy")),
                point(req.param("tpfid"), req.param("tpx"), req.param("tpy")), req.intParam("rm", 1)).toString());
        b.route("/Promotion/GetFloorPromotionShopList", req -> floorPromotions(mall(req.param("mid", "1")), req.param("fid")).toString());
        // the beacons of the mall's shake lottery
        b.route("/MallEvent/GetBeaconsUrlList", req -> new JSONObject().put("m", 1)
                .put("d", mall(req.param("_mid", req.param("mid", "1"))).getJSONArray("beacons")).toString());
        // the positioning engine's location server
        b.route("/LocationService.svc/GetLocationFromAPSide", req -> locateFromApSide(b, req.param("deviceMac")).toString());
        b.route("/LocationProfileService.svc/GetBuildingId", req -> new JSONObject().put("Status", 1)
                .put("Building", mall(req.param("mallid")).get("bid")).toString());
        JSONArray malls = seed.getJSONArray("malls");
        for (int i = 0; i < malls.length(); i++) {
            JSONObject mall = malls.getJSONObject(i);
            JSONArray floors = mall.getJSONArray("floors");
            for (int j = 0; j < floors.length(); j++) {
                String mid = mall.getString("mid"), fid = floors.getJSONObject(j).getString("num");
                b.route("/map/" + mid + "_" + fid, req -> Backend.seed("map/" + mid + "_" + fid + ".svg"));
                b.route("/map/path/" + mall.getString("bid") + "_" + fid + ".svg", req -> absorptionPoints(mid, fid));
            }
            // floor "0", the map engine's default floor id, is the mall's default floor
            String mid = mall.getString("mid"), fid = mall.getString("defaultFloor");
            b.route("/map/" + mid + "_0", req -> Backend.seed("map/" + mid + "_" + fid + ".svg"));
        }
    }

    private JSONObject mall(String mid) throws Exception {
        JSONArray malls = seed.getJSONArray("malls");
        for (int i = 0; i < malls.length(); i++) {
            if (malls.getJSONObject(i).getString("mid").equals(mid)) {
                return malls.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no map of mall " + mid);
    }

    /** The building as the map engine reads it: floors, each with the shops drawn on it. */
    private JSONObject building(JSONObject mall) throws Exception {
        JSONArray floorList = new JSONArray();
        JSONArray floors = mall.getJSONArray("floors");
        JSONArray shops = mall.getJSONArray("shops");
        for (int i = 0; i < floors.length(); i++) {
            String num = floors.getJSONObject(i).getString("num");
            JSONArray bizList = new JSONArray();
            for (int j = 0; j < shops.length(); j++) {
                JSONObject shop = shops.getJSONObject(j);
                if (shop.getString("fid").equals(num)) {
                    bizList.put(new JSONObject().put("bizId", shop.get("bizId")).put("name", shop.get("name"))
                            .put("mapAreaId", shop.get("mapAreaId")));
                }
            }
            floorList.put(new JSONObject().put("num", num).put("bizList", bizList));
            if (num.equals(mall.getString("defaultFloor"))) {
                // the map engine asks for floor "0" when no floor is chosen: the default floor
                floorList.put(new JSONObject().put("num", "0").put("bizList", bizList));
            }
        }
        JSONObject data = new JSONObject().put("bid", mall.get("bid")).put("heading", mall.get("heading"))
                .put("floorList", floorList);
        return new JSONObject().put("m", 1).put("data", data);
    }

    private JSONObject floorList(JSONObject mall) throws Exception {
        JSONArray d = new JSONArray();
        JSONArray floors = mall.getJSONArray("floors");
        for (int i = 0; i < floors.length(); i++) {
            JSONObject f = floors.getJSONObject(i);
            boolean hasShop = false;
            for (int j = 0; j < mall.getJSONArray("shops").length(); j++) {
                hasShop |= mall.getJSONArray("shops").getJSONObject(j).getString("fid").equals(f.getString("num"));
            }
            d.put(new JSONObject().put("ID", Integer.parseInt(f.getString("num"))).put("Name", f.get("name"))
                    .put("Tag", f.get("name")).put("IsHaveShop", hasShop));
        }
        return new JSONObject().put("m", 1).put("fid", mall.get("defaultFloor")).put("d", d);
    }

    /**
     * The shops of a floor that have a promotion (the promotions part's seed names the shops), each
     * with its place on the map: the centre of its area in the floor's SVG.
     */
    private JSONObject floorPromotions(JSONObject mall, String fid) throws Exception {
        JSONObject promo = new JSONObject(Backend.seed("promo.json"));
        java.util.Set<String> promoted = new java.util.HashSet<>(), grouponed = new java.util.HashSet<>();
        for (String kind : new String[]{"promotions", "groupons"}) {
            JSONArray list = promo.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++) {
                JSONArray shops = list.getJSONObject(i).getJSONArray("shops");
                for (int j = 0; j < shops.length(); j++) {
                    ("promotions".equals(kind) ? promoted : grouponed).add(shops.get(j).toString());
                }
            }
        }
        String svg = Backend.seed("map/" + mall.getString("mid") + "_" + fid + ".svg");
        JSONArray sp = new JSONArray();
        JSONArray shops = mall.getJSONArray("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject shop = shops.getJSONObject(i);
            Matcher area = Pattern.compile("<rect id=\"" + shop.getString("mapAreaId") + "\" x=\"([\\d.]+)\" y=\"([\\d.]+)\" width=\"([\\d.]+)\" height=\"([\\d.]+)\"").matcher(svg);
            if (!shop.getString("fid").equals(fid) || !promoted.contains(shop.getString("bizId")) || !area.find()) {
                continue;
            }
            double x = Double.parseDouble(area.group(1)) + Double.parseDouble(area.group(3)) / 2;
            double y = Double.parseDouble(area.group(2)) + Double.parseDouble(area.group(4)) / 2;
            sp.put(new JSONObject().put("sid", Integer.parseInt(shop.getString("bizId"))).put("sn", shop.get("name")).put("sl", "")
                    .put("fn", floorName(mall, fid)).put("hp", true).put("hg", grouponed.contains(shop.getString("bizId")))
                    .put("tt", 1).put("dx", x).put("dy", y));
        }
        return new JSONObject().put("m", 1).put("sp", sp);
    }

    private static String floorName(JSONObject mall, String fid) throws Exception {
        JSONArray floors = mall.getJSONArray("floors");
        for (int i = 0; i < floors.length(); i++) {
            if (floors.getJSONObject(i).getString("num").equals(fid)) {
                return floors.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    /** A point of the route graph: a floor and a place on it. */
    static final class Node {
        final String fid;
        final double x, y;
        final List<Node> to = new ArrayList<>();
        final List<Double> cost = new ArrayList<>();

        Node(String fid, double x, double y) {
            this.fid = fid;
            this.x = x;
            this.y = y;
        }

        void join(Node other, double c) {
            to.add(other);
            cost.add(c);
            other.to.add(this);
            other.cost.add(c);
        }
    }

    private static Node point(String fid, String x, String y) {
        return new Node(fid, Double.parseDouble(x), Double.parseDouble(y));
    }

    /**
     * The shortest route from one point to another: each end joins the graph at the nearest point
     * of its floor's walkway. Answers the route cut into one run of points a floor.
     */
    JSONObject route(JSONObject mall, Node from, Node to, int mode) throws Exception {
        if ("0".equals(from.fid)) {
            from = new Node(mall.getString("defaultFloor"), from.x, from.y);
        }
        if ("0".equals(to.fid)) {
            to = new Node(mall.getString("defaultFloor"), to.x, to.y);
        }
        Map<String, Node> nodes = new HashMap<>();
        List<Node[]> segments = new ArrayList<>();
        JSONArray floors = mall.getJSONArray("floors");
        for (int i = 0; i < floors.length(); i++) {
            String fid = floors.getJSONObject(i).getString("num");
            for (double[] w : walkway(mall.getString("mid"), fid)) {
                Node a = node(nodes, fid, w[0], w[1]), c = node(nodes, fid, w[2], w[3]);
                a.join(c, Math.hypot(a.x - c.x, a.y - c.y));
                segments.add(new Node[]{a, c});
            }
        }
        JSONArray links = mall.getJSONArray("links");
        // when a link of the asked kind joins the two floors, the route goes through it: the others are left out
        boolean asked = false;
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            asked |= linkType(link) == mode && !from.fid.equals(to.fid) && joins(link, from.fid) && joins(link, to.fid);
        }
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            int type = linkType(link);
            double c = mode == 1 ? LINK_DEFAULT : mode == type ? LINK_PREFERRED : LINK_OTHER;
            if (asked && type != mode) {
                continue;
            }
            JSONArray at = link.getJSONArray("at");
            for (int k = 0; k + 1 < at.length(); k++) {
                JSONObject a = at.getJSONObject(k), d = at.getJSONObject(k + 1);
                node(nodes, a.getString("fid"), a.getDouble("x"), a.getDouble("y"))
                        .join(node(nodes, d.getString("fid"), d.getDouble("x"), d.getDouble("y")), c);
            }
        }
        attach(from, segments);
        attach(to, segments);

        Map<Node, Double> dist = new HashMap<>();
        Map<Node, Node> prev = new HashMap<>();
        PriorityQueue<Node> queue = new PriorityQueue<>((a, c) -> Double.compare(dist.get(a), dist.get(c)));
        dist.put(from, 0.0);
        queue.add(from);
        while (!queue.isEmpty()) {
            Node n = queue.poll();
            if (n == to) {
                break;
            }
            for (int i = 0; i < n.to.size(); i++) {
                double d = dist.get(n) + n.cost.get(i);
                Node m = n.to.get(i);
                if (d < dist.getOrDefault(m, Double.MAX_VALUE)) {
                    queue.remove(m);
                    dist.put(m, d);
                    prev.put(m, n);
                    queue.add(m);
                }
            }
        }
        if (!dist.containsKey(to)) {
            return new JSONObject().put("m", 0).put("e", "no route");
        }
        List<Node> path = new ArrayList<>();
        for (Node n = to; n != null; n = prev.get(n)) {
            path.add(0, n);
        }
        JSONArray gs = new JSONArray();
        JSONArray points = null;
        String floor = null;
        for (Node n : path) {
            if (!n.fid.equals(floor)) {
                floor = n.fid;
                points = new JSONArray();
                gs.put(new JSONObject().put("FloorID", Integer.parseInt(floor)).put("Points", points));
            }
            points.put(new JSONObject().put("X", n.x).put("Y", n.y));
        }
        for (int i = 0; i < gs.length(); i++) {
            gs.getJSONObject(i).put("LPntCount", gs.getJSONObject(i).getJSONArray("Points").length());
        }
        return new JSONObject().put("m", 1).put("gs", gs);
    }

    /** A link's kind as the route modes name it: 2 elevator, 3 escalator, 4 stairs. */
    private static int linkType(JSONObject link) throws Exception {
        return "elevator".equals(link.getString("t")) ? 2 : "escalator".equals(link.getString("t")) ? 3 : 4;
    }

    private static boolean joins(JSONObject link, String fid) throws Exception {
        JSONArray at = link.getJSONArray("at");
        for (int k = 0; k < at.length(); k++) {
            if (at.getJSONObject(k).getString("fid").equals(fid)) {
                return true;
            }
        }
        return false;
    }

    /** The straight segments (x1, y1, x2, y2) of a floor's walkway, the SVG's group "road". */
    private static List<double[]> walkway(String mid, String fid) {
        String svg = Backend.seed("map/" + mid + "_" + fid + ".svg");
        Matcher group = Pattern.compile("<g id=\"road\">(.*?)</g>", Pattern.DOTALL).matcher(svg);
        Matcher shape = Pattern.compile("<(line|polyline)([^>]*)/>").matcher(group.find() ? group.group(1) : "");
        List<double[]> segments = new ArrayList<>();
        while (shape.find()) {
            // a polyline's points, or a line's x1 y1 x2 y2
            Matcher values = Pattern.compile("line".equals(shape.group(1)) ? "(?:x1|y1|x2|y2)=\"([^\"]*)\"" : "points=\"([^\"]*)\"")
                    .matcher(shape.group(2));
            List<Double> p = new ArrayList<>();
            while (values.find()) {
                Matcher n = NUMBER.matcher(values.group(1));
                while (n.find()) {
                    p.add(Double.parseDouble(n.group()));
                }
            }
            for (int k = 0; k + 3 < p.size(); k += 2) {
                segments.add(new double[]{p.get(k), p.get(k + 1), p.get(k + 2), p.get(k + 3)});
            }
        }
        return segments;
    }

    /** The absorption points of a floor: its walkway sampled every 10 map units, as circles. */
    private static String absorptionPoints(String mid, String fid) {
        StringBuilder svg = new StringBuilder("<svg>");
        for (double[] w : walkway(mid, fid)) {
            int steps = (int) Math.ceil(Math.hypot(w[2] - w[0], w[3] - w[1]) / 10);
            for (int i = 0; i <= steps; i++) {
                svg.append("<circle cx=\"").append(w[0] + (w[2] - w[0]) * i / steps)
                        .append("\" cy=\"").append(w[1] + (w[3] - w[1]) * i / steps).append("\"/>");
            }
        }
        return svg.append("</svg>").toString();
    }

    /**
     * Where the mall's access points place a device: the floor of the AP that hears it best and the
     * centroid of that floor's APs that hear it, weighted by signal. The sightings are state that
     * the APs report (mac -> bssid -> RSSI). Status 1 when no AP hears the device.
     */
    @SuppressWarnings("unchecked")
    private JSONObject locateFromApSide(Backend b, String mac) throws Exception {
        JSONObject mall = seed.getJSONArray("malls").getJSONObject(0);
        Map<String, Map<String, Integer>> sightings = (Map<String, Map<String, Integer>>) b.state
                .computeIfAbsent(SIGHTINGS, k -> new java.util.concurrent.ConcurrentHashMap<>());
        Map<String, Integer> heard = sightings.getOrDefault(mac, new HashMap<>());
        JSONArray aps = mall.getJSONArray("aps");
        JSONObject best = null;
        for (int i = 0; i < aps.length(); i++) {
            JSONObject ap = aps.getJSONObject(i);
            Integer rssi = heard.get(ap.getString("bssid"));
            if (rssi != null && (best == null || rssi > heard.get(best.getString("bssid")))) {
                best = ap;
            }
        }
        JSONObject answer = new JSONObject().put("BuildingId", mall.get("bid"));
        if (best == null) {
            return answer.put("Status", 1).put("Floor", "0").put("x", 0).put("y", 0);
        }
        double x = 0, y = 0, sum = 0;
        for (int i = 0; i < aps.length(); i++) {
            JSONObject ap = aps.getJSONObject(i);
            Integer rssi = heard.get(ap.getString("bssid"));
            if (rssi != null && ap.getString("fid").equals(best.getString("fid"))) {
                double w = Math.pow(10, rssi / 20.0);
                x += ap.getDouble("x") * w;
                y += ap.getDouble("y") * w;
                sum += w;
            }
        }
        return answer.put("Status", 0).put("Floor", best.get("fid")).put("x", x / sum).put("y", y / sum);
    }

    private static Node node(Map<String, Node> nodes, String fid, double x, double y) {
        return nodes.computeIfAbsent(fid + ":" + x + ":" + y, k -> new Node(fid, x, y));
    }

    /** Joins a point to the nearest place on its floor's walkway, and that place to the segment's ends. */
    private static void attach(Node p, List<Node[]> segments) {
        Node[] best = null;
        double bestD = Double.MAX_VALUE, bx = 0, by = 0;
        for (Node[] s : segments) {
            if (!s[0].fid.equals(p.fid)) {
                continue;
            }
            double dx = s[1].x - s[0].x, dy = s[1].y - s[0].y;
            double t = Math.max(0, Math.min(1, ((p.x - s[0].x) * dx + (p.y - s[0].y) * dy) / (dx * dx + dy * dy)));
            double x = s[0].x + t * dx, y = s[0].y + t * dy, d = Math.hypot(p.x - x, p.y - y);
            if (d < bestD) {
                bestD = d;
                best = s;
                bx = x;
                by = y;
            }
        }
        if (best == null) {
            return;
        }
        Node on = new Node(p.fid, bx, by);
        on.join(best[0], Math.hypot(bx - best[0].x, by - best[0].y));
        on.join(best[1], Math.hypot(bx - best[1].x, by - best[1].y));
        p.join(on, bestD);
    }
}
