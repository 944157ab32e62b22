/*
 * Fetches a route between two points from the Google Maps Directions web service as XML and turns
 * it into a list of LatLng points. fetchDirections does the HTTP request and DOM parse, and
 * returns null on any failure, so callers must check for null before passing the result to
 * parseSteps. parseSteps walks each step element in turn. For each step it adds the start
 * location, then the decoded polyline points, then the end location. It uses findChildIndex and
 * decodePolyline as helpers. The class keeps no state between calls.
 */
package com.selmevo.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DirectionsParser {

	/**
	 * Returns the index of the first direct child with this node name, or -1 if there is none.
	 * Whitespace text nodes count toward the index, so the result is only valid for the same
	 * NodeList.
	 */
	private int findChildIndex(NodeList nodes, String name) {
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each character minus 63 gives a 5-bit chunk plus a continuation bit (0x20), and chunks are
	 * joined low bits first. The lowest bit of the result sets the sign; the remaining bits are a
	 * delta added to the running lat or lng, in units of 1E-5 degrees. For example, 'A' gives 2,
	 * which is even, so the delta is +1 (0.00001 degrees). '@' gives 1, which is odd, so ~0 = -1.
	 * A string that ends in the middle of a value throws StringIndexOutOfBoundsException.
	 */
	private ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;
			LatLng p = new LatLng((((double) lat / 1E5)),
					(((double) lng / 1E5)));
			poly.add(p);
		}
		return poly;
	}

	public ArrayList<LatLng> parseSteps(Document doc) {
		ArrayList<LatLng> pointsAlongPath = new ArrayList<LatLng>();
		// First we need to locate the point segment, all points or vertices in the polyline
		// are children nodes of steps
		NodeList steps = doc.getElementsByTagName("step");
		// getElementsByTagName finds step elements at any depth, in document order. Each step
		// needs start_location and end_location with lat and lng children, and a polyline with a
		// points child. If one is missing, findChildIndex gives -1, item(-1) returns null, and the
		// next call throws NullPointerException.
		if (steps.getLength() > 0) {
			for (int curStep = 0; curStep < steps.getLength(); curStep++) {
				NodeList stepChildNodes = steps.item(curStep).getChildNodes();
				// how to get start pos
				int startpos = findChildIndex(stepChildNodes, "start_location");
				NodeList startposEl = stepChildNodes.item(startpos).getChildNodes();
				int startlatpos = findChildIndex(startposEl, "lat");
				int startlngpos = findChildIndex(startposEl, "lng");
				double startlat = Double.parseDouble(startposEl.item(startlatpos).getTextContent());
				double startLng = Double.parseDouble(startposEl.item(startlngpos).getTextContent());
				// add start location to points along path
				pointsAlongPath.add(new LatLng(startlat, startLng));
				// we then retrieve the polyline points
				int polypos = findChildIndex(stepChildNodes, "polyline");
				// get the encoded polyline points
				NodeList poly_children = stepChildNodes.item(polypos).getChildNodes();
				String points = poly_children.item(findChildIndex(poly_children, "points"))
						.getTextContent();
				// decode points
				ArrayList<LatLng> decodedPoints = decodePolyline(points);
				for (int i = 0; i < decodedPoints.size(); i++) {
					// add every decoded lat-lng pair to points along path
					pointsAlongPath.add(new LatLng(decodedPoints.get(i).latitude, decodedPoints
							.get(i).longitude));
				}
				// last we grab end location of the current point segment
				// how to get end location
				int endpos = findChildIndex(stepChildNodes, "end_location");
				NodeList endposEl = stepChildNodes.item(endpos).getChildNodes();
				int endlatpos = findChildIndex(endposEl, "lat");
				int endlngpos = findChildIndex(endposEl, "lng");
				double endlat = Double.parseDouble(endposEl.item(endlatpos).getTextContent());
				double endLng = Double.parseDouble(endposEl.item(endlngpos).getTextContent());
				// add last (end) position
				pointsAlongPath.add(new LatLng(endlat, endLng));
			}
		}
		
		// finally we return points along path
		return pointsAlongPath;
	}

	/**
	 * The URL asks for driving directions in metric units, with coordinates written from the
	 * LatLng doubles. Any exception during the request, reading the body or parsing is printed,
	 * and doc stays null.
	 */
	public Document fetchDirections(LatLng start, LatLng end, String mode) {
		String url = "https://maps.googleapis.com/maps/api/directions/xml?" + "origin="
				+ start.latitude + "," + start.longitude + "&destination=" + end.latitude + "," + end.longitude
				+ "&sensor=false&units=metric&mode=driving";
		InputStream is = null;
		Document doc = null;
		HttpClient httpClient = null;
		try {
			httpClient = new DefaultHttpClient();
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			// parse xml using w3c.dom
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			docFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// parse the inputStream
			doc = docBuilder.parse(is);

		} catch (Exception e) {
			// Log errors
			e.printStackTrace();
		} finally {
			// The finally block runs on success and on failure, so each call closes its stream and
			// shuts down its own client's connection manager.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return doc;
	}


}
