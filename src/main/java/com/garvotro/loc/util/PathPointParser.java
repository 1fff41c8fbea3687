/*
 * Reads and writes lists of path points as XML, where each point is a "circle" element whose "cx"
 * and "cy" attributes hold its x and y as float text. parse pulls points out of a stream in
 * document order, and create serializes a list into a file in the cache directory under the given
 * name. Attribute values are written with String.valueOf and read back with Float.parseFloat, so a
 * point such as (1.5, 2.0) is stored as cx="1.5" cy="2.0" and restored to the same floats.
 */
package com.garvotro.loc.util;

import android.util.Xml;

import com.garvotro.loc.location.PathPoint;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class PathPointParser
{
  private static final String TAG = "PathPointParser";
  
  private static final String TAG_CIRCLE = "circle";
  
  private static final String ATTRIBUTE_CX = "cx";
  
  private static final String ATTRIBUTE_CY = "cy";
  
  private static final int BUFFER_SIZE = 4096;
  
  /**
   * Returns null if reading fails before the first event, otherwise the list built so far, which
   * may be partial when a later IO or XML error is caught and logged. A circle tag with a missing
   * or non-numeric cx or cy makes parseFloat throw a runtime exception, which propagates to the
   * caller.
   */
  public static List<PathPoint> parse(InputStream inputStream)
  {
    List<PathPoint> points = null;
    long startTime = System.currentTimeMillis();
    XmlPullParser parser = Xml.newPullParser();
    BufferedInputStream bufferedStream = null;
    try
    {
      bufferedStream = 
        new BufferedInputStream(inputStream, BUFFER_SIZE);
      parser.setInput(bufferedStream, "UTF-8");
      // The first event is START_DOCUMENT, so the list exists before any START_TAG case adds to
      // it; the END_DOCUMENT case is never reached because the loop stops on that event.
      for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
        .next()) {
          switch (eventType)
          {
          case XmlPullParser.START_DOCUMENT: 
            points = new ArrayList<PathPoint>();
            break;
          case XmlPullParser.END_DOCUMENT: 
          case XmlPullParser.END_TAG: 
          default: 
            break;
          case XmlPullParser.START_TAG: 
            // Only circle tags yield points; every other element is skipped, whatever its nesting
            // depth.
            if (parser.getName().equals(
                "circle"))
            {
              float x = 
                Float.parseFloat(parser
                .getAttributeValue(null, "cx"));
              float y = 
                Float.parseFloat(parser
                .getAttributeValue(null, "cy"));
              
              points.add(new PathPoint(x, y));
            }
            break;
          }
      }
    }
    catch (IOException e)
    {
      LogMgr.e(TAG, e);
    }
    catch (XmlPullParserException e)
    {
      LogMgr.e(TAG, e);
    }
    finally
    {
      // The caller's stream is closed as well, since closing the buffered wrapper closes the
      // stream it wraps.
      if (bufferedStream != null) {
        try
        {
          bufferedStream.close();
        }
        catch (IOException closeException)
        {
          LogMgr.e(TAG, closeException);
        }
      }
    }
    long endTime = System.currentTimeMillis();
    // The logged figure is the number of points parsed, or 0 when the list was never created.
    LogMgr.d(TAG, "parse adsorb time = " + (endTime - startTime) + ", byte len = " + (
      points == null ? 0 : points.size()));
    if (LogMgr.isDevelopMode()) {
      if (points != null) {
        for (PathPoint point : points) {}
      }
    }
    return points;
  }
  
  /**
   * Writes one circle element per point at the top level, with no enclosing root element. Errors
   * are logged and not rethrown, so on failure the file may be partial or empty.
   */
  public static void create(List<PathPoint> points, String name)
  {
    FileWriter fileWriter = null;
    BufferedWriter bufferedWriter = null;
    try
    {
      fileWriter = new FileWriter(
        CacheUtil.getAbsorbCachePath(name));
      bufferedWriter = new BufferedWriter(fileWriter, BUFFER_SIZE);
      
      XmlSerializer serializer = 
        XmlPullParserFactory.newInstance()
        .newSerializer();
      serializer.setOutput(bufferedWriter);
      serializer.startDocument("UTF-8", null);
      for (PathPoint point : points)
      {
        serializer.startTag("", "circle");
        serializer.attribute(null, "cx", 
          String.valueOf(point.getX()));
        serializer.attribute(null, "cy", 
          String.valueOf(point.getY()));
        serializer.endTag("", "circle");
      }
      serializer.endDocument();
    }
    catch (XmlPullParserException e)
    {
      LogMgr.e(TAG, e);
    }
    catch (IllegalArgumentException e)
    {
      LogMgr.e(TAG, e);
    }
    catch (IllegalStateException e)
    {
      LogMgr.e(TAG, e);
    }
    catch (IOException e)
    {
      LogMgr.e(TAG, e);
    }
    finally
    {
      // The buffered writer is closed first so that its pending output is flushed into the file
      // writer before that writer is closed.
      if (bufferedWriter != null) {
        try
        {
          bufferedWriter.close();
        }
        catch (IOException closeException)
        {
          LogMgr.e(TAG, closeException);
        }
      }
      if (fileWriter != null) {
        try
        {
          fileWriter.close();
        }
        catch (IOException closeException)
        {
          LogMgr.e(TAG, closeException);
        }
      }
    }
  }
}
