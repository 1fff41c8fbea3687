/*
 * Walks the XML once with a pull parser and records every drawn shape into one Picture, whose
 * canvas is opened by the svg element, so elements before it are ignored. Each shape element gets
 * its outline from shape(); the Area is kept only when the element has an id and lies outside a
 * road group. Shapes inside a road group are not drawn but go to addRoads. A depth counter tracks
 * nesting so a road group ends on its own end tag. One Paint is reused for every element, so each
 * drawing step sets style, colour and width first.
 */
package com.brinotra.map.svg;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import com.brinotra.map.MapInfo;
import com.brinotra.map.bean.Poi;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a floor's SVG into an {@link SVG}: the drawn picture, its bounds, one {@link Area} for each
 * shape that has an id (its type from the "type" attribute, a {@link Poi.TPoiType} name), and the
 * road skeleton: the lines, polylines and paths inside a group whose id is "road" (two-way) or
 * "oneway" become the roads of the {@link MapInfo}. Shapes: rect, circle, ellipse, line, polyline,
 * polygon, path (M L H V C Q Z, absolute or relative) and text; colours from fill, stroke and style.
 */
public class SVGParser {
	/**
	 * Matches one number: an optional sign, digits with an optional fraction or a bare fraction,
	 * then an optional exponent. For "10,-2.5e1" it yields 10 and -25; commas and spaces only
	 * separate the matches.
	 */
	private static final Pattern NUMBER = Pattern.compile("[-+]?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

	/**
	 * Closes the asset stream even when parsing throws; errors from opening or parsing reach the
	 * caller.
	 */
	public static SVG getSVGFromResource(AssetManager assets, String path) throws Exception {
		InputStream in = assets.open(path);
		try {
			return getSVGFromInputStream(in);
		} finally {
			in.close();
		}
	}

	public static SVG getSVGFromString(String svg) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(svg));
		return parse(parser);
	}

	public static SVG getSVGFromInputStream(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		return parse(parser);
	}

	/**
	 * Throws IllegalArgumentException when the document has no svg element; errors from the XML
	 * parser also reach the caller.
	 */
	private static SVG parse(XmlPullParser parser) throws Exception {
		Picture picture = new Picture();
		Canvas canvas = null;
		RectF bounds = null;
		MapInfo mapInfo = new MapInfo();
		ArrayList<Area> areas = new ArrayList<Area>();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// the road group being read: "road" or "oneway", null outside of one
		String roadGroup = null;
		// roadDepth is the depth of the road group's start tag; depth counts open elements, raised
		// on each START_TAG and lowered on each END_TAG.
		int roadDepth = 0, depth = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.END_TAG) {
				// The end tag at the group's own depth closes it. The check runs before depth is
				// lowered because the matching start tag raised depth to roadDepth; nested groups
				// end deeper and leave roadGroup set.
				if (roadGroup != null && depth == roadDepth) {
					roadGroup = null;
				}
				depth--;
				continue;
			}
			// Text, comments and other events are skipped here; text elements read their own
			// content below.
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			depth++;
			String tag = parser.getName();
			if ("svg".equals(tag)) {
				// viewBox gives min-x, min-y, width and height, so "10 20 100 50" gives bounds
				// (10,20)-(110,70). Otherwise width and height are measured from the origin, and a
				// missing value counts as 0.
				float[] box = numbers(attr(parser, "viewBox"));
				bounds = box.length == 4 ? new RectF(box[0], box[1], box[0] + box[2], box[1] + box[3])
						: new RectF(0, 0, number(attr(parser, "width")), number(attr(parser, "height")));
				// The picture is sized from the origin to the bounds' far edges, rounded up; a
				// right edge of 110.2 gives width 111.
				canvas = picture.beginRecording((int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
				continue;
			}
			// Elements before the svg element have no canvas to draw on.
			if (canvas == null) {
				continue;
			}
			String id = attr(parser, "id");
			if ("g".equals(tag)) {
				// Only the group ids road and oneway switch road mode. Any other group is just a
				// nesting level, and its presentation attributes are not passed on to its
				// children.
				if ("road".equals(id) || "oneway".equals(id)) {
					roadGroup = id;
					roadDepth = depth;
				}
				continue;
			}
			// Text is drawn straight into the picture and never becomes an Area or a road, even
			// inside a road group.
			if ("text".equals(tag)) {
				float x = number(attr(parser, "x")), y = number(attr(parser, "y"));
				String size = attr(parser, "font-size");
				String fill = style(parser, "fill");
				// Advancing here consumes the text event. If the end tag comes next instead, the
				// loop never sees that END_TAG, so depth is lowered here.
				if (parser.next() == XmlPullParser.TEXT) {
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(fill == null ? Color.BLACK : color(fill));
					// Font size defaults to 12 and fill to black when absent.
					paint.setTextSize(size == null ? 12 : number(size));
					canvas.drawText(parser.getText().trim(), x, y, paint);
				} else {
					depth--;
				}
				continue;
			}
			// A new Area is built for every element, because shape() records the outline into it
			// before the element is known to be kept.
			Area area = new Area();
			Path path = shape(parser, tag, area);
			if (path == null) {
				continue;
			}
			// Road shapes only extend the skeleton: they are neither drawn nor kept as areas.
			if (roadGroup != null) {
				addRoads(mapInfo, parser, tag, "road".equals(roadGroup));
				continue;
			}
			// Fill and stroke are read through style(), so a value in the style attribute wins
			// over the plain attribute of the same name.
			draw(canvas, paint, path, style(parser, "fill"), style(parser, "stroke"), style(parser, "stroke-width"));
			// Shapes without an id are drawn but produce no Area.
			if (id != null) {
				area.setId(id);
				String type = attr(parser, "type");
				// The type must be the exact name of a Poi.TPoiType constant; otherwise valueOf
				// throws IllegalArgumentException and the whole parse fails.
				area.setType(type == null ? Poi.TPoiType.none : Poi.TPoiType.valueOf(type));
				// The centre is the midpoint of the area's bounds, not the shape's centroid.
				RectF b = area.bounds();
				area.setCxy(b.centerX(), b.centerY());
				// a distinct colour for each area, for picking an area by the colour under a tap
				area.setUniqueColor(0xFF000000 | (areas.size() + 1) * 0x0A0B0D);
				// The multiplier is areas.size()+1 before the add, so the first area gets
				// 0xFF000000 | 0x0A0B0D = 0xFF0A0B0D and the second 0xFF14161A.
				areas.add(area);
			}
		}
		// Reached after END_DOCUMENT; an input with no svg element fails here rather than
		// returning an empty map.
		if (canvas == null) {
			throw new IllegalArgumentException("no svg element");
		}
		picture.endRecording();
		SVG svg = new SVG(picture, bounds);
		svg.setAreas(areas);
		svg.mMapInfo = mapInfo;
		// Symbols start as an empty map; nothing in this parser fills it.
		svg.mSymbols = new HashMap<String, Picture>();
		return svg;
	}

	/** The outline of a shape; the area gets the same outline. Null for a tag that is no shape. */
	private static Path shape(XmlPullParser parser, String tag, Area area) {
		// The rect outline runs from (x,y) to (x+width, y+height); missing attributes read as 0.
		if ("rect".equals(tag)) {
			float x = number(attr(parser, "x")), y = number(attr(parser, "y"));
			area.setRectOutline(x, y, x + number(attr(parser, "width")), y + number(attr(parser, "height")));
		} else if ("circle".equals(tag)) {
			area.setCircleOutline(number(attr(parser, "cx")), number(attr(parser, "cy")), number(attr(parser, "r")));
		} else if ("ellipse".equals(tag)) {
			float cx = number(attr(parser, "cx")), cy = number(attr(parser, "cy"));
			float rx = number(attr(parser, "rx")), ry = number(attr(parser, "ry"));
			area.setOvalOutline(new RectF(cx - rx, cy - ry, cx + rx, cy + ry));
		} else if ("line".equals(tag) || "polyline".equals(tag) || "polygon".equals(tag)) {
			// A line becomes a two-point list, while polyline and polygon read every number of
			// points as x,y pairs. The i + 1 bound drops an odd trailing number.
			float[] p = "line".equals(tag) ? new float[]{number(attr(parser, "x1")), number(attr(parser, "y1")),
					number(attr(parser, "x2")), number(attr(parser, "y2"))} : numbers(attr(parser, "points"));
			Path path = new Path();
			for (int i = 0; i + 1 < p.length; i += 2) {
				if (i == 0) {
					path.moveTo(p[i], p[i + 1]);
				} else {
					path.lineTo(p[i], p[i + 1]);
				}
			}
			// Only polygon is closed; a polyline stays open even when its last point repeats the
			// first.
			if ("polygon".equals(tag)) {
				path.close();
			}
			area.setPathOutline(path);
		} else if ("path".equals(tag)) {
			area.setPathOutline(pathData(attr(parser, "d")));
		} else {
			return null;
		}
		// Returns whatever Area.getPath() gives once the outline is set, so for rect, circle and
		// ellipse the path is built inside Area.
		return area.getPath();
	}

	/** Path data: M L H V C Q Z, upper case absolute, lower case relative. */
	static Path pathData(String d) {
		Path path = new Path();
		// Splits d into a command letter plus the text up to the next letter: "M0 0L10 0z" gives M
		// "0 0", L "10 0" and z "".
		Matcher m = Pattern.compile("([MmLlHhVvCcQqZz])([^MmLlHhVvCcQqZz]*)").matcher(d == null ? "" : d);
		// x,y is the current point that relative numbers are added to; startX,startY is the last
		// moveto point, where Z returns.
		float x = 0, y = 0, startX = 0, startY = 0;
		while (m.find()) {
			char c = m.group(1).charAt(0);
			boolean rel = Character.isLowerCase(c);
			float[] a = numbers(m.group(2));
			switch (Character.toUpperCase(c)) {
				case 'M':
				case 'L':
					for (int i = 0; i + 1 < a.length; i += 2) {
						x = rel ? x + a[i] : a[i];
						y = rel ? y + a[i + 1] : a[i + 1];
						// Only the first pair after M is a moveTo, and later pairs are lineTo. "m
						// 10 10 5 0" moves to (10,10), then draws a line to (15,10).
						if (i == 0 && Character.toUpperCase(c) == 'M') {
							path.moveTo(x, y);
							startX = x;
							startY = y;
						} else {
							path.lineTo(x, y);
						}
					}
					break;
				case 'H':
					// H changes only x and V only y; each extra number draws one more segment.
					for (float v : a) {
						x = rel ? x + v : v;
						path.lineTo(x, y);
					}
					break;
				case 'V':
					for (float v : a) {
						y = rel ? y + v : v;
						path.lineTo(x, y);
					}
					break;
				case 'C':
					for (int i = 0; i + 5 < a.length; i += 6) {
						// Relative control points are offset from the point at the segment's
						// start, and the end point becomes the new current point, so chained
						// relative curves accumulate.
						float ox = rel ? x : 0, oy = rel ? y : 0;
						path.cubicTo(ox + a[i], oy + a[i + 1], ox + a[i + 2], oy + a[i + 3], ox + a[i + 4], oy + a[i + 5]);
						x = ox + a[i + 4];
						y = oy + a[i + 5];
					}
					break;
				case 'Q':
					for (int i = 0; i + 3 < a.length; i += 4) {
						float ox = rel ? x : 0, oy = rel ? y : 0;
						path.quadTo(ox + a[i], oy + a[i + 1], ox + a[i + 2], oy + a[i + 3]);
						x = ox + a[i + 2];
						y = oy + a[i + 3];
					}
					break;
				// The only letters left here are Z and z: close the subpath and move the current
				// point back to the last moveto.
				default:
					path.close();
					x = startX;
					y = startY;
			}
		}
		return path;
	}

	/** Each straight segment of a road shape becomes a road of the skeleton. */
	private static void addRoads(MapInfo mapInfo, XmlPullParser parser, String tag, boolean twoWay) {
		float[] p;
		// A line gives exactly one road. Rect, circle and ellipse fall to the points branch, where
		// an absent points attribute reads as empty, so they add no roads.
		if ("line".equals(tag)) {
			p = new float[]{number(attr(parser, "x1")), number(attr(parser, "y1")), number(attr(parser, "x2")), number(attr(parser, "y2"))};
		} else if ("path".equals(tag)) {
			addPathRoads(mapInfo, attr(parser, "d"), twoWay);
			return;
		} else {
			p = numbers(attr(parser, "points"));
		}
		// Consecutive points form segments: "0 0 10 0 10 5" gives roads (0,0)-(10,0) and
		// (10,0)-(10,5). A single point gives none, and a polygon is not joined back to its first
		// point.
		for (int i = 0; i + 3 < p.length; i += 2) {
			mapInfo.addRoad(p[i], p[i + 1], p[i + 2], p[i + 3], twoWay);
		}
	}

	/** Each command end point of path data is joined to the one before it by a road. */
	private static void addPathRoads(MapInfo mapInfo, String d, boolean twoWay) {
		Matcher m = Pattern.compile("([MmLlHhVvCcQqZz])([^MmLlHhVvCcQqZz]*)").matcher(d == null ? "" : d);
		float x = 0, y = 0, startX = 0, startY = 0;
		while (m.find()) {
			boolean rel = Character.isLowerCase(m.group(1).charAt(0));
			char c = Character.toUpperCase(m.group(1).charAt(0));
			float[] a = numbers(m.group(2));
			// Z joins back to the subpath start unless the current point is already there, so a
			// closed square gets no zero-length road.
			if (c == 'Z') {
				if (x != startX || y != startY) {
					mapInfo.addRoad(x, y, startX, startY, twoWay);
				}
				x = startX;
				y = startY;
				continue;
			}
			// step is how many numbers one segment uses; for C and Q only the last pair is read,
			// so curves become straight roads and control points are dropped.
			int step = c == 'H' || c == 'V' ? 1 : c == 'C' ? 6 : c == 'Q' ? 4 : 2;
			for (int i = 0; i + step <= a.length; i += step) {
				float nx = x, ny = y;
				if (c == 'H') {
					nx = rel ? x + a[i] : a[i];
				} else if (c == 'V') {
					ny = rel ? y + a[i] : a[i];
				} else {
					nx = (rel ? x : 0) + a[i + step - 2];
					ny = (rel ? y : 0) + a[i + step - 1];
				}
				// The first pair of an M only sets the start and current point; later pairs are
				// joined like L, so "M0 0 10 0" gives one road (0,0)-(10,0).
				if (c == 'M' && i == 0) {
					startX = nx;
					startY = ny;
				} else {
					mapInfo.addRoad(x, y, nx, ny, twoWay);
				}
				x = nx;
				y = ny;
			}
		}
	}

	/** A colour given as #rrggbb, #rgb, rgb(r, g, b) or a colour name. */
	private static int color(String s) {
		s = s.trim();
		// rgb() takes the first three numbers and truncates them, so rgb(255, 128.7, 0) becomes
		// (255,128,0).
		if (s.startsWith("rgb")) {
			float[] c = numbers(s);
			return Color.rgb((int) c[0], (int) c[1], (int) c[2]);
		}
		// Short hex doubles each digit, so #1a3 becomes #11aa33. Every other form goes to
		// Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
		if (s.length() == 4 && s.charAt(0) == '#') {
			s = "#" + s.charAt(1) + s.charAt(1) + s.charAt(2) + s.charAt(2) + s.charAt(3) + s.charAt(3);
		}
		return Color.parseColor(s);
	}

	private static void draw(Canvas canvas, Paint paint, Path path, String fill, String stroke, String strokeWidth) {
		// A missing fill paints black; only the literal none skips filling.
		if (!"none".equals(fill)) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fill == null ? Color.BLACK : color(fill));
			canvas.drawPath(path, paint);
		}
		// Unlike fill, a missing stroke draws nothing; the stroke width defaults to 1.
		if (stroke != null && !"none".equals(stroke)) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(color(stroke));
			paint.setStrokeWidth(strokeWidth == null ? 1 : number(strokeWidth));
			canvas.drawPath(path, paint);
		}
	}

	/** A presentation attribute, from the style attribute when it holds the name. */
	private static String style(XmlPullParser parser, String name) {
		String style = attr(parser, "style");
		if (style != null) {
			// Declarations are split on ; and then on :, and a part that splits into more than two
			// pieces is not matched.
			for (String part : style.split(";")) {
				String[] kv = part.split(":");
				if (kv.length == 2 && kv[0].trim().equals(name)) {
					return kv[1].trim();
				}
			}
		}
		// Falls back to the plain attribute when there is no style attribute or it lacks the name.
		return attr(parser, name);
	}

	private static String attr(XmlPullParser parser, String name) {
		return parser.getAttributeValue(null, name);
	}

	private static float number(String s) {
		float[] n = numbers(s);
		// A missing or non-numeric value reads as 0, and "12px" reads as 12 because only the first
		// number counts.
		return n.length == 0 ? 0 : n[0];
	}

	private static float[] numbers(String s) {
		if (s == null) {
			return new float[0];
		}
		Matcher m = NUMBER.matcher(s);
		ArrayList<Float> list = new ArrayList<Float>();
		while (m.find()) {
			list.add(Float.parseFloat(m.group()));
		}
		float[] result = new float[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i);
		}
		return result;
	}
}
