/*
 * Applies a fixed polynomial-and-sine offset to a latitude/longitude pair that lies inside a
 * rectangular bounding box, and copies points outside it unchanged. transform is the only public
 * entry point and fills the caller's array in place, so out must hold at least two elements.
 * AutonaviGpsCorrect inherits the static methods and adds nothing, so calling through either class
 * name gives the same numbers.
 */
package com.welderen.location;

public class GpsCorrect {
	// To use this class, pls call the function transform in class AutonaviGpsCorrect.
	// Otherwise, please user the class GoogleGpsCorrect instead. 
	// once called, the final lat,lng will save in double[2] out,
	// out[0] = lat
	// out[1] = lng
	
	public static class GoogleGpsCorrect{
		static final double a = 6378245.0;
		static final double ee = 0.00669342162296594323;
		static final double pi = 3.14159265358979324;
		
		/**
		 * Example: wgLat 48.85, wgLon 2.35 lies west of 72.004, so out becomes {48.85, 2.35} with
		 * no further work.
		 */
		public static void transform(double wgLat, double wgLon, double[] out)
		{
			double dLat, dLon;
			if (outOfChina(wgLat, wgLon))
			{
				out[0] = wgLat;
				out[1] = wgLon;
				return;
			}
			// The offset polynomials are evaluated relative to longitude 105 and latitude 35, so x
			// and y stay small near the middle of the box.
			double x = wgLon - 105.0;
			double y = wgLat - 35.0;
			dLat = transformLat(x, y);
			dLon = transformLon(x, y);

			// The raw offsets become degrees by dividing by latitude-dependent factors built from
			// a and ee; the cosine in the longitude factor makes the same raw offset span more
			// degrees farther from the equator.
			double radLat = wgLat / 180.0 * pi;
			double magic = Math.sin(radLat);
			magic = 1 - ee * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
			dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);

			out[0] = wgLat + dLat;
			out[1] = wgLon + dLon;
		}

		private static double transformLat(double x, double y) {
			// Math.abs keeps the square root defined west of longitude 105, where x is negative.
			double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
			ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
			ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
			ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
			return ret;
		}

		private static double transformLon(double x, double y) {
			double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
			ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
			ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
			ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
			return ret;
		}

		private static boolean outOfChina(double Lat, double Lon)
		{
			// Bounds are inclusive: a point exactly on an edge, such as longitude 72.004, counts
			// as inside and is shifted.
			if (Lon < 72.004 || Lon > 137.8347)
				return true;
			if (Lat < 0.8293 || Lat > 55.8271)
				return true;
			return false;
		}
	}
	
	public static class AutonaviGpsCorrect extends GoogleGpsCorrect{
		
	}
}
